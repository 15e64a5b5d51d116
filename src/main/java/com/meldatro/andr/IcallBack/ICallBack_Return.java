/*
 * Callback run when the title bar's return button is pressed.
 */
package com.meldatro.andr.IcallBack;

public interface ICallBack_Return {
	void postExec();
}
