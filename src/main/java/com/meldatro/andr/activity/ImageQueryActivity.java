/*
 * Shows one image from the URL in the "imageUrl" extra, with bg_noimage as the fallback drawable,
 * and closes when the image is tapped.
 */
package com.meldatro.andr.activity;

import android.os.Bundle;
import android.view.View;

import com.loopj.android.image.SmartImageView;
import com.meldatro.andr.R;

/**
 * 查看聊天中的图片，点击图片返回
 */
public class ImageQueryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_query);

		SmartImageView imageView = (SmartImageView) findViewById(R.id.imageView);
		imageView.setImageUrl(getIntent().getStringExtra("imageUrl"), R.drawable.bg_noimage);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
