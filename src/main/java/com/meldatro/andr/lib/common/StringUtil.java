/*
 * Small string checks: isEmpty treats null and whitespace-only text as empty, and isInteger needs
 * every character to be an ASCII digit, so signs and spaces fail.
 */
package com.meldatro.andr.lib.common;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 只由数字组成（非空）
	 */
	public static boolean isInteger(String str) {
		return str != null && str.matches("[0-9]+");
	}
}
