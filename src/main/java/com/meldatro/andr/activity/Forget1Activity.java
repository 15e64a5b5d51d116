/*
 * First step of password recovery: request an SMS code for a phone number, then check that code
 * before moving to the new-password screen. The code button sends a GET with the mobile number.
 * Only when the server answers 1000 does it start TimeCount, which disables the button and counts
 * down for 30 seconds. The next button checks phone and code with the server; on success it passes
 * both as extras to Forget2Activity and finishes this screen. Both buttons reuse the inherited
 * netUtil, setting its callbacks anew before each request, and each tap rewrites the mobile field.
 */
package com.meldatro.andr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.meldatro.andr.IcallBack.ICallBack_Return;
import com.meldatro.andr.R;
import com.meldatro.andr.lib.common.INetCallBack;
import com.meldatro.andr.lib.common.INetCallBack_Error;
import com.meldatro.andr.lib.common.LogTM;
import com.meldatro.andr.lib.model.JsonModel;

import java.util.HashMap;
import java.util.Map;

public class Forget1Activity extends BaseActivity {
	
	Context ctx;
	Button btn_vcode;
	Button btn_next;
	/**
	 * Countdown that locks btn_vcode after a code has been sent; cancelled in onDestroy.
	 */
	private TimeCount time;
	EditText ext_user_forget_phone;
	EditText ext_user_forget_vcode;
	/**
	 * Holds the trimmed phone number from the latest button tap; the next button's success handler
	 * reads it when the reply arrives and forwards it to Forget2Activity.
	 */
	String mobile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foget1);
		ctx = this;
		
		SetTitle("忘记密码");
		showReturn();
		
		setCallBack_Return(new ICallBack_Return() {
			
			@Override
			public void postExec() {
				finish();
			}
		});

		
		ext_user_forget_phone = (EditText)findViewById(R.id.ext_user_forget_phone);
		ext_user_forget_vcode = (EditText)findViewById(R.id.ext_user_forget_vcode);
		
		btn_vcode = (Button) findViewById(R.id.btn_vcode);
		// 30000 ms in total with a tick every 1000 ms, giving about thirty one-second updates of
		// the button label.
		time = new TimeCount(30000,1000);
	    btn_vcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mobile = ext_user_forget_phone.getText().toString().trim();
			       
		        // Only emptiness is checked here; the number's format is left to the server.
		        if ( mobile.length() == 0){
		        	MessageShow("请输入手机号");
		        } else { 
			        
			        Map<String, Object> maps = new HashMap<String, Object>();
			        maps.put("anycode", "1234");
			        maps.put("mobile", mobile);
			        
			        //发送手机验证码
			        String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root, R.string.json_app_send_mobilecode, maps);
			        
			        LogTM.I("test",JSONDataUrl);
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
			                
			            	// The countdown starts only after the server confirms the code was
			            	// sent, so a failed request leaves the button clickable for an
			            	// immediate retry.
			            	if (_JsonModel.get_resultCode() == 1000) {
			            		time.start();
			            	} else{
			            		MessageShow("获取验证码失败："+_JsonModel.get_error());
			            	}
			            	
			            	dismissRoundProcessDialog();
			            	
			            }
			        });
			        netUtil.TransferData_Get(ctx, JSONDataUrl);
		        }
				
			}
		});

	    btn_next = (Button)findViewById(R.id.btn_next);
	    btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String code = ext_user_forget_vcode.getText().toString().trim();
				mobile = ext_user_forget_phone.getText().toString().trim();
				// Phone is checked before code, so with both fields empty only the phone prompt is
				// shown.
				if ( mobile.length() == 0){
		        	MessageShow("请输入手机号");
		        } else if ( code.length() == 0){
		        	MessageShow("请输入验证码");
		        } else { 
			        
			        Map<String, Object> maps = new HashMap<String, Object>();
			        maps.put("anycode", "1234");
			        maps.put("mobile", mobile);
			        maps.put("code", code);
			        
			        //校验手机号验证码
			        String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root, R.string.json_app_check_mobilecode, maps);
			        
			        LogTM.I("test",JSONDataUrl);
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
			                
			            	// On success the code and phone go to Forget2Activity, which sends
			            	// them with the new password; finish() removes this screen so going
			            	// back skips it.
			            	if (_JsonModel.get_resultCode() == 1000) {
			            		// 跳转设置新密码界面
			    				Intent in = new Intent(ctx, Forget2Activity.class);
			    				in.putExtra("mobile", mobile);
			    				in.putExtra("code", code);
			    				startActivity(in);
			    				finish();
			            	} else{
			            		MessageShow("验证码错误："+_JsonModel.get_error());
			            	}
			            	
			            	dismissRoundProcessDialog();
			            	
			            }
			        });
			        netUtil.TransferData_Get(ctx, JSONDataUrl);
		        }
			}
		});
	    
	    
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so onTick and onFinish no longer update btn_vcode after the activity is
		// gone.
		time.cancel();
	}

	class TimeCount extends CountDownTimer{
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			
		}

		@Override
		public void onFinish() {
			// Restores the button once the countdown runs out: its text, its clickability and the
			// green background.
			btn_vcode.setText("重新获取\n验证码");
			btn_vcode.setClickable(true);
			btn_vcode.setBackgroundResource(R.drawable.view_button_green_style);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_vcode.setClickable(false);
			// Integer division gives whole seconds left, e.g. 29500 ms shows 29;
			// setClickable(false) runs on every tick, keeping the button disabled for the whole
			// countdown.
			btn_vcode.setText(millisUntilFinished /1000 +"秒后重试");
			btn_vcode.setBackgroundResource(R.drawable.shape_button_gray);
		}
		
	}
}
