/*
 * Gives fragments the toast, wait-dialog and keyboard helpers by forwarding to the host activity,
 * which must be a BaseActivity. Toasts use the application context, so they need no host. Only
 * dismissRoundProcessDialog checks for a detached fragment, so it can be called from a network
 * callback that arrives after detach.
 */
package com.meldatro.andr.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.lib.common.NetUtil;

/**
 * 所有页签的基类：提示，等待框和收起键盘交给所在的界面
 */
public class BaseFragment extends Fragment {

	protected NetUtil netUtil = new NetUtil();

	public void MessageShow(String msg) {
		Toast.makeText(KApplication.context, msg, Toast.LENGTH_SHORT).show();
	}

	public void showRoundProcessDialog(Context ctx) {
		((BaseActivity) getActivity()).showRoundProcessDialog(ctx);
	}

	public void dismissRoundProcessDialog() {
		if (getActivity() != null)
			((BaseActivity) getActivity()).dismissRoundProcessDialog();
	}

	public void closeInput() {
		((BaseActivity) getActivity()).closeInput();
	}
}
