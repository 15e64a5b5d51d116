/*
 * Adds a hidden pull header to a ListView and runs a small state machine from onTouchEvent. DONE
 * keeps the header hidden, PULL_TO_REFRESH and RELEASE_TO_REFRESH follow the finger while the list
 * is at its top, and REFRESHING keeps the header open until onRefreshComplete. showState is the
 * only place that sets state and the tips text, and it sets the header padding for DONE and
 * REFRESHING; during a drag, onTouchEvent sets the padding itself. Every event is still passed on
 * to ListView, so normal scrolling and clicks keep working.
 */
package com.meldatro.andr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldatro.andr.R;
import com.meldatro.andr.lib.common.LogTM;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 带下拉刷新头的 ListView。头部是列表唯一的 header（adapter 的第 0 行是列表第 1 行），
 * 平时用负的顶部内边距藏起来；在列表顶部往下拉时露出，拉过头部高度提示“松开刷新”，
 * 此时松手就显示进度并调用 OnRefreshListener.onRefresh()，直到 onRefreshComplete()。
 */
public class RTPullListView extends ListView {
	private static final String TAG = RTPullListView.class.getSimpleName();

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	/** 手指移动距离与头部露出距离之比，拉起来有点阻力 */
	private static final int RATIO = 2;

	private View headView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;

	/**
	 * The measured height of the header; a top padding of -headHeight hides it entirely.
	 */
	private int headHeight;
	/**
	 * The pull distance, after dividing by RATIO, at which releasing starts a refresh.
	 */
	private int threshold;
	private int state = DONE;
	/**
	 * True while a drag is being measured from startY, the y where the list was last seen at its
	 * top.
	 */
	private boolean recording = false;
	private float startY;

	private OnRefreshListener refreshListener;

	public RTPullListView(Context context) {
		super(context);
		init(context);
	}

	public RTPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RTPullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Inflated without a parent so it can be measured before addHeaderView gives it one.
		headView = LayoutInflater.from(context).inflate(R.layout.pulllist_head, null);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		// Unspecified specs let the header report its natural height before any layout has
		// happened.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// 头部量不出高度时，至少要拉 50dp 才算数
		threshold = Math.max(headHeight,
				(int) (50 * getResources().getDisplayMetrics().density));

		updateLastTime();
		showState(DONE);
		// The header is not selectable and is added before any adapter is set; it shifts the
		// adapter's rows down by one position.
		addHeaderView(headView, null, false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** 刷新结束：收起头部，记下更新时间 */
	public void onRefreshComplete() {
		// The time is updated before the header is hidden, so the next pull shows when this
		// refresh finished.
		updateLastTime();
		showState(DONE);
	}

	/** 滚到最后一行（有页脚时就是页脚） */
	public void setSelectionfoot() {
		int count = getCount();
		if (count > 0) {
			setSelection(count - 1);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press only starts measuring when the first row, the header, is visible; during a
			// refresh the header stays where it is.
			if (getFirstVisiblePosition() == 0 && state != REFRESHING) {
				recording = true;
				startY = ev.getY();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING) {
				break;
			}
			if (!recording && getFirstVisiblePosition() == 0) {
				// 从下面滚回到顶部时才开始算下拉距离
				recording = true;
				startY = ev.getY();
			}
			if (recording) {
				// The cast applies to the raw difference and is followed by integer division by
				// RATIO, so a 301.5px drag gives 301 / 2 = 150.
				int distance = (int) (ev.getY() - startY) / RATIO;
				if (distance > 0) {
					// Example: a 120px header at density 2 makes threshold max(120, 100) = 120, so
					// a release starts a refresh after 240px of finger travel. A padding of
					// distance - headHeight reveals the header from the top, and a distance of 150
					// shows it fully with 30px to spare.
					showState(distance >= threshold ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					setHeadPadding(distance - headHeight);
				} else if (state != DONE) {
					showState(DONE);
				}
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL never starts a refresh, because the gesture was taken away rather than
			// released.
			if (state == RELEASE_TO_REFRESH && ev.getAction() == MotionEvent.ACTION_UP) {
				showState(REFRESHING);
				LogTM.I(TAG, "下拉刷新");
				// Without a listener the refresh ends at once, so the header never stays open.
				if (refreshListener != null) {
					refreshListener.onRefresh();
				} else {
					onRefreshComplete();
				}
			} else if (state != REFRESHING) {
				showState(DONE);
			}
			recording = false;
			break;
		}
		// Passing the event to super leaves scrolling, flinging and item clicks to ListView.
		return super.onTouchEvent(ev);
	}

	private void showState(int newState) {
		state = newState;
		switch (state) {
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh);
			break;
		case RELEASE_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.refreshing);
			// A padding of 0 shows the header at its natural height while loading.
			setHeadPadding(0);
			break;
		default:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh);
			setHeadPadding(-headHeight);
			break;
		}
	}

	private void setHeadPadding(int top) {
		headView.setPadding(headView.getPaddingLeft(), top,
				headView.getPaddingRight(), headView.getPaddingBottom());
	}

	private void updateLastTime() {
		// Formatted with the default locale and time zone on each call.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		lastUpdatedTextView.setText("最近更新：" + time);
	}
}
