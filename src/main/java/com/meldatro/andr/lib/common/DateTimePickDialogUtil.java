/*
 * Builds and shows a dialog that picks a date and a time together. The constructor takes the host
 * and an optional start time. setCallBack must be called before the user confirms, because the
 * listener reads the field at click time. dateTimePicKDialog both creates and shows the dialog,
 * and the result string uses FORMAT, which DateUtil.ToDate parses back.
 */
package com.meldatro.andr.lib.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.meldatro.andr.IcallBack.CallBack_DateTimePicker;
import com.meldatro.andr.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择框：初始时间为 "yyyy年MM月dd日 HH:mm"（空则为当前时间），确定后回调 "yyyy-MM-dd HH:mm"
 */
public class DateTimePickDialogUtil {

	/**
	 * Shared with DateUtil.ToDate, so changing it also changes what that parser accepts.
	 */
	public static final String FORMAT = "yyyy-MM-dd HH:mm";

	private Activity activity;
	private String initDateTime;
	private CallBack_DateTimePicker callBack;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public void setCallBack(CallBack_DateTimePicker callBack) {
		this.callBack = callBack;
	}

	public AlertDialog dateTimePicKDialog() {
		Calendar calendar = Calendar.getInstance();
		// Empty or unparsable text keeps the current time; a parse failure is only logged.
		if (initDateTime != null && initDateTime.length() > 0) {
			try {
				calendar.setTime(new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).parse(initDateTime));
			} catch (ParseException e) {
				LogTM.I("日期格式错误：" + initDateTime);
			}
		}
		View view = View.inflate(activity, R.layout.common_datetime, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timepicker);
		// Calendar months are 0-based, as DatePicker expects, so no adjustment is needed.
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		timePicker.setIs24HourView(true);
		timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(calendar.get(Calendar.MINUTE));

		// show() is called here, so the returned dialog is already visible; Cancel has no listener
		// and only closes it.
		return new AlertDialog.Builder(activity)
				.setTitle("选择日期")
				.setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starts from now and overwrites year through minute; the leftover seconds
						// never reach the output because FORMAT drops them.
						Calendar chosen = Calendar.getInstance();
						chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getHour(), timePicker.getMinute());
						// Without a callback, confirming just closes the dialog.
						if (callBack != null)
							callBack.postExec(new SimpleDateFormat(FORMAT, Locale.CHINA).format(chosen.getTime()));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
