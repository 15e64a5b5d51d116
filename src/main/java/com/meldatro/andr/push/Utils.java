/*
 * Keeps one boolean in the app's private "push" preferences under the key "bind". hasBind reads it
 * and gives false when it was never written, and setBind writes it with apply, which updates the
 * value in memory at once.
 */
package com.meldatro.andr.push;

import android.content.Context;

/**
 * 推送是否已注册成功（注册结果到达时记下，退出登录时清除）
 */
public class Utils {

	private static final String PREFS = "push";
	private static final String KEY_BIND = "bind";

	public static boolean hasBind(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_BIND, false);
	}

	public static void setBind(Context context, boolean bind) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_BIND, bind).apply();
	}
}
