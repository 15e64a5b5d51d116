// Stand-in for the Tencent QQ open SDK (not served by a registry): the profile API; getUserInfo completes on the
// main thread with the stand-in account's nickname and avatar URL (see com.tencent.tauth.Tencent).
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(final IUiListener listener) {
		// No network call here, unlike the QQ SDK, which fetches the profile from Tencent's
		// server.
		final JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("msg", "");
			response.put("nickname", Tencent.accountNickname);
			response.put("figureurl_qq_2", Tencent.accountAvatarUrl);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(response));
	}
}
