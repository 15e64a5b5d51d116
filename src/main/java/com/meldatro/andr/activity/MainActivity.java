/*
 * Splash screen that, when the device is online and a login is stored, fetches a brief doctor list
 * for the logged-in user and saves it through UserDataManager before moving on to IndexActivity.
 * Every outcome ends in goIndex: success, a failure code, a network error or having no login.
 * goIndex waits two seconds, then starts IndexActivity and finishes this activity.
 */
package com.meldatro.andr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.meldatro.andr.R;
import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.lib.common.INetCallBack;
import com.meldatro.andr.lib.common.INetCallBack_Error;
import com.meldatro.andr.lib.common.LogTM;
import com.meldatro.andr.lib.common.NetUtil;
import com.meldatro.andr.lib.data.UserDataManager;
import com.meldatro.andr.lib.model.JsonModel;
import com.meldatro.andr.lib.model.UserBriefInfo;
import com.meldatro.andr.lib.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements AnimationListener {

	private Context ctx;
	private NetUtil netUtil;
	UserInfo loginUser;

	/**
	 * Delay in milliseconds used by goIndex, so the splash stays on screen for 2 seconds after the
	 * decision is made.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 2000;
	private ImageView welcome_image_view = null;
	private Animation alphaAnimation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ctx = this;
		netUtil = new NetUtil();

		// The fetch needs both conditions; without a network or stored login info the brief list
		// is skipped and the splash leads straight to IndexActivity.
		if (NetUtil.isNetworkConnected(ctx) && KApplication.hasLoginInfo()) {
			loadDoctorBeifs();
		} else {
			goIndex();
		}
	}

	/**
	 * Sends a GET with the stored user id. On result code 1000 the parsed list is saved to the app
	 * DB before navigation is scheduled; on any other code navigation is scheduled and the server
	 * error is shown.
	 */
	void loadDoctorBeifs() {
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("anycode", "1234");
		maps.put("user_id", KApplication.loginInfo.getUser_id());
		String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root,
				R.string.json_doctor_list_brief, maps);

		LogTM.I(JSONDataUrl);

		netUtil.setCallBack_Error(new INetCallBack_Error() {
			@Override
			public void postExec(String exString) {
				goIndex();
			}
		});
		netUtil.setCallBack(new INetCallBack() {
			@Override
			public void postExec(JsonModel _JsonModel) {
				if (_JsonModel.get_resultCode() == 1000) {
					List<UserBriefInfo> ubs = UserDataManager.getInstanct()
							.loadUserBriefList(_JsonModel.get_data());
					UserDataManager.getInstanct().setUserBriefListToAppDB(ubs);
					goIndex();
				} else {
					goIndex();
					MessageShow("登录失败：" + _JsonModel.get_error());
				}
			}
		});

		netUtil.TransferData_Get(ctx, JSONDataUrl);
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// Returns false without calling super, so the Activity's own key handling does not run for
		// any key while the splash is shown.
		return false;
	}

	/**
	 * Gives the welcome image the welcome_alpha animation with fill-after enabled and registers
	 * this activity as its listener, so when the animation ends onAnimationEnd schedules goIndex.
	 */
	void initAnimation() {
		// 初始化layout中的组件
		welcome_image_view = (ImageView) findViewById(R.id.welcome_image_view);
		// 加载动画
		alphaAnimation = AnimationUtils
				.loadAnimation(this, R.anim.welcome_alpha);
		// 设置动画结束后的状态，FillEnable必须设置为true。否则FillAfter不起作用
		alphaAnimation.setFillEnabled(true);
		// 设置动画结束后的状态，值是true，动画执行结束后View停留在动画结束位置，false会返回到初始位置
		alphaAnimation.setFillAfter(true);
		// 给layout中的一个组件加载动画
		welcome_image_view.setAnimation(alphaAnimation);
		// 设置动画监听器
		alphaAnimation.setAnimationListener(this);
	}

	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * 延时后跳转到下一个界面
	 */
	void goIndex() {
		// The Handler uses the calling thread's Looper, and finish() removes the splash from the
		// back stack once IndexActivity has been started.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent mainIntent = new Intent(ctx, IndexActivity.class);
				MainActivity.this.startActivity(mainIntent);
				MainActivity.this.finish();
			}

		}, SPLASH_DISPLAY_LENGHT);
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		goIndex();
	}
}
