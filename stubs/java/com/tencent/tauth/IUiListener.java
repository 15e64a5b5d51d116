// Stand-in for the Tencent QQ open SDK (not served by a registry): the listener of login and API calls.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
