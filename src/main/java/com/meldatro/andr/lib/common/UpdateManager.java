/*
 * Asks the server for the latest release and, if its version code is above the installed one,
 * offers to open the release's URL. checkUpdateInfo only starts the request; the answer arrives
 * through NetUtil callbacks. Errors and results other than 1000 are ignored, so a failed check
 * shows nothing. The context from the constructor must be able to host an AlertDialog when the
 * answer arrives.
 */
package com.meldatro.andr.lib.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.meldatro.andr.R;
import com.meldatro.andr.lib.data.AppReleaseDataManager;
import com.meldatro.andr.lib.model.AppReleaseInfo;
import com.meldatro.andr.lib.model.JsonModel;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查更新：服务器上的最新版本比本应用新时，提示下载
 */
public class UpdateManager {

	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	public void checkUpdateInfo() {
		NetUtil netUtil = new NetUtil();
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("anycode", "1234");
		String JSONDataUrl = netUtil.spellUrl(mContext, R.string.json_root,
				R.string.json_app_checkrelease, maps);

		netUtil.setCallBack_Error(new INetCallBack_Error() {
			@Override
			public void postExec(String exString) {
			}
		});
		netUtil.setCallBack(new INetCallBack() {
			@Override
			public void postExec(JsonModel _JsonModel) {
				if (_JsonModel.get_resultCode() == 1000) {
					AppReleaseInfo release = AppReleaseDataManager.getInstanct()
							.loadAppRelease((JSONObject) _JsonModel.get_data());
					// Integer comparison: a server code of 12 against an installed 11 prompts,
					// while equal codes do not.
					if (release.getVersion_code() > getVersionCode()) {
						showNoticeDialog(release);
					}
				}
			}
		});
		netUtil.TransferData_Get(mContext, JSONDataUrl);
	}

	private int getVersionCode() {
		try {
			// Falls back to 0 if the package is not found, which makes any server release look
			// newer.
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private void showNoticeDialog(final AppReleaseInfo release) {
		new AlertDialog.Builder(mContext)
				.setTitle("发现新版本 " + release.getVersion_name())
				.setMessage(release.getVersion_note())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Hands the URL to whatever app handles ACTION_VIEW; nothing is downloaded
						// or installed here.
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(release.getUpdate_url())));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
