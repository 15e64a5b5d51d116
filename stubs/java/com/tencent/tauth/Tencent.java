// Stand-in for the Tencent QQ open SDK (not served by a registry): a QQ client with one signed-in account.
// The account is a setting of the stand-in (the static fields below; tests may change them).
// login completes on the main thread with the account's openid and a new access token.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

	public static String accountOpenid = "qq-openid-0001";
	public static String accountNickname = "QQ用户";
	public static String accountAvatarUrl = "http://127.0.0.1:8089/qq/avatar/qq-openid-0001.png";

	private final QQToken token = new QQToken();

	private Tencent() {
	}

	public static synchronized Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/**
	 * Shows nothing to the user here; the QQ SDK first opens QQ or a web page for authorisation.
	 */
	public int login(Activity activity, String scope, final IUiListener listener) {
		final JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("openid", accountOpenid);
			response.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
			response.put("expires_in", 7776000);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(response));
		return 0;
	}

	public QQToken getQQToken() {
		return token;
	}
}
