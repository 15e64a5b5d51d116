/*
 * Home tab that shows the logged-in user's ask history and offers buttons to start a test or a new
 * ask; the history comes from AskDataManager's stored list and is not fetched here. initData fills
 * askInfos, and BindData switches between the pull list and an empty text that also opens
 * AskActivity. Pull-to-refresh and the footer only start a thread that waits one second and then
 * posts a message to myHandler. That message ends the refresh animation or hides the footer
 * progress, and neither path changes askInfos. An Event_MainTab_Index reloads the list.
 */
package com.meldatro.andr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldatro.andr.R;
import com.meldatro.andr.adapter.Index_History_Any_Adapter;
import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.event.Event_MainTab_Index;
import com.meldatro.andr.lib.data.AskDataManager;
import com.meldatro.andr.lib.model.AskInfo;
import com.meldatro.andr.view.RTPullListView;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MainTab_Index extends BaseFragment {

	/**
	 * Only LOAD_MORE_SUCCESS and LOAD_NEW_INFO are sent by this class. The other cases do
	 * nothing.
	 */
	private static final int INTERNET_FAILURE = -1;
	private static final int LOAD_SUCCESS = 1;
	private static final int LOAD_MORE_SUCCESS = 3;
	private static final int NO_MORE_INFO = 4;
	private static final int LOAD_NEW_INFO = 5;

	ImageButton imgbtn_test, imgbtn_main, imgbtn_ask;
	Context ctx;
	View rootView;
	int page = 1;
	TextView txtEmpty, txt_include_Title;
	RTPullListView pullListView;
	RelativeLayout footerView;
	Index_History_Any_Adapter history_Any_Adapter;
	List<AskInfo> askInfos = null;
	ProgressBar moreProgressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.view_index, container, false);
		ctx = rootView.getContext();
		// EventBus finds the handler by the "updateReadFlag" prefix, and the MainThread suffix on
		// updateReadFlagMainThread makes it run on the main thread, so it can touch views.
		EventBus.getDefault().register(this, "updateReadFlag",
				Event_MainTab_Index.class);
		initView();
		initEvent();
		initListener();
		initData();
		return rootView;
	}

	public void updateReadFlagMainThread(Event_MainTab_Index event) {
		initData();
	}

	private void initView() {
		imgbtn_test = (ImageButton) rootView.findViewById(R.id.imgbtn_test);
		imgbtn_ask = (ImageButton) rootView.findViewById(R.id.imgbtn_ask);
		imgbtn_main = (ImageButton) rootView.findViewById(R.id.imgbtn_main);

		pullListView = (RTPullListView) rootView
				.findViewById(R.id.lv_history_any);
		pullListView.setVisibility(View.GONE);
		// The footer layout is inflated without a parent, and only its list_footview child is
		// added to the list; moreProgressBar is looked up in that same inflated tree.
		View view_foot = LayoutInflater.from(getActivity()).inflate(
				R.layout.pulllist_footview, null);
		footerView = (RelativeLayout) view_foot
				.findViewById(R.id.list_footview);
		moreProgressBar = (ProgressBar) view_foot
				.findViewById(R.id.footer_progress);
		pullListView.addFooterView(footerView);

		txtEmpty = (TextView) rootView.findViewById(R.id.txtEmpty);
		txt_include_Title = (TextView) rootView
				.findViewById(R.id.txt_include_Title);
	}

	private void initEvent() {
		txt_include_Title.setText("素问");
	}

	private void initListener() {
		imgbtn_test.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(ctx, ZTestActivity.class);
				startActivity(in);
			}
		});
		imgbtn_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		imgbtn_ask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(ctx, AskActivity.class);
				startActivity(in);
			}
		});

		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent in = new Intent(ctx, AskingActivity.class);
				// Positions are shifted by one relative to askInfos: list position 1 maps to askInfos
				// index 0.
				AskInfo askInfoTemp = askInfos.get(position - 1);
				in.putExtra("ask_id", askInfoTemp.getAsk_id());
				// Session_id is a nullable object. A positive id means a session exists, so the
				// session and doctor ids are passed; otherwise the ask text goes in as
				// ask_content. a_content is sent in both cases.
				if (askInfoTemp.getSession_id() != null
						&& askInfoTemp.getSession_id() > 0) {
					in.putExtra("SessionId", askInfoTemp.getSession_id());
					in.putExtra("doctor_id", askInfoTemp.getDoctor_user_id());
				} else {
					in.putExtra("ask_content", askInfoTemp.getAsk_content());
				}
				in.putExtra("a_content", askInfoTemp.getAsk_content());
				in.putExtra("a_attachment", askInfoTemp.getAsk_attachment());
				// The last date is formatted to minute precision, with no seconds, in the device's
				// default time zone before being passed as a string.
				DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String dateStr = sdf.format(askInfoTemp.getLast_date());
				in.putExtra("a_date", dateStr);
				startActivity(in);
			}
		});

		pullListView.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			public void onRefresh() {

				// The sleep runs off the UI thread and the message goes to myHandler, which runs
				// handleMessage on the thread that created it. If the sleep is interrupted, no
				// message is sent and the refresh indicator is never closed.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
							myHandler.sendEmptyMessage(LOAD_NEW_INFO);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});

		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress bar is shown at once and hidden one second later by the
				// LOAD_MORE_SUCCESS case.
				moreProgressBar.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(1000);

							myHandler.sendEmptyMessage(LOAD_MORE_SUCCESS);

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});

		txtEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ctx, AskActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		// askInfos starts empty on the first call, so BindData never sees null while logged out.
		// When logged out, a later call rebinds whatever askInfos already holds.
		if (askInfos == null) {
			askInfos = new ArrayList<AskInfo>();
		}
		if (!KApplication.hasLoginInfo()) {
			BindData();
		} else {
			// When logged in, askInfos is replaced by the list stored for this user id.
			askInfos = AskDataManager.getInstanct().getListFromApp(
					KApplication.loginInfo.getUser_id());
			BindData();
		}
	}

	void BindData() {
		// Each non-empty bind builds a new adapter, so a reload after an event replaces the list
		// contents rather than appending to them.
		if (askInfos.size() == 0) {
			pullListView.setVisibility(View.GONE);
			txtEmpty.setVisibility(View.VISIBLE);
		} else {
			history_Any_Adapter = new Index_History_Any_Adapter(ctx, askInfos);
			pullListView.setAdapter(history_Any_Adapter);
			pullListView.setVisibility(View.VISIBLE);
			txtEmpty.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	// ----更新----
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INTERNET_FAILURE:

				break;
			case LOAD_SUCCESS:
				break;
			case LOAD_MORE_SUCCESS:
				moreProgressBar.setVisibility(View.GONE);
				pullListView.setSelectionfoot();
				break;

			case NO_MORE_INFO:
				break;
			case LOAD_NEW_INFO:
				pullListView.onRefreshComplete();
				break;
			}
		}
	};
}
