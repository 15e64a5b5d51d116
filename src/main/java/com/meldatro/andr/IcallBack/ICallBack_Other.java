/*
 * Callback run when the title bar's "other" button is pressed.
 */
package com.meldatro.andr.IcallBack;

public interface ICallBack_Other {
	void postExec();
}
