package com.meldatro.andr.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.lib.common.NetUtil;

/**
 * 所有页签的基类：提示、等待框、收起键盘
 */
public class BaseFragment extends Fragment {

	protected NetUtil netUtil = new NetUtil();

	private ProgressDialog progressDialog;

	public void MessageShow(String msg) {
		Toast.makeText(KApplication.context, msg, Toast.LENGTH_SHORT).show();
	}

	public void showRoundProcessDialog(Context ctx) {
		if (progressDialog != null && progressDialog.isShowing())
			return;
		progressDialog = ProgressDialog.show(ctx, null, "请稍候...", true, true);
	}

	public void dismissRoundProcessDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void closeInput() {
		if (getActivity() != null && getView() != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		}
	}
}
