/*
 * Parses picker output into a Date and computes age in whole years from a birthday.
 */
package com.meldatro.andr.lib.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * 解析日期选择框给出的时间（yyyy-MM-dd HH:mm），不能解析时返回 null
	 */
	public static Date ToDate(String str) {
		try {
			// A string that does not match FORMAT, for example one in the picker's Chinese input
			// form, gives null.
			return new SimpleDateFormat(DateTimePickDialogUtil.FORMAT).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	public static boolean isBefore(Date a, Date b) {
		return a.before(b);
	}

	/**
	 * 周岁：今年减出生年份，今年的生日还没到再减一
	 */
	public static Integer getAge(Date birthday) throws Exception {
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		// A future birthday throws instead of returning a negative age.
		if (birth.after(now))
			throw new Exception("出生日期在当前日期之后");
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// Example: birth in month 7, today in month 3 of a year 30 years later, so 30 - 1 = 29; in
		// the same month, the day of month decides.
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)))
			age--;
		return age;
	}
}
