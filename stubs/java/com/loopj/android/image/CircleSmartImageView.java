// Stand-in for CircleSmartImageView (a SmartImageView variant not served by a registry): a SmartImageView drawn
// clipped to the largest circle centred in the view.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

public class CircleSmartImageView extends SmartImageView {

	private final Path circle = new Path();

	public CircleSmartImageView(Context context) {
		super(context);
	}

	public CircleSmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleSmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		circle.reset();
		circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		canvas.restore();
	}
}
