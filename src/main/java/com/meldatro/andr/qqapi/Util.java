/*
 * Fetches an image over a plain URL connection and decodes it into a Bitmap on the calling thread.
 * Any exception is logged with the URL and turned into a null result.
 */
package com.meldatro.andr.qqapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meldatro.andr.lib.common.LogTM;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

	/**
	 * 下载图片（在工作线程中调用），失败时返回 null
	 */
	public static Bitmap getbitmap(String imageUri) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(imageUri).openConnection();
			InputStream in = conn.getInputStream();
			// decodeStream also returns null when the bytes are not a decodable image, so a null
			// result does not always mean the download failed.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			LogTM.I("下载图片失败：" + imageUri);
			return null;
		}
	}
}
