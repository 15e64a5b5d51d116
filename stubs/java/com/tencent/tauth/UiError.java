// Stand-in for the Tencent QQ open SDK (not served by a registry): the error given to IUiListener.onError
// (the stand-in's account never fails, so none is made).
package com.tencent.tauth;

/**
 * Has no errorCode or errorMessage, unlike the QQ SDK's UiError.
 */
public class UiError {
}
