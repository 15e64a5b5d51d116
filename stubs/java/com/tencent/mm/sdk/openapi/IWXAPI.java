// Stand-in for the WeChat open SDK (not served by a registry): the API object made by WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Has no handleIntent, which the WeChat SDK's IWXAPI uses to pass WeChat's replies to an
 * IWXAPIEventHandler.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	void unregisterApp();

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean sendReq(BaseReq req);
}
