/*
 * Callback that receives the time string picked in a date-time picker.
 */
package com.meldatro.andr.IcallBack;

public interface CallBack_DateTimePicker {
	void postExec(String saveTime);
}
