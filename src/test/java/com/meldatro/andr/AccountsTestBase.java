/*
 * Builds the account tests' screen steps on top of AppTest's helpers. open finds and starts the
 * activity an intent names, and next waits until the app starts a screen of the expected class and
 * returns its intent. finishLogin and loginOn chain these steps with typing and clicks to walk
 * through the login flow.
 */
package com.meldatro.andr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.meldatro.andr.activity.IndexActivity;
import com.meldatro.andr.activity.LoginComn;
import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.lib.model.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Screen steps shared by the account tests: type, click, follow the app to its next screen. */
abstract class AccountsTestBase extends AppTest {

	static Activity open(Intent intent) throws Exception {
		// The class comes from the intent's component, and the same intent is passed to the
		// activity, so its extras arrive as well.
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(c, intent).setup().get();
		idle();
		return a;
	}

	static Activity open(Class<? extends Activity> c) throws Exception {
		return open(new Intent(RuntimeEnvironment.getApplication(), c));
	}

	/** Waits for the app to start its next screen and returns the intent. */
	static Intent next(Class<?> expected) {
		Intent[] next = new Intent[1];
		// The array carries the intent out of the lambda. getNextStartedActivity removes what it
		// returns, so each start is seen only once.
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Waits for the toast with this text. */
	static void toast(String expected) {
		waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Runs LoginComn as started and checks it reopens the main screen; returns the logged-in user. */
	static UserInfo finishLogin(Intent toLoginComn) throws Exception {
		Activity comn = open(toLoginComn);
		waitFor(comn::isFinishing);
		Intent index = next(IndexActivity.class);
		// The flags must equal exactly these two, so any other flag set fails the test.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, index.getFlags());
		return KApplication.loginInfo;
	}

	/** Logs in on LoginActivity and returns the intent it starts LoginComn with. */
	static Intent loginOn(Activity login, String password) {
		// Only the password is typed; the other fields keep whatever the screen already holds.
		type(login, R.id.ext_user_login_pwd, password);
		click(login, R.id.btn_login);
		return next(LoginComn.class);
	}
}
