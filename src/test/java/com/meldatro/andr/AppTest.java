/*
 * Base class for the Robolectric tests. Before each test it starts an ApiServer on port 8089, and
 * after it stops the server and resets static fields by reflection so nothing carries into the
 * next test. Its helpers call the server directly over HTTP, set up a logged-in user and drive the
 * main looper: idle runs posted work once, and waitFor repeats that until a condition holds.
 */
package com.meldatro.andr;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.meldatro.andr.activity.IndexActivity;
import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.lib.common.NetUtil;
import com.meldatro.andr.lib.data.UserDataManager;
import com.meldatro.andr.lib.model.UserInfo;
import com.torsadex.db.DbHelper;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * Runs each test against a fresh server stand-in on the port json_root names, and clears the app's
 * static state afterwards (Robolectric keeps classes loaded between tests).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ApiServer server;

	@Before
	public void startServer() {
		// A new server is started for every test, so each test begins with a server that holds no
		// users.
		server = ApiServer.start(8089);
	}

	@After
	public void reset() throws Exception {
		server.stop();
		setStatic(DbHelper.class, "helper", null);
		setStatic(EventBus.class, "defaultInstance", null);
		// a request left in flight would hold back the next test's request for the same URL
		RequestQueue queue = (RequestQueue) setStatic(NetUtil.class, "requestQueue", null);
		if (queue != null)
			queue.stop();
		KApplication.loginInfo = null;
		KApplication.ask_TempSaveInfo = null;
	}

	/**
	 * Returns the previous value so the caller can shut down what it replaces, as is done with the
	 * request queue.
	 */
	private static Object setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		Object old = f.get(null);
		f.set(null, value);
		return old;
	}

	/** Calls the server stand-in directly and returns its envelope. */
	protected static JSONObject get(String path) throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:8089/" + path).openStream()) {
			// The \A delimiter makes the whole body a single token; an empty body makes next()
			// throw NoSuchElementException.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	/** Posts a form to the server stand-in directly (it takes passwords from the body only). */
	protected static JSONObject post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/" + path).openConnection();
		c.setDoOutput(true);
		// The form is sent exactly as given, so callers must encode any values that need it.
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	/**
	 * A user registered on the server and logged in on this device, as LoginComn leaves it, once push has
	 * registered (the main screen binds the reg id to the user).
	 */
	protected UserInfo loggedInUser(String mobile, String password) throws Exception {
		// The user must exist on the server before the login post; the reply's data then goes to
		// the app database and to KApplication.loginInfo.
		server.addUser(mobile, password);
		JSONObject reply = post("user/login", "mobile=" + mobile + "&password=" + password);
		UserInfo user = UserDataManager.getInstanct().loadUser(reply.getJSONObject("data"));
		UserDataManager.getInstanct().setUserToAppDB(user);
		KApplication.loginInfo = user;
		// The push reg id arrives asynchronously, and waitFor's 10 s limit fails the test if it
		// never comes.
		waitFor(() -> MiPushClient.getRegId(RuntimeEnvironment.getApplication()) != null);
		return user;
	}

	protected static void idle() {
		// Runs every task that is due now on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void click(Activity a, int id) {
		// Idling afterwards runs whatever the click posted to the main looper before the test
		// checks the screen.
		a.findViewById(id).performClick();
		idle();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Adds each fragment to the main screen, then detaches and attaches it: its view is made again, and its events registered anew, while it lives on. */
	protected static void remakeViews(Fragment... fragments) {
		// A real main screen supplies the fragment container and the fragment manager.
		FragmentManager fm = Robolectric.buildActivity(IndexActivity.class).setup().get().getSupportFragmentManager();
		for (Fragment f : fragments) {
			fm.beginTransaction().add(R.id.fragment_container, f).commit();
			// Each commit is run at once so the next transaction sees the fragment in its new
			// state.
			fm.executePendingTransactions();
			// Detaching destroys the view while the fragment stays in the manager; attaching
			// builds a new view, which must not be null.
			fm.beginTransaction().detach(f).commit();
			fm.executePendingTransactions();
			fm.beginTransaction().attach(f).commit();
			fm.executePendingTransactions();
			assertNotNull(f.getView());
		}
	}

	/** Idles the main looper until the condition holds (network replies arrive from other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked before idling, so one that already holds returns at once;
		// otherwise about 500 rounds of idling plus a 20 ms sleep fit into the 10 s.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			idle();
			try {
				// The sleep gives network threads time to post their replies.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
