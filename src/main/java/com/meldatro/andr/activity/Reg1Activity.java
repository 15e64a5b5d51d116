/*
 * First registration step. The user enters a phone number, asks the server to send a verification
 * code to it, and then submits the code for the server to check. The number is captured when the
 * code is requested, and a 60-second TimeCount keeps the request button disabled until it runs
 * out. When the server accepts the code, Reg2Activity starts with the number and the code, and
 * this screen finishes.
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

public class Reg1Activity extends BaseActivity {

    private Context ctx;
    private EditText ext_user_reg_phone;
    private EditText ext_user_reg_vcode;
    private Button btn_vcode, btn_next;
    private String mobile;
    private String sp_vode = "1020";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reg1);
        ctx = Reg1Activity.this;
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        SetTitle("注册");
        showReturn();
        ext_user_reg_phone = (EditText) findViewById(R.id.ext_user_reg_phone);
        ext_user_reg_vcode = (EditText) findViewById(R.id.ext_user_reg_vcode);
        btn_vcode = (Button) findViewById(R.id.btn_vcode);
        btn_next = (Button) findViewById(R.id.btn_next);
        // Counts 60 seconds in one-second steps; it is started only after the server reports that
        // the code was sent.
        time = new TimeCount(60000, 1000);
    }

    private void initEvent() {
        setCallBack_Return(new ICallBack_Return() {
            @Override
            public void postExec() {
                finish();
            }
        });
        btn_vcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed number is kept in the mobile field and later used by the next
                // button, so editing the field afterwards does not change which number is checked.
                mobile = ext_user_reg_phone.getText().toString().trim();
                if (mobile.length() == 0)
                    MessageShow("手机号不能为空");
                else {
                    Map<String, Object> maps = new HashMap<String, Object>();
                    maps.put("anycode", "1234");
                    maps.put("mobile", mobile);
                    String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root, R.string.json_app_send_mobilecode, maps);
                    LogTM.I("test", JSONDataUrl);
                    // The progress dialog is dismissed by both the error callback and the success
                    // callback.
                    showRoundProcessDialog(ctx);
                    netUtil.setCallBack_Error(new INetCallBack_Error() {
                        @Override
                        public void postExec(String exString) {
                            dismissRoundProcessDialog();
                        }
                    });
                    netUtil.setCallBack(new INetCallBack() {// 异步回调获取数据
                        @Override
                        public void postExec(JsonModel _JsonModel) {
                            if (_JsonModel.get_resultCode() == 1000) {
                                // The countdown starts only on result code 1000, so a failed send
                                // leaves the button usable.
                                time.start();
                                MessageShow("验证码发送成功");
                            } else {
                                MessageShow("验证码发送异常：" + _JsonModel.get_error());
                            }
                            dismissRoundProcessDialog();
                        }
                    });
                    netUtil.TransferData_Get(ctx, JSONDataUrl);
                }
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = ext_user_reg_vcode.getText().toString().trim();
                if (code.length() == 0)
                    MessageShow("验证码不能为空");
                else if (mobile == null) {
                    MessageShow("验证码错误");
                } else {
                    Map<String, Object> maps = new HashMap<String, Object>();
                    maps.put("anycode", "1234");
                    maps.put("mobile", mobile);
                    maps.put("code", code);
                    String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root, R.string.json_app_check_mobilecode, maps);
                    LogTM.I("test", JSONDataUrl);
                    netUtil.setCallBack(new INetCallBack() {// 异步回调获取数据
                        @Override
                        public void postExec(JsonModel _JsonModel) {
                            if (_JsonModel.get_resultCode() == 1000) {
                                Intent in = new Intent(Reg1Activity.this, Reg2Activity.class);
                                in.putExtra("mobile", mobile);
                                // code is an effectively final local, which lets the callback
                                // capture it.
                                in.putExtra("code", code);
                                startActivity(in);
                                // finish removes this step from the back stack, so pressing back
                                // from Reg2Activity does not return here.
                                finish();
                            } else {
                                MessageShow("验证码错误：" + _JsonModel.get_error());
                            }
                        }
                    });
                    netUtil.TransferData_Get(ctx, JSONDataUrl);
                }
            }
        });
    }

    private void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from touching the button after the activity is destroyed.
        time.cancel();
    }

    private TimeCount time;

    /**
     * Drives the request button. Each tick disables it and shows the seconds left, and finishing
     * re-enables it with the retry label and the green style.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            btn_vcode.setText("重新获取\n验证码");
            btn_vcode.setClickable(true);
            btn_vcode.setBackgroundResource(R.drawable.view_button_green_style);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            btn_vcode.setClickable(false);
            // Integer division truncates; for example, 42700 ms remaining shows 42.
            btn_vcode.setText(millisUntilFinished / 1000 + "秒后重试");
            btn_vcode.setBackgroundResource(R.drawable.shape_button_gray);
        }
    }

}
