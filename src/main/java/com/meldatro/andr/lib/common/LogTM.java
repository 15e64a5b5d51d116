/*
 * Thin wrappers over Log.i; the one-argument form logs under tag "test".
 */
package com.meldatro.andr.lib.common;

import android.util.Log;

/**
 * 日志输入管理类
 */
public final class LogTM {

	public static void I(String tag,String msg) {
		Log.i(tag, msg);
	}
	
	public static void I(String msg) {
		Log.i("test", msg);
	}
}
