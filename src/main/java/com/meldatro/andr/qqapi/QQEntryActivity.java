/*
 * Starts a QQ login when the screen is created and again on each tap of the login button. A
 * successful login stores the openid in a static field and then requests the QQ user profile. The
 * profile reaches mHandler, which opens LoginComn with the nickname, avatar URL and openid, then
 * finishes this screen. A background thread meanwhile fetches the avatar bitmap and hands it to
 * the same handler for display.
 */
package com.meldatro.andr.qqapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldatro.andr.R;
import com.meldatro.andr.activity.BaseActivity;
import com.meldatro.andr.activity.LoginComn;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQEntryActivity extends BaseActivity implements View.OnClickListener{
    Button loginButton;
    TextView openidTextView;
    TextView nicknameTextView;
    private Tencent mTencent;
    public static String mAppid;
    /**
     * Written by the login callback and read by the handler, so the login result must arrive
     * before the profile message is handled.
     */
    public static String openidString;
    public static QQAuth mQQAuth;

    ImageView userlogo;
    Bitmap bitmap = null;
    public static String nicknameString;
    public static String TAG = "MainActivity";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qq_entry);

        loginButton = (Button) findViewById(R.id.login);
        loginButton.setOnClickListener(this);

        openidTextView = (TextView) findViewById(R.id.user_openid);
        nicknameTextView = (TextView) findViewById(R.id.user_nickname);
        userlogo = (ImageView) findViewById(R.id.user_logo);
        // Must be set before LoginQQ runs, because the handler builds the LoginComn intent from
        // it.
        ctx = this;
        LoginQQ();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                LoginQQ();
                break;
            default:
                break;
        }
    }

    /**
     * Creates a new Tencent instance on every call, using the id from AppConstant, and starts
     * login with the "all" scope, reporting to BaseUiListener.
     */
    public void LoginQQ() {
        mAppid = AppConstant.APP_ID;

        mTencent = Tencent.createInstance(mAppid, getApplicationContext());
        mTencent.login(this, "all", new BaseUiListener());
    }

    Context ctx;
    /**
     * Created without a Looper, so it is bound to the thread constructing the activity and runs
     * its messages there; what 0 carries the profile JSON and what 1 the avatar bitmap.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            if (msg.what == 0) {
                JSONObject response = (JSONObject) msg.obj;
                // A missing figureurl_qq_2 makes getString throw, so the exception is logged and
                // LoginComn is not started.
                if (response.has("nickname")) {
                    try {

                        String nickname = response.getString("nickname");
                        String figureurl_qq_2 = response.getString("figureurl_qq_2");

                        Intent intent = new Intent(ctx, LoginComn.class);
                        intent.putExtra("QQ","QQ");
                        intent.putExtra("nickname", nickname);
                        intent.putExtra("avatar", figureurl_qq_2);
                        intent.putExtra("open_id", openidString);
                        
                        
                        startActivity(intent);
                        finish();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // finish does not stop this method, so the nickname is still set on this screen
                // after LoginComn has been started.
                if (response.has("nickname")) {
                    try {
                        nicknameString = response.getString("nickname");
                        nicknameTextView.setText(nicknameString);
                        Log.e(TAG, "--" + nicknameString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            } else if (msg.what == 1) {
                // May be null when reading figureurl_qq_2 failed, because the shared field then
                // keeps its earlier value.
                Bitmap bitmap = (Bitmap) msg.obj;
                userlogo.setImageBitmap(bitmap);
            }
        }

    };
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
            //弹出登录成功Toast
            try {
                // A response without openid is logged and leaves openidString at its earlier
                // value; the profile request still goes ahead.
                openidString = ((JSONObject) response).getString("openid");

                openidTextView.setText(openidString);
                Log.e(TAG, "-------------" + openidString);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            QQToken qqToken = mTencent.getQQToken();
            UserInfo info = new UserInfo(getApplicationContext(), qqToken);
            info.getUserInfo(new IUiListener() {

                @Override
                public void onComplete(Object response) {
                    Log.e(TAG, "---------------111111");

                    // The profile is sent to the handler first, so the LoginComn launch does not
                    // wait for the avatar.
                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = 0;

                    //获取用户个人信息

                    mHandler.sendMessage(msg);
                    Log.e(TAG, "-----111---" + response.toString());
                    new Thread() {

                        @Override
                        public void run() {
                            // Runs off the main thread and stores its result in the shared bitmap
                            // field; the view is updated only when the what 1 message reaches the
                            // handler.
                            JSONObject json = (JSONObject) response;
                            try {

                                //获取头像图片
                                bitmap = Util.getbitmap(json.getString("figureurl_qq_2"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            Message msg = new Message();
                            msg.obj = bitmap;
                            msg.what = 1;
                            mHandler.sendMessage(msg);

                        }
                    }.start();

                }

                @Override
                public void onCancel() {
                    Log.e(TAG, "--------------111112");
                }

                @Override
                public void onError(UiError arg0) {
                    Log.e(TAG, "-111113:" + arg0);

                }

            });

        }

        /**
         * Login errors and cancellation are ignored, leaving the screen open with its login
         * button.
         */
        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }
    }
}
