// Stand-in for the Xiaomi push client SDK (not served by a registry): MiPushClient.
// Registration gives a random reg id kept in the app's SharedPreferences; aliases are kept there too.
// Results and messages reach the app the way the push service delivers them: its receivers that extend
// PushMessageReceiver (as declared in the manifest) get an Intent on the main thread.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MiPushClient {

	public static final String COMMAND_REGISTER = "register";
	public static final String COMMAND_SET_ALIAS = "set-alias";
	public static final String COMMAND_UNSET_ALIAS = "unset-alias";

	private static final String PREFS = "mipush_stand_in";

	public static void registerPush(Context context, String appId, String appKey) {
		final Context app = context.getApplicationContext();
		String regId = prefs(app).getString("reg_id", null);
		if (regId == null) {
			// The reg id is made on the device here; in the Xiaomi SDK it comes from the push
			// service.
			byte[] bytes = new byte[32];
			new SecureRandom().nextBytes(bytes);
			regId = Base64.encodeToString(bytes, Base64.NO_WRAP);
		}
		final String id = regId;
		// Registration finishes later, as with the service: the id is kept when the result is delivered.
		new Handler(Looper.getMainLooper()).post(() -> {
			prefs(app).edit().putString("reg_id", id).apply();
			dispatch(app, new MiPushCommandMessage(COMMAND_REGISTER, ErrorCode.SUCCESS, Arrays.asList(id)));
		});
	}

	public static void unregisterPush(Context context) {
		prefs(context).edit().clear().apply();
	}

	public static String getRegId(Context context) {
		return prefs(context).getString("reg_id", null);
	}

	/**
	 * category is ignored and the alias stays on the device; the Xiaomi SDK sends it to the push
	 * service.
	 */
	public static void setAlias(Context context, String alias, String category) {
		Set<String> all = new HashSet<String>(getAllAlias(context));
		all.add(alias);
		prefs(context).edit().putStringSet("aliases", all).apply();
		deliver(context, new MiPushCommandMessage(COMMAND_SET_ALIAS, ErrorCode.SUCCESS, Arrays.asList(alias)));
	}

	public static void unsetAlias(Context context, String alias, String category) {
		Set<String> all = new HashSet<String>(getAllAlias(context));
		all.remove(alias);
		prefs(context).edit().putStringSet("aliases", all).apply();
		deliver(context, new MiPushCommandMessage(COMMAND_UNSET_ALIAS, ErrorCode.SUCCESS, Arrays.asList(alias)));
	}

	public static List<String> getAllAlias(Context context) {
		return new ArrayList<String>(prefs(context).getStringSet("aliases", new HashSet<String>()));
	}

	/** What the push service does when a pass-through message for this app arrives (tests call it). */
	public static void deliverPassThrough(Context context, String content) {
		deliver(context, new MiPushMessage(content));
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void deliver(Context context, final Serializable payload) {
		final Context app = context.getApplicationContext();
		new Handler(Looper.getMainLooper()).post(() -> dispatch(app, payload));
	}

	/**
	 * Receivers are built and called directly, with no broadcast and no intent-filter match; the
	 * Xiaomi service reaches them through a system broadcast.
	 */
	private static void dispatch(Context app, Serializable payload) {
		PackageInfo info;
		try {
			info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS);
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		if (info.receivers == null)
			return;
		for (ActivityInfo receiver : info.receivers) {
			BroadcastReceiver instance;
			try {
				Class<?> c = Class.forName(receiver.name, true, MiPushClient.class.getClassLoader());
				if (!PushMessageReceiver.class.isAssignableFrom(c))
					continue;
				instance = (BroadcastReceiver) c.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("cannot create receiver " + receiver.name, e);
			}
			Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(app.getPackageName());
			intent.putExtra(PushMessageReceiver.EXTRA, payload);
			instance.onReceive(app, intent);
		}
	}
}
