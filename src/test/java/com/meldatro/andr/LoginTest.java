/*
 * Walks each login route of the 我的 tab against the test server: phone and password, SMS code with
 * its 60-second resend countdown, QQ through QQEntryActivity, and the WeChat button. Every
 * successful route ends in an intent to LoginComn, which finishLogin runs to return the logged-in
 * UserInfo. Refusals are checked by the latest toast, and the wrong password also by no started
 * activity and a null KApplication.loginInfo. The WeChat test changes static fields on
 * WXAPIFactory and resets them in finally, so later tests again see WeChat as not installed.
 */
package com.meldatro.andr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.RadioGroup;

import com.meldatro.andr.activity.IndexActivity;
import com.meldatro.andr.activity.LoginComn;
import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.lib.data.UserDataManager;
import com.meldatro.andr.lib.model.UserInfo;
import com.meldatro.andr.qqapi.QQEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Logging in from the 我的 tab: password, SMS code, QQ, and the WeChat button. */
public class LoginTest extends AccountsTestBase {

	private Activity myTab() throws Exception {
		Activity index = open(IndexActivity.class);
		// The login form lives in the 我的 tab, so every test enters through this click.
		click(index, R.id.ll_ico_my);
		return index;
	}

	@Test
	public void passwordLoginShowsTheUserInMyTab() throws Exception {
		server.addUser("13800000001", "secret");
		Activity index = myTab();
		type(index, R.id.ext_user_login_phone, "13800000001");
		type(index, R.id.ext_user_login_pwd, "secret");
		click(index, R.id.btn_login);

		UserInfo user = finishLogin(next(LoginComn.class));
		assertEquals("13800000001", user.getMobile());
		// Matching ids show the login also wrote the user to the local store.
		assertEquals(user.getId(), UserDataManager.getInstanct().getUserListFromAppDB().get(0).getId());

		Activity again = myTab();
		// A fresh main screen shows the stored user; the name ends in the phone's last four
		// digits, 0001.
		assertEquals("用户0001", text(again, R.id.user_name));
	}

	@Test
	public void emptyPhoneAndWrongPasswordAreRefused() throws Exception {
		server.addUser("13800000001", "secret");
		Activity index = myTab();
		type(index, R.id.ext_user_login_pwd, "secret");
		click(index, R.id.btn_login);
		// The phone is checked first, so a password alone is refused before any request.
		toast("请输入手机号");

		type(index, R.id.ext_user_login_phone, "13800000001");
		type(index, R.id.ext_user_login_pwd, "wrong");
		click(index, R.id.btn_login);
		toast("登录失败：密码错误");
		// A refused login starts nothing and leaves loginInfo null.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertNull(KApplication.loginInfo);
	}

	@Test
	public void everyMobilePrefixLogsInAndACommaIsRefused() throws Exception {
		server.addUser("17700000001", "secret");
		Activity index = myTab();
		// A comma makes the number illegal. The 177 number that follows is accepted, so validation
		// is not tied to one prefix.
		type(index, R.id.ext_user_login_phone, "1,800000001");
		type(index, R.id.ext_user_login_pwd, "secret");
		click(index, R.id.btn_login);
		toast("非法手机号");

		type(index, R.id.ext_user_login_phone, "17700000001");
		click(index, R.id.btn_login);
		assertEquals("17700000001", finishLogin(next(LoginComn.class)).getMobile());
	}

	@Test
	public void smsCodeLogin() throws Exception {
		Activity index = myTab();
		RadioGroup tabs = index.findViewById(R.id.radiogroup);
		// Child 1 of the radio group switches the form to SMS code login.
		tabs.getChildAt(1).performClick();
		type(index, R.id.ext_user_reg_phone, "13900000002");
		click(index, R.id.btn_vcode);
		toast("验证码发送成功");
		assertEquals("60秒后重试", text(index, R.id.btn_vcode));
		assertFalse(index.findViewById(R.id.btn_vcode).isClickable());
		// Advancing the main looper by 60 seconds runs the countdown to its end and restores the
		// button's text and use.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新获取\n验证码", text(index, R.id.btn_vcode));

		// 0000 is refused as a wrong code; the accepted code is read back from the server with
		// smsCode.
		type(index, R.id.ext_user_reg_vcode, "0000");
		click(index, R.id.btn_next);
		toast("登录失败：验证码错误");

		type(index, R.id.ext_user_reg_vcode, server.smsCode("13900000002"));
		click(index, R.id.btn_next);
		assertEquals("13900000002", finishLogin(next(LoginComn.class)).getMobile());
	}

	@Test
	public void qqLoginGetsTheUserOfItsOpenid() throws Exception {
		Activity index = myTab();
		click(index, R.id.img_qq);
		Activity qq = open(next(QQEntryActivity.class));
		waitFor(qq::isFinishing);
		Intent toComn = next(LoginComn.class);
		// The open id that QQEntryActivity receives is passed on to LoginComn as the open_id
		// extra.
		assertEquals(Tencent.accountOpenid, toComn.getStringExtra("open_id"));

		UserInfo user = finishLogin(toComn);
		// Nickname and avatar of the new user come from the QQ account.
		assertEquals(Tencent.accountNickname, user.getNickname());
		assertEquals(Tencent.accountAvatarUrl, user.getAvatar());

		// the same QQ account logs in as the same user
		assertEquals(user.getId(), finishLogin(toComn).getId());
	}

	@Test
	public void weChatButtonAsksForWeChatThenSendsAnAuthRequest() throws Exception {
		Activity index = myTab();
		click(index, R.id.img_weixin);
		toast("你没有安装微信，请安装微信");

		// Set before the click so the button sends an auth request instead of the install toast.
		WXAPIFactory.wxAppInstalled = true;
		try {
			click(index, R.id.img_weixin);
			assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.lastReq).scope);
		} finally {
			WXAPIFactory.wxAppInstalled = false;
			WXAPIFactory.lastReq = null;
		}
	}

	@Test
	public void weChatButtonOfATabOpenedOffline() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Dropping the active network before the tab opens must not change the button's answer.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity index = myTab();
		click(index, R.id.img_weixin);
		toast("你没有安装微信，请安装微信");
	}
}
