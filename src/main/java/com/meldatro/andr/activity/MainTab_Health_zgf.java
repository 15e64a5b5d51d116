/*
 * Loads the first page of health notices for the logged-in user from the server and shows them in
 * a list, or an empty-state layout when the list is empty. onCreateView wires the views,
 * subscribes to Event_Health and starts the load, and every such event repeats the same load. The
 * network callback stores the parsed list in notifyInfos, and bindData then switches between the
 * list and the empty layout. Tapping an item opens Health_DetailActivity_zgf with that notice
 * passed as a serializable extra.
 */
package com.meldatro.andr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldatro.andr.R;
import com.meldatro.andr.adapter.HealthNews_Adapter_zgf;
import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.event.Event_Health;
import com.meldatro.andr.lib.common.INetCallBack;
import com.meldatro.andr.lib.common.LogTM;
import com.meldatro.andr.lib.common.NetUtil;
import com.meldatro.andr.lib.data.HealthNewsDataManager;
import com.meldatro.andr.lib.model.HealthNews_Info;
import com.meldatro.andr.lib.model.JsonModel;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainTab_Health_zgf extends BaseFragment {
	private View rootView;
	private ListView lv_msg_any;
	private RelativeLayout layout_empty;
	private TextView txt_empty;
	private List<HealthNews_Info> notifyInfos = null;
	private HealthNews_Adapter_zgf healthNews_Adapter;
	private Context ctx;
	private TextView txt_include_Title;

	/**
	 * Runs for every Event_Health while the view exists and refetches the list, replacing
	 * notifyInfos and the adapter.
	 */
	public void updateFlag(Event_Health event) {
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.view_health, container, false);
		ctx = rootView.getContext();
		// The handler is looked up by this string, so renaming updateFlag stops delivery without a
		// compile error. onDestroyView unregisters it.
		EventBus.getDefault().register(this, "updateFlag", Event_Health.class);
		// initView must run first, because initEvent and bindData use the view fields it assigns.
		initView();
		initEvent();
		initData();
		return rootView;
	}

	private void initView() {
		lv_msg_any = (ListView) rootView.findViewById(R.id.lv_msg_any);
		layout_empty = (RelativeLayout) rootView
				.findViewById(R.id.layout_empty);
		txt_empty = (TextView) rootView.findViewById(R.id.txt_empty);
		txt_include_Title = (TextView) rootView
				.findViewById(R.id.txt_include_Title);
	}

	private void initEvent() {
		txt_include_Title.setText("健康管家");

		// The empty layout gets a click listener that does nothing, so taps on it are consumed;
		// txt_empty is left without one.
		layout_empty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		txt_empty.setOnClickListener(null);
		lv_msg_any.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent it = new Intent(ctx, Health_DetailActivity_zgf.class);
				// position is used directly as the index into notifyInfos because no header view is
				// added to this list.
				HealthNews_Info notifyInfo = notifyInfos.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("notifyInfo", notifyInfo);
				it.putExtras(bundle);
				startActivity(it);
			}
		});
	}

	private void initData() {
		addDataForListView();
	}

	private void addDataForListView() {
		// Both guards end the load after a toast only, so notifyInfos and the list keep whatever
		// they showed before.
		if (!NetUtil.isNetworkConnected(ctx)) {
			MessageShow("网络异常，请稍后再试");
			return;
		}
		if (!KApplication.hasLoginInfo()) {
			MessageShow("请登录再试");
			return;
		}

		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("anycode", "1234");
		maps.put("user_id", KApplication.loginInfo.getUser_id());
		// Only page 1 is ever requested; this fragment has no paging.
		maps.put("page", 1);// page
		String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root,
				R.string.json_app_appnotify2, maps);
		LogTM.I("健康管家列表接口=" + JSONDataUrl);
		// The callback is attached before TransferData_Get so the response reaches this handler;
		// result code 1000 is the only one treated as success.
		netUtil.setCallBack(new INetCallBack() {

			@Override
			public void postExec(JsonModel _JsonModel) {
				if (_JsonModel.get_resultCode() == 1000) {
					notifyInfos = HealthNewsDataManager.getInstanct().loadList(
							_JsonModel.get_data());
					bindData();
				} else {
					MessageShow("操作失败：" + _JsonModel.get_error());
				}
			}
		});
		netUtil.TransferData_Get(ctx, JSONDataUrl);
	}

	void bindData() {
		// On an empty result any earlier adapter stays attached but the list is hidden; each
		// non-empty result builds a new adapter.
		if (notifyInfos.size() > 0) {
			healthNews_Adapter = new HealthNews_Adapter_zgf(ctx, notifyInfos);
			lv_msg_any.setAdapter(healthNews_Adapter);
			lv_msg_any.setVisibility(View.VISIBLE);
			layout_empty.setVisibility(View.GONE);
		} else {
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
