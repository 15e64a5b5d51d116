/*
 * Runs the login screen. It checks that the phone and password are non-empty, posts them to the
 * login endpoint together with a per-screen login_flag, and on success hands the parsed user to
 * LoginComn. Links lead to registration and password recovery, and a caller can prefill the phone
 * through a "mobile" extra. Back works as on the main screen, where a second press within two
 * seconds leaves the app.
 */
package com.meldatro.andr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meldatro.andr.R;
import com.meldatro.andr.lib.common.INetCallBack;
import com.meldatro.andr.lib.data.UserDataManager;
import com.meldatro.andr.lib.model.JsonModel;
import com.meldatro.andr.lib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	Button btn_login;
	TextView txt_gofoget;
	TextView txt_goreg;
	EditText ext_user_login_phone;
	EditText ext_user_login_pwd;

	Context ctx;
	/**
	 * Replaced with a fresh UUID in onCreate, so every login attempt from one instance of this
	 * screen sends the same value.
	 */
	String login_flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

		ctx = this;
		login_flag = UUID.randomUUID().toString();
        initView();
		initEvent();
        initData();
		Intent intent = getIntent();
		// Lets the caller prefill the phone field with the "mobile" extra.
		if (intent.hasExtra("mobile")) {
			ext_user_login_phone.setText(intent.getStringExtra("mobile"));
		}
    }

    private void initView() {
		ext_user_login_phone = (EditText) findViewById(R.id.ext_user_login_phone);
		// Brings up the phone-number keyboard for this field.
		ext_user_login_phone.setInputType(InputType.TYPE_CLASS_PHONE);

		ext_user_login_pwd = (EditText) findViewById(R.id.ext_user_login_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);
		txt_goreg = (TextView) findViewById(R.id.txt_goreg);
		txt_gofoget = (TextView) findViewById(R.id.txt_gofoget);
    }

    private void initEvent() {
		txt_goreg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(LoginActivity.this,Reg1Activity.class);
				startActivity(in);
			}
		});
		txt_gofoget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(LoginActivity.this,Forget1Activity.class);
				startActivity(in);
			}
		});
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				String str_phone = ext_user_login_phone.getText().toString().trim();
				String str_pwd = ext_user_login_pwd.getText().toString().trim();

				// Both values are trimmed first, so input made only of spaces counts as empty and
				// shows a toast without sending a request.
				if (str_phone.length() == 0) {
					Toast.makeText(ctx,  "请输入手机号", Toast.LENGTH_SHORT).show();
					return;
				}

				if (str_pwd.length() == 0) {
					Toast.makeText(ctx,  "请输入密码", Toast.LENGTH_SHORT).show();
					return;
				}

				showRoundProcessDialog(ctx);
				closeInput();
				// The stored user is cleared before the request is sent, so after a failed attempt
				// no earlier user remains.
				UserDataManager.getInstanct().cleanUserToAppDB();
				Map<String, Object> maps = new HashMap<String, Object>();
				maps.put("anycode", "1234");
				maps.put("mobile", str_phone);
				maps.put("password", str_pwd);
				maps.put("login_flag", login_flag);

				// The URL is built with an empty parameter map, and the credentials travel in the
				// form body through maps when the request is posted below.
				String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root, R.string.json_user_login, new HashMap<String, Object>());
				netUtil.setCallBack(new INetCallBack() {
					@Override
					public void postExec(JsonModel _JsonModel) {
						// Code 1000 means success; the data is then parsed as a JSONObject and
						// passed to LoginComn as the "user" extra.
						if (_JsonModel.get_resultCode() == 1000) {
							user = UserDataManager.getInstanct().loadUser((JSONObject) _JsonModel.get_data());
							startActivity(new Intent(ctx, LoginComn.class).putExtra("user", user));
						}else{
							// On failure the progress dialog closes and the server's error text is
							// shown.
							dismissRoundProcessDialog();
							MessageShow("登录失败："+_JsonModel.get_error());
						}
					}
				});
				netUtil.TransferData_Post_Form(ctx, JSONDataUrl, maps);
			}
		});

    }
	
    private void initData() {

    }
	UserInfo user;
	private LoginComn loginComn;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();// 退出系统
			flag = false;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	boolean isExit;

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}

	};

	/**
	 * Uses the same two-press exit as IndexActivity, with a two-second window reset by mHandler.
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			// 利用handler延迟发送更改状态信息
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			System.exit(0);
		}
	}
}
