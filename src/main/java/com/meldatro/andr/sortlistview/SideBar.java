/*
 * Draws 27 index letters stacked in equal slots down the view and maps each touch back to a slot.
 * A press or drag onto a new slot stores it in choose, tells the listener, shows the letter in the
 * dialog TextView and redraws the letter highlighted. Lifting or cancelling clears choose, the
 * background tint and the dialog. The listener and the dialog are both optional and are checked
 * for null.
 */
package com.meldatro.andr.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 医生列表右侧的字母条：A 到 Z 再加 "#"。按住或滑动时把当前字母交给监听器，
 * 并在 setTextView 给的浮层里显示这个字母，松手后浮层隐藏。
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	private TextView textDialog;
	/**
	 * Index into LETTERS of the highlighted letter, or -1 while nothing is touched.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 12sp converted to pixels for this screen, so the letter size follows the user's font
		// scale.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		// Before layout the height is 0 and there is nothing to divide into slots.
		if (height == 0) {
			return;
		}
		float slot = (float) height / LETTERS.length;
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			paint.setFakeBoldText(i == choose);
			// 字母画在自己那一格的中间
			float y = slot * i + slot / 2 - (paint.descent() + paint.ascent()) / 2;
			// Example: a height of 540 gives a slot of 20, so letter 1 is centred at 30. Ascent is
			// negative, so subtracting half of descent plus ascent moves the baseline down and
			// centres the glyph.
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int height = getHeight();
		// Maps y to a slot. With a height of 540, y = 100 gives 100 / 540 * 27 = 5, which is F. A
		// y at or below the bottom edge gives 27 or more, which the range check below ignores.
		int index = height == 0 ? -1 : (int) (event.getY() / height * LETTERS.length);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundColor(Color.parseColor("#22000000"));
			// Acting only when the slot changes keeps a drag within one letter from calling the
			// listener again on every move.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
				if (textDialog != null) {
					textDialog.setText(LETTERS[index]);
					textDialog.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			if (textDialog != null) {
				textDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		}
		// Returning true claims the whole gesture, so MOVE and UP events keep arriving here even
		// after the finger leaves the view.
		return true;
	}
}
