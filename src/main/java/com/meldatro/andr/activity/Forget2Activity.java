/*
 * Final step of password recovery: takes the phone number and code handed over by Forget1Activity
 * and checks that the two new-password fields are filled and equal. It then posts the phone,
 * password and code to the reset-password endpoint. On result code 1000, afterLogout clears the
 * application's stored data and sends the user to LoginActivity; any other code shows the server's
 * error.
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
import com.meldatro.andr.lib.model.JsonModel;

import java.util.HashMap;
import java.util.Map;

public class Forget2Activity extends BaseActivity {
	
	Context ctx;
	Button btn_forget;
	EditText ext_user_forget_newpwd1;
	EditText ext_user_forget_newpwd2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foget2);
		ctx = this;
		
		SetTitle("忘记密码");
		showReturn();
		
		setCallBack_Return(new ICallBack_Return() {
			
			@Override
			public void postExec() {
				finish();
			}
		});

		
		ext_user_forget_newpwd1 = (EditText)findViewById(R.id.ext_user_forget_newpwd1);
		ext_user_forget_newpwd2 = (EditText)findViewById(R.id.ext_user_forget_newpwd2);
		
		btn_forget = (Button)findViewById(R.id.btn_forget);
		btn_forget.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String mobileString = "";
				Intent intent = getIntent();
				// mobileString stays empty when the extra is missing, and then a tap does nothing
				// and shows no message.
				if (intent.hasExtra("mobile")) {
					mobileString = intent.getStringExtra("mobile");
				}
				if ( mobileString.length() != 0){
					// Both entries are trimmed before checking, so leading or trailing spaces are
					// neither counted nor sent.
					String str_newPassword1 = ext_user_forget_newpwd1.getText().toString().trim();
					String str_newPassword2 = ext_user_forget_newpwd2.getText().toString().trim();
					if ( str_newPassword1.length() == 0 ) {
			        	MessageShow("请输入新密码");
			        } else if ( str_newPassword2.length() == 0 ) {
			        	MessageShow("请输入确认新密码");
			        } else if ( !str_newPassword1.equals(str_newPassword2) ) {
			        	MessageShow("新密码与确认新密码不一致");
			        } else {
			        	Map<String, Object> maps = new HashMap<String, Object>();
				        maps.put("anycode", "1234");
				        maps.put("mobile", mobileString);
				        maps.put("password", str_newPassword1);
				        maps.put("code", intent.getStringExtra("code"));
				        
				        // The URL is built with an empty map; the phone, password and code travel
				        // in the form body passed to TransferData_Post_Form below.
				        String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root, R.string.json_user_resetpassword, new HashMap<String, Object>());
				        showRoundProcessDialog(ctx);
				        
				        netUtil.setCallBack_Error(new INetCallBack_Error() {
							
							@Override
							public void postExec(String exString) {
								dismissRoundProcessDialog();
							}
						});
				        
				        netUtil.setCallBack(new INetCallBack() {
				            
				            @Override
				            public void postExec(JsonModel _JsonModel) {
				                
				            	if (_JsonModel.get_resultCode() == 1000) {
    				            	afterLogout();
				            	} else{
				            		MessageShow("操作失败："+_JsonModel.get_error());
				            	}
				            	
				            	dismissRoundProcessDialog();
				            	
				            }
				        });
				        netUtil.TransferData_Post_Form(ctx, JSONDataUrl, maps);
			        }
				}
			}
		});
		
	}
	
	void afterLogout() {
		
		// Clears the application's stored data before opening LoginActivity, so the user signs in
		// again with the new password; finish() keeps this screen off the back stack.
		KApplication.resetData();
		
		MessageShow("操作成功");

		Intent mIntent = new Intent(ctx,LoginActivity.class);
		startActivity(mIntent);
		finish();
	}
	
}
