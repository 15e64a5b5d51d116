/*
 * Finishes every login path on an entry screen. The user comes either straight from the "user"
 * extra or, when the "QQ" extra is present, from the server, which looks up or creates the account
 * for the given open_id, nickname and avatar. Both paths end in bindData, which stores the user
 * locally and in KApplication, registers push and restarts the task at IndexActivity. A network
 * error or a result other than 1000 simply closes this screen; only the latter shows a toast.
 */
package com.meldatro.andr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meldatro.andr.R;
import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.lib.common.INetCallBack;
import com.meldatro.andr.lib.common.INetCallBack_Error;
import com.meldatro.andr.lib.data.UserDataManager;
import com.meldatro.andr.lib.model.JsonModel;
import com.meldatro.andr.lib.model.UserInfo;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录的公共步骤：保存用户、重新注册推送、回到主界面。
 * 密码或验证码登录带来用户（"user"），QQ 登录带来 open_id，先向服务器取得或建立对应的用户。
 */
public class LoginComn extends BaseActivity {

	/**
	 * Set in onCreate before any request; the network callbacks and bindData use it.
	 */
	private Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_entry);
		ctx = this;

		// Only the presence of the "QQ" extra matters, not its value.
		if (getIntent().hasExtra("QQ")) {
			loadOpenUser();
		} else {
			bindData((UserInfo) getIntent().getSerializableExtra("user"));
		}
	}

	void loadOpenUser() {
		// The stored user is cleared before the request, so a failed open-id login leaves no one
		// logged in locally.
		UserDataManager.getInstanct().cleanUserToAppDB();
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("anycode", "1234");
		maps.put("open_id", getIntent().getStringExtra("open_id"));
		try {
			// Encoded before going into the URL; if encoding threw, the exception would only be
			// printed and those keys would be missing from the request.
			maps.put("nickname", URLEncoder.encode(getIntent().getStringExtra("nickname"), "utf-8"));
			maps.put("avatar", URLEncoder.encode(getIntent().getStringExtra("avatar"), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root,
				R.string.json_user_loaduser_open, maps);

		netUtil.setCallBack_Error(new INetCallBack_Error() {
			@Override
			public void postExec(String exString) {
				finish();
			}
		});
		netUtil.setCallBack(new INetCallBack() {
			@Override
			public void postExec(JsonModel _JsonModel) {
				// Only result code 1000 counts as success; its data object becomes the UserInfo
				// that is logged in.
				if (_JsonModel.get_resultCode() == 1000) {
					bindData(UserDataManager.getInstanct()
							.loadUser((JSONObject) _JsonModel.get_data()));
				} else {
					MessageShow("登录失败：" + _JsonModel.get_error());
					finish();
				}
			}
		});
		netUtil.TransferData_Get(ctx, JSONDataUrl);
	}

	void bindData(UserInfo user) {
		UserDataManager.getInstanct().setUserToAppDB(user);
		KApplication.loginInfo = user;
		KApplication.registerPush();

		Intent intent = new Intent(ctx, IndexActivity.class);
		// Clears the task so that pressing back on the main screen cannot return to the login
		// screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
