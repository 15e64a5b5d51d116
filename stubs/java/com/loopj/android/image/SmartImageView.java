// Stand-in for loopj's android-smart-image-view (not served by a registry): an ImageView that loads a URL on a
// background thread and shows the bitmap on the main thread, or the fallback drawable when the URL is empty or
// loading fails. A load still running is dropped once another image is set on the view (recycled list rows).
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SmartImageView extends ImageView {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private String loading;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String url) {
		setImageUrl(url, null);
	}

	public void setImageUrl(final String url, final Integer fallbackResource) {
		if (url == null || url.length() == 0) {
			if (fallbackResource != null)
				setImageResource(fallbackResource);
			loading = null;
			return;
		}
		loading = url;
		// Here each load gets a new thread and nothing is cached; loopj's SmartImageView loads on
		// a shared thread pool and caches images in memory and on disk.
		new Thread(() -> {
			final Bitmap bitmap = load(url);
			MAIN.post(() -> {
				if (!url.equals(loading))
					return;
				if (bitmap != null)
					setImageBitmap(bitmap);
				else if (fallbackResource != null)
					setImageResource(fallbackResource);
				loading = null;
			});
		}).start();
	}

	@Override
	public void setImageResource(int resId) {
		loading = null;
		super.setImageResource(resId);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		loading = null;
		super.setImageDrawable(drawable);
	}

	private static Bitmap load(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					return null;
				InputStream in = connection.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
