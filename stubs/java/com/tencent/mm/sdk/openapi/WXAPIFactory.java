// Stand-in for the WeChat open SDK (not served by a registry): a device without WeChat unless a test says
// otherwise (wxAppInstalled). sendReq keeps the last request sent (lastReq) so a test can read it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static boolean wxAppInstalled = false;
	public static BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public void unregisterApp() {
			}

			public boolean isWXAppInstalled() {
				return wxAppInstalled;
			}

			public boolean isWXAppSupportAPI() {
				return wxAppInstalled;
			}

			// The request is only stored in lastReq here; the WeChat SDK hands it to the WeChat
			// app.
			public boolean sendReq(BaseReq req) {
				if (!wxAppInstalled)
					return false;
				lastReq = req;
				return true;
			}
		};
	}
}
