/*
 * Drives the app's cold start under Robolectric: startApp finds the manifest's launcher activity,
 * advances the main looper until that splash finishes, then builds the activity the splash started
 * from the splash's own Intent. Each test first sets up the run through the inherited server and
 * loggedInUser, then checks the outcome: the tab labels and the login form on 我的, an update dialog
 * for a newer release, doctors stored and the push id bound after login, and a start with the
 * server stopped. Native graphics mode lets the first test draw the real screen into a PNG.
 */
package com.meldatro.andr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.meldatro.andr.activity.IndexActivity;
import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.lib.data.UserDataManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start job, as the README's start command runs it: the launcher's splash, then the main
 * screen with its three tabs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

	/** Starts the launcher activity, lets the splash pass and returns the main screen. */
	private Activity startApp() throws Exception {
		// Restricting the launcher query to this package keeps other apps' launchers out; get(0)
		// takes the first match and throws when the manifest declares none.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
		Activity splash = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class)).setup().get();
		// Each poll moves the main looper's clock 500 ms, so delayed work the splash posts gets to
		// run; polling stops once the splash has called finish().
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return splash.isFinishing();
		});
		// Robolectric only records an activity started by another, so the Intent is read back and
		// the next screen is built from it, and any extras the splash added still reach it.
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity index = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		idle();
		return index;
	}

	@Test
	public void launcherShowsMainScreenWithItsTabs() throws Exception {
		Activity index = startApp();
		// Sleeping lets wall-clock time pass, which idling the looper does not do; the idle after
		// it then runs whatever was posted in the meantime.
		Thread.sleep(300);
		idle();
		System.out.println("Showing: " + index.getClass().getSimpleName());
		System.out.println("Tabs: " + text(index, R.id.text_foot_index) + " / " + text(index, R.id.text_foot_health) + " / " + text(index, R.id.text_foot_my));
		View screen = index.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
		// 0, and the write below fails unless a target directory exists in the working directory.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		assertTrue(index instanceof IndexActivity);
		assertEquals("素问", text(index, R.id.text_foot_index));
		assertEquals("健康管家", text(index, R.id.text_foot_health));
		assertEquals("我的", text(index, R.id.text_foot_my));
		// Any dialog shown since the start fails this check, not only an update prompt.
		assertNull("the app is current: no update offered", ShadowDialog.getLatestDialog());

		// With nobody logged in, opening the 我的 tab must show its login phone field and set the
		// title bar to 我的.
		index.findViewById(R.id.ll_ico_my).performClick();
		idle();
		assertTrue("logged out, 我的 shows the login form", index.findViewById(R.id.ext_user_login_phone).isShown());
		assertEquals("我的", text(index, R.id.txt_include_Title));
	}

	@Test
	public void newerReleaseIsOffered() throws Exception {
		// app/checkrelease then answers version_code 2 with a bumped id; a dialog appears only if
		// the app counts 2 as newer than its own version code.
		server.setRelease(2, "1.1", "修复问题", "app-1.1.apk");
		startApp();
		// The release check runs over HTTP after the splash, so the dialog is awaited rather than
		// read at once.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
	}

	@Test
	public void loggedInStartLoadsDoctorsAndBindsPush() throws Exception {
		loggedInUser("13800000001", "secret");

		startApp();
		// One brief entry per doctor that doctor/list_brief returns from the server's seed, so a
		// different seed changes this count.
		assertEquals(5, UserDataManager.getInstanct().getUserBriefListFromAppDB().size());
		// The reg id arrives through a posted runnable and the bind reply comes over HTTP, so the
		// test polls until the reg id equals the bd_userid held in KApplication.loginInfo.
		waitFor(() -> MiPushClient.getRegId(RuntimeEnvironment.getApplication()).equals(KApplication.loginInfo.getBd_userid()));
	}

	@Test
	public void serverDownStillOpensTheMainScreen() throws Exception {
		loggedInUser("13800000001", "secret");
		// Stopped before startApp, so every request made during the start fails to connect.
		server.stop();

		assertTrue("the splash passes and the failed push bind, with no error callback, does not crash", startApp() instanceof IndexActivity);
	}

	@Test
	public void recreatedMainScreenShowsOneTabAtATime() {
		// recreate() destroys and rebuilds the activity, so fragments restored from saved state
		// meet those the new instance adds; after choosing the health tab, exactly one child of
		// the container must be visible.
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().recreate().get();
		click(index, R.id.ll_ico_health);
		ViewGroup container = (ViewGroup) index.findViewById(R.id.fragment_container);
		// Counts direct children whose visibility is VISIBLE; GONE and INVISIBLE children are not
		// counted.
		int shown = 0;
		for (int i = 0; i < container.getChildCount(); i++)
			if (container.getChildAt(i).getVisibility() == View.VISIBLE)
				shown++;
		assertEquals(1, shown);
	}
}
