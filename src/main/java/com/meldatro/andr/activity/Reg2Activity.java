/*
 * Second registration step: the user enters a password twice, and if both entries match, it is
 * posted as a form together with the mobile and code extras that Reg1Activity put in the starting
 * intent. On success LoginActivity opens with the mobile number and this screen finishes; on
 * failure the server's error text is shown in a toast.
 */
package com.meldatro.andr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.meldatro.andr.IcallBack.ICallBack_Return;
import com.meldatro.andr.R;
import com.meldatro.andr.lib.common.INetCallBack;
import com.meldatro.andr.lib.common.INetCallBack_Error;
import com.meldatro.andr.lib.model.JsonModel;

import java.util.HashMap;
import java.util.Map;

public class Reg2Activity extends BaseActivity {
    Context ctx;
    EditText ext_user_login_pwd1, ext_user_login_pwd2;
    Button btn_reg;
    /**
     * Filled from the intent extra at submit time; it stays empty until then.
     */
    String mobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg2);

        ctx = this;

        SetTitle("注册");
        showReturn();
        setCallBack_Return(new ICallBack_Return() {
            @Override
            public void postExec() {
                finish();
            }
        });

        ext_user_login_pwd1 = (EditText) findViewById(R.id.ext_user_login_pwd1);
        ext_user_login_pwd2 = (EditText) findViewById(R.id.ext_user_login_pwd2);
        // The password input type masks the text in both fields.
        ext_user_login_pwd1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ext_user_login_pwd2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        btn_reg = (Button) findViewById(R.id.btn_reg);

        btn_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pwd1 = ext_user_login_pwd1.getText().toString();
                String pwd2 = ext_user_login_pwd2.getText().toString();
                // Empty fields are checked before the comparison, so two empty fields get the
                // empty-input message rather than counting as a match.
                if (pwd1.length() == 0 || pwd2.length() == 0) {
                    Toast.makeText(ctx, "参数为空，请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    if (!pwd1.equals(pwd2)) {
                        Toast.makeText(ctx, "两个密码必须一样", Toast.LENGTH_SHORT).show();
                    } else {
                        // Without the mobile extra the click does nothing after validation;
                        // Reg1Activity always sets this extra when it starts this screen.
                        if (getIntent().hasExtra("mobile")) {
                            mobile = getIntent().getStringExtra("mobile");
                            Map<String, Object> maps = new HashMap<String, Object>();
                            maps.put("anycode", "1234");
                            maps.put("mobile", mobile);
                            // The second field's text is sent; the check above guarantees it
                            // equals the first.
                            maps.put("password", ext_user_login_pwd2.getText());
                            maps.put("code", getIntent().getStringExtra("code"));
                            // The URL is built with an empty parameter map; the registration
                            // fields travel in the form body passed to TransferData_Post_Form.
                            String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root, R.string.json_user_registe, new HashMap<String, Object>());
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
                                        Toast.makeText(ctx, "注册成功", Toast.LENGTH_SHORT).show();

                                        //接下来登陆
                                        Intent mIntent = new Intent(ctx, LoginActivity.class);
                                        mIntent.putExtra("mobile", mobile);
                                        ctx.startActivity(mIntent);
                                        finish();
                                    } else {
                                        Toast.makeText(ctx, "注册失败：" + _JsonModel.get_error(), Toast.LENGTH_SHORT).show();
                                    }
                                    // The dialog is dismissed after either result, and the error
                                    // callback above dismisses it when the request itself fails.
                                    dismissRoundProcessDialog();
                                }
                            });
                            netUtil.TransferData_Post_Form(ctx, JSONDataUrl, maps);
                        }
                    }
                }
            }
        });
    }
}
