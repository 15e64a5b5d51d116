/*
 * Drives the registration, forgotten-password and change-password screens through their widgets,
 * then asks the server directly which password now works. passCode is the shared first step of
 * registration and reset. It requests a code, waits for the countdown and types the code the test
 * server holds for that mobile. It then returns the intent of the next screen, which the caller
 * opens itself.
 */
package com.meldatro.andr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.meldatro.andr.activity.Forget1Activity;
import com.meldatro.andr.activity.Forget2Activity;
import com.meldatro.andr.activity.LoginActivity;
import com.meldatro.andr.activity.Reg1Activity;
import com.meldatro.andr.activity.Reg2Activity;
import com.meldatro.andr.activity.Update_PasswordActivity;
import com.meldatro.andr.app.KApplication;

import org.junit.Test;

/** Registering, a forgotten password and a changed password, each ending on LoginActivity. */
public class PasswordTest extends AccountsTestBase {

	private static int login(String mobile, String password) throws Exception {
		// The body is built by plain concatenation, so mobile and password go out exactly as
		// given; callers compare only the returned resultCode.
		return post("user/login", "mobile=" + mobile + "&password=" + password).getInt("resultCode");
	}

	/** Gets a code on a code screen (Reg1 or Forget1), types it and goes on. */
	private Intent passCode(Activity a, int phone, int code, String mobile, Class<?> next) {
		type(a, phone, mobile);
		click(a, R.id.btn_vcode);
		// The button label ends in the retry countdown only after the code request succeeded, so
		// the code for this mobile is read only then.
		waitFor(() -> text(a, R.id.btn_vcode).endsWith("秒后重试"));
		type(a, code, server.smsCode(mobile));
		click(a, R.id.btn_next);
		return next(next);
	}

	@Test
	public void registerThenLogIn() throws Exception {
		Activity reg1 = open(LoginActivity.class);
		click(reg1, R.id.txt_goreg);
		reg1 = open(next(Reg1Activity.class));
		Intent toReg2 = passCode(reg1, R.id.ext_user_reg_phone, R.id.ext_user_reg_vcode, "13700000003", Reg2Activity.class);

		Activity reg2 = open(toReg2);
		type(reg2, R.id.ext_user_login_pwd1, "abc123");
		type(reg2, R.id.ext_user_login_pwd2, "abc124");
		// Mismatched passwords are refused with a toast and the screen stays open, so only the
		// confirmation field is retyped before the second try.
		click(reg2, R.id.btn_reg);
		toast("两个密码必须一样");
		type(reg2, R.id.ext_user_login_pwd2, "abc123");
		click(reg2, R.id.btn_reg);
		Activity login = open(next(LoginActivity.class));
		assertEquals("13700000003", text(login, R.id.ext_user_login_phone));
		assertEquals("13700000003", finishLogin(loginOn(login, "abc123")).getMobile());

		// Reopening the saved intent replays the already verified mobile, so a second registration
		// of the same number must end in the duplicate-number toast.
		Activity again = open(toReg2);
		type(again, R.id.ext_user_login_pwd1, "other");
		type(again, R.id.ext_user_login_pwd2, "other");
		click(again, R.id.btn_reg);
		toast("注册失败：该手机号已注册");
	}

	@Test
	public void wrongCodeStopsRegistration() throws Exception {
		Activity reg1 = open(Reg1Activity.class);
		click(reg1, R.id.btn_vcode);
		toast("手机号不能为空");
		type(reg1, R.id.ext_user_reg_phone, "13700000003");
		click(reg1, R.id.btn_vcode);
		toast("验证码发送成功");
		type(reg1, R.id.ext_user_reg_vcode, "0000");
		click(reg1, R.id.btn_next);
		toast("验证码错误：验证码错误");
	}

	@Test
	public void forgottenPasswordIsReset() throws Exception {
		server.addUser("13600000004", "old");
		Activity login = open(LoginActivity.class);
		click(login, R.id.txt_gofoget);
		Activity forget1 = open(next(Forget1Activity.class));
		Activity forget2 = open(passCode(forget1, R.id.ext_user_forget_phone, R.id.ext_user_forget_vcode, "13600000004", Forget2Activity.class));
		type(forget2, R.id.ext_user_forget_newpwd1, "new");
		type(forget2, R.id.ext_user_forget_newpwd2, "new");
		click(forget2, R.id.btn_forget);
		next(LoginActivity.class);
		toast("操作成功");

		// The old password now gets 1001 and the new one 1000, showing the reset took effect on
		// the server.
		assertEquals(1001, login("13600000004", "old"));
		assertEquals(1000, login("13600000004", "new"));
	}

	@Test
	public void passwordIsChanged() throws Exception {
		loggedInUser("13500000005", "old");
		Activity update = open(Update_PasswordActivity.class);
		type(update, R.id.ext_user_oldpwd, "bad");
		type(update, R.id.ext_user_newpwd1, "new");
		type(update, R.id.ext_user_newpwd2, "new");
		click(update, R.id.btn_forget);
		toast("操作失败：原密码错误");

		// Only the old-password field is retyped; both new-password fields still hold "new" from
		// the refused attempt.
		type(update, R.id.ext_user_oldpwd, "old");
		click(update, R.id.btn_forget);
		next(LoginActivity.class);
		// A successful change also ends the session, leaving no held login.
		assertNull(KApplication.loginInfo);
		assertEquals(1001, login("13500000005", "old"));
		assertEquals(1000, login("13500000005", "new"));
	}
}
