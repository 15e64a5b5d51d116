/*
 * Lets a logged-in user change their password. The screen collects the old password and the new
 * one twice, checks them locally in a fixed order, then posts them as a form to the
 * update-password endpoint through the shared netUtil. The click handler sets both netUtil
 * callbacks before it starts the request, since the outcome arrives only through them. A result
 * code of 1000 clears the stored application data and sends the user to LoginActivity, while any
 * other code shows the server's error text. Without a valid login, a click goes straight to
 * LoginActivity and nothing is sent.
 */
package com.meldatro.andr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.meldatro.andr.IcallBack.ICallBack_Return;
import com.meldatro.andr.R;
import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.lib.common.INetCallBack;
import com.meldatro.andr.lib.common.INetCallBack_Error;
import com.meldatro.andr.lib.common.LogTM;
import com.meldatro.andr.lib.common.StringUtil;
import com.meldatro.andr.lib.model.JsonModel;

import java.util.HashMap;
import java.util.Map;

public class Update_PasswordActivity extends BaseActivity {

	EditText ext_user_newpwd1, ext_user_newpwd2,ext_user_oldpwd;
	Button btn_forget;

	/**
	 * Holds this activity so the anonymous listeners below can build intents and dialogs with it.
	 */
	Context ctx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);

		ctx = this;

		initView();
		initEvent();
		initData();
	}

	private void initView() {

		SetTitle("修改密码");

		ext_user_newpwd1 = (EditText) findViewById(R.id.ext_user_newpwd1);
		ext_user_newpwd2 = (EditText) findViewById(R.id.ext_user_newpwd2);
		ext_user_oldpwd = (EditText) findViewById(R.id.ext_user_oldpwd);
		btn_forget = (Button) findViewById(R.id.btn_forget);
		

		showReturn();

	}

	private void initEvent() {
		
		setCallBack_Return(new ICallBack_Return() {

			@Override
			public void postExec() {
				finish();
			}

		});

		btn_forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String str_oldPassword = ext_user_oldpwd.getText().toString().trim();
				String str_newPassword1 = ext_user_newpwd1.getText().toString().trim();
				String str_newPassword2 = ext_user_newpwd2.getText().toString().trim();
				
				// A missing login, or an id of zero or below, means there is no user to update, so
				// the screen is replaced by the login screen before any input is checked.
				if(KApplication.loginInfo==null || KApplication.loginInfo.getId()<=0){
					Intent mIntent = new Intent(ctx, LoginActivity.class);
					ctx.startActivity(mIntent);
					finish();
					return;
				}
				
				// Checks run in order and only the first failure is shown: with old "a", new "b"
				// and confirmation "c", the empty checks pass and the mismatch message appears.
				// Inputs are trimmed first, so a field holding only spaces counts as empty.
				if (StringUtil.isEmpty(str_oldPassword)) {
					MessageShow("请输入旧密码");
				} else if (StringUtil.isEmpty(str_newPassword1)) {
					MessageShow("请输入新密码");
				} else if (StringUtil.isEmpty(str_newPassword2)) {
					MessageShow("请输入确认新密码");
				} else if (!str_newPassword1.equals(str_newPassword2)) {
					MessageShow("两次密码不一致，请重新输入");
				} else {
					Map<String, Object> maps = new HashMap<String, Object>();
					maps.put("anycode", "1234");
					maps.put("user_id", KApplication.loginInfo.getUser_id());
					maps.put("oldpassword", str_oldPassword);
					maps.put("newpassword", str_newPassword1);

					// The URL is built from the root and endpoint string resources with an empty
					// parameter map, so the form fields travel only in maps as the POST body.
					String JSONDataUrl = netUtil.spellUrl(ctx,
							R.string.json_root,
							R.string.json_user_updatepassword, new HashMap<String, Object>());

					showRoundProcessDialog(ctx);

					// Both callbacks are registered before TransferData_Post_Form, so the progress
					// dialog shown above is dismissed on an error as well as on a reply.
					netUtil.setCallBack_Error(new INetCallBack_Error() {

						@Override
						public void postExec(String ex_string) {
							dismissRoundProcessDialog();
						}
					});

					netUtil.setCallBack(new INetCallBack() {

						@Override
						public void postExec(JsonModel _JsonModel) {

							if (_JsonModel.get_resultCode() == 1000) {
								MessageShow("操作成功");

								afterLogout();
							} else {

								MessageShow("操作失败：" + _JsonModel.get_error());
							}
							dismissRoundProcessDialog();
						}
					});
					netUtil.TransferData_Post_Form(ctx, JSONDataUrl, maps);
				}
			}
		});
	}

	/**
	 * Runs after a successful change. KApplication.resetData() drops the stored session, so the
	 * user must log in again, and finish() keeps this screen off the back stack.
	 */
	void afterLogout() {
		KApplication.resetData();
		MessageShow("操作成功");
		
		Intent mIntent = new Intent(ctx, LoginActivity.class);
		startActivity(mIntent);

		finish();

	}

	private void initData() {

		
	}
}
