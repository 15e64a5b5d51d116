/*
 * Shows page 1 of the logged-in user's notifications in a list, or an empty-state layout when none
 * come back, and opens Health_DetailActivity for a tapped item. onCreateView finds the views,
 * wires the clicks and starts the first load. Posting an Event_Health on the default EventBus
 * reloads the list through updateFlag. The downloaded list is kept in notifyInfos so that an item
 * click can map the tapped position back to the NotifyInfo shown in that row.
 */
package com.meldatro.andr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldatro.andr.R;
import com.meldatro.andr.adapter.Health_Msg_Any_Adapter;
import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.event.Event_Health;
import com.meldatro.andr.lib.common.INetCallBack;
import com.meldatro.andr.lib.common.NetUtil;
import com.meldatro.andr.lib.data.NotifyDataManager;
import com.meldatro.andr.lib.model.JsonModel;
import com.meldatro.andr.lib.model.NotifyInfo;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainTab_Health extends BaseFragment {

	private View rootView;
	private Context ctx;
	private TextView txt_empty;
	private ListView lv_msg_any;
	private RelativeLayout layout_empty;
	private Health_Msg_Any_Adapter health_Msg_Any_Adapter;
	
	/**
	 * Null until the first successful load; bindData and item clicks read it, and each successful
	 * load replaces it.
	 */
	private List<NotifyInfo> notifyInfos=null;

	/**
	 * EventBus calls this by the method name given in register; any Event_Health posted to the
	 * default bus triggers a full reload, whatever the event holds.
	 */
	public void updateFlag(Event_Health event) {
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.view_health, container, false);
		ctx=rootView.getContext();
		// Registering here pairs with the unregister call in onDestroyView, so events reload the
		// list only while a view exists.
		EventBus.getDefault().register(this, "updateFlag", Event_Health.class);

		initView();
		initEvent();

		initData();
		return rootView;
	}

	private void initView() {
		lv_msg_any = (ListView) rootView.findViewById(R.id.lv_msg_any);
		layout_empty = (RelativeLayout) rootView.findViewById(R.id.layout_empty);
		txt_empty = (TextView) rootView.findViewById(R.id.txt_empty);
	}

	private void initEvent() {
		// Even an empty OnClickListener makes the layout clickable, so taps on the empty state are
		// consumed here and do nothing.
		layout_empty.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		txt_empty.setOnClickListener(null);
		lv_msg_any.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ctx,Health_DetailActivity.class);
				// The position indexes notifyInfos directly, which matches the list handed to the
				// adapter in bindData.
				NotifyInfo notifyInfo = notifyInfos.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("notify",notifyInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		addDataForListView();
	}

	/**
	 * Without a network or login info it only shows a message and sends nothing, leaving the
	 * current list or empty view as it was. Otherwise it requests page 1 with the user id; on
	 * result code 1000 it stores the list and calls bindData, and other codes show the server
	 * error.
	 */
	private void addDataForListView() {
		if(!NetUtil.isNetworkConnected(ctx)){
			MessageShow("网络异常，请稍后再试");
		}else if(!KApplication.hasLoginInfo()) {
			MessageShow("请登录再试");
		}else{
			Map<String, Object> maps = new HashMap<String, Object>();
			maps.put("anycode", "1234");
			maps.put("user_id", KApplication.loginInfo.getUser_id());
			maps.put("page", 1);
			String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root,
					R.string.json_app_appnotify, maps);
			
			netUtil.setCallBack(new INetCallBack() {
				@Override
				public void postExec(JsonModel _JsonModel) {
					if (_JsonModel.get_resultCode() == 1000) {
						notifyInfos = NotifyDataManager.getInstanct().loadList(_JsonModel.get_data());
						bindData();
					} else {
						MessageShow("操作失败：" + _JsonModel.get_error());
					}
				}
			});
			netUtil.TransferData_Get(ctx, JSONDataUrl);
		}
	}

	/**
	 * When the list has items it builds a new adapter for this load and shows the ListView; an
	 * empty list hides the ListView and shows layout_empty.
	 */
	void bindData(){
		if (notifyInfos.size() > 0) {
			health_Msg_Any_Adapter = new Health_Msg_Any_Adapter(ctx,notifyInfos);
			lv_msg_any.setAdapter(health_Msg_Any_Adapter);
			lv_msg_any.setVisibility(View.VISIBLE);
			layout_empty.setVisibility(View.GONE);
		}else{
			lv_msg_any.setVisibility(View.GONE);
			layout_empty.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
}
