/*
 * Gives every screen the same helpers: title-bar setup, toasts, one wait dialog, hiding the
 * keyboard and picking a picture. The title-bar helpers search the whole window's view tree on
 * every call, so they reach every copy of an id and only work after setContentView. Picking a
 * picture is a round trip: showPicturePicker, TAKE_PICTURE or CHOOSE_PICTURE record the square
 * flag and start another activity. When that activity returns, onActivityResult decodes the image,
 * crops it if asked and hands the bitmap to the callback set with setCallBack_PicturePicker.
 */
package com.meldatro.andr.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.meldatro.andr.IcallBack.ICallBack_Other;
import com.meldatro.andr.IcallBack.ICallBack_PicturePicker;
import com.meldatro.andr.IcallBack.ICallBack_Return;
import com.meldatro.andr.R;
import com.meldatro.andr.lib.common.LogTM;
import com.meldatro.andr.lib.common.NetUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 所有界面的基类：标题栏（layout_head）、提示、等待框、收起键盘、选取图片
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result;
	 * other codes pass through untouched.
	 */
	private static final int REQUEST_TAKE_PICTURE = 1101;
	private static final int REQUEST_CHOOSE_PICTURE = 1102;
	// 选取的图片缩到这个边长以内
	private static final int SMALL_SIZE = 480;

	/**
	 * Each activity instance gets its own NetUtil, which subclasses configure with callbacks
	 * before each request.
	 */
	protected NetUtil netUtil = new NetUtil();

	/**
	 * Holds a dialog only between showRoundProcessDialog and dismissRoundProcessDialog; the show
	 * method checks it so dialogs never stack.
	 */
	private ProgressDialog progressDialog;
	private ICallBack_PicturePicker callBack_PicturePicker;
	/**
	 * Kept across the camera or gallery round trip, because onActivityResult has no other way to
	 * know whether to crop.
	 */
	private boolean pictureSquare;

	public void MessageShow(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	// 界面中同一标题栏控件可能不止一个（主界面的各个页签各有标题栏），全部设置
	private List<View> findViews(View view, int id, List<View> found) {
		// Depth-first walk in which a matching ViewGroup is added and its children are still
		// searched, so nested matches are all collected.
		if (view.getId() == id)
			found.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				findViews(((ViewGroup) view).getChildAt(i), id, found);
		}
		return found;
	}

	private List<View> findViews(int id) {
		// Starts from the decor view so every included title bar is found; before setContentView
		// the list is empty and the setters do nothing.
		return findViews(getWindow().getDecorView(), id, new ArrayList<View>());
	}

	public void SetTitle(String title) {
		for (View v : findViews(R.id.txt_include_Title))
			((TextView) v).setText(title);
	}

	public void showReturn() {
		for (View v : findViews(R.id.layout_return))
			v.setVisibility(View.VISIBLE);
	}

	private void setOnClick(int id, View.OnClickListener listener) {
		for (View v : findViews(id))
			v.setOnClickListener(listener);
	}

	public void setCallBack_Return(final ICallBack_Return callBack) {
		setOnClick(R.id.layout_return, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				callBack.postExec();
			}
		});
	}

	/**
	 * 显示标题栏右侧的文字按钮，文字为空时隐藏
	 */
	public void showOther(String text) {
		for (View v : findViews(R.id.txt_other)) {
			((TextView) v).setText(text);
			// GONE rather than INVISIBLE, so a hidden button gives up its space in the title bar.
			v.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
		}
	}

	public void setCallBack_Other(final ICallBack_Other callBack) {
		setOnClick(R.id.txt_other, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				callBack.postExec();
			}
		});
	}

	public void setOtherEable(boolean enable) {
		for (View v : findViews(R.id.txt_other))
			v.setEnabled(enable);
	}

	public void showRoundProcessDialog(Context ctx) {
		// A call while a dialog is showing is ignored, so overlapping loads share one dialog; ctx
		// only matters when a new dialog is created.
		if (progressDialog != null && progressDialog.isShowing())
			return;
		// Cancelable, so the user can back out; isShowing then turns false and the next call
		// creates a fresh dialog.
		progressDialog = ProgressDialog.show(ctx, null, "请稍候...", true, true);
	}

	public void dismissRoundProcessDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			// Cleared even when the user already cancelled it, so the next show starts clean.
			progressDialog = null;
		}
	}

	public void closeInput() {
		// With no focused view, the decor view's token is used, which still belongs to this
		// window.
		View view = getCurrentFocus() != null ? getCurrentFocus() : getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void setCallBack_PicturePicker(ICallBack_PicturePicker callBack) {
		callBack_PicturePicker = callBack;
	}

	/**
	 * 选择拍照或从相册选取；square 为 true 时（头像）取中间的正方形
	 */
	public void showPicturePicker(Context ctx, final boolean square) {
		View view = View.inflate(ctx, R.layout.layout_user_info_setting_head_dialog, null);
		final AlertDialog dialog = new AlertDialog.Builder(ctx).setView(view).create();
		view.findViewById(R.id.btn_user_info_setting_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				TAKE_PICTURE(square);
			}
		});
		view.findViewById(R.id.btn_user_info_setting_pic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				CHOOSE_PICTURE(square);
			}
		});
		view.findViewById(R.id.btn_user_info_setting_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void TAKE_PICTURE(boolean square) {
		// Set before the other activity starts; only the flag of the latest request is kept.
		pictureSquare = square;
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PICTURE);
	}

	public void CHOOSE_PICTURE(boolean square) {
		pictureSquare = square;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CHOOSE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, missing data or no registered callback ends here without any callback.
		if (resultCode != RESULT_OK || data == null || callBack_PicturePicker == null)
			return;
		Bitmap bitmap = null;
		// Request codes other than the two below leave bitmap null and return, so subclasses can
		// start other activities for results without triggering the picture callback.
		if (requestCode == REQUEST_TAKE_PICTURE && data.getExtras() != null) {
			// 相机不指定输出文件时，在 data 中返回缩略图
			bitmap = (Bitmap) data.getExtras().get("data");
		} else if (requestCode == REQUEST_CHOOSE_PICTURE && data.getData() != null) {
			bitmap = decodeSmall(data.getData());
		}
		if (bitmap == null)
			return;
		if (pictureSquare) {
			// Takes the centred square: a 480x360 bitmap gives size 360, x offset (480-360)/2 = 60
			// and y offset 0.
			int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
			bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
		}
		// The first argument is always null here; the picture travels as the second.
		callBack_PicturePicker.postExec(null, bitmap);
	}

	/**
	 * Decodes in two passes so a large gallery image is never loaded in full: the first pass reads
	 * only dimensions, the second decodes with a power-of-two sample size. Any exception is logged
	 * and yields null, which onActivityResult treats as no picture.
	 */
	private Bitmap decodeSmall(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = 1;
			// Doubles until the longer side fits SMALL_SIZE: 2000x1500 tries 2000, 1000, 500, then
			// 250, so inSampleSize is 8 and the result is about 250x187.
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > SMALL_SIZE)
				options.inSampleSize *= 2;
			// The first stream was consumed and closed by the bounds pass, so a new one is opened
			// for the real decode.
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			LogTM.I("读取图片失败：" + e.getMessage());
			return null;
		}
	}
}
