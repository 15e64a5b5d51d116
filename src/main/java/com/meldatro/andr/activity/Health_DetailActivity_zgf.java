/*
 * Shows a health news item as a list of detail entries, framed by a header with its title and a
 * footer with its update time. onCreate runs initView, initEvent, initListener and initData in
 * that order. The header and footer are inflated first and attached to the list. The
 * HealthNews_Info from the notifyInfo extra then fills them, and a GET request for the item's
 * details follows. The reply is loaded into list and bound by bindData.
 */
package com.meldatro.andr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meldatro.andr.IcallBack.ICallBack_Return;
import com.meldatro.andr.R;
import com.meldatro.andr.adapter.HealthNewsDetail_Adapter;
import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.lib.common.INetCallBack;
import com.meldatro.andr.lib.common.LogTM;
import com.meldatro.andr.lib.common.NetUtil;
import com.meldatro.andr.lib.data.HealthNewsDetailDataManager;
import com.meldatro.andr.lib.model.HealthNewsDetail_Info;
import com.meldatro.andr.lib.model.HealthNews_Info;
import com.meldatro.andr.lib.model.JsonModel;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Health_DetailActivity_zgf extends BaseActivity{

	private Context ctx;
	private ListView lv;
	
	private View head;
	private View foot;
	
	private TextView txt_new_title;  //头部的标题
	private TextView txt_new_date;   //脚部的日期
	private HealthNews_Info notifyInfo;  //详情
	private HealthNewsDetail_Adapter adapter;
	
	private List<HealthNewsDetail_Info> list;
	private HealthNewsDetail_Info info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_detail_zgf1);
		
		ctx = this;
		initView();
		initEvent();
		initListener();
		initData();
		
	}
	
	
	private void initView() {
		lv =(ListView) findViewById(R.id.listview);
		LayoutInflater inflater = getLayoutInflater();
		// Inflated without a parent so they can be handed to the ListView as header and footer
		// views.
		foot = inflater.inflate(R.layout.listview_foot, null);
		head = inflater.inflate(R.layout.listview_head, null);
		txt_new_date = (TextView) foot.findViewById(R.id.txt_new_date);
		txt_new_title =(TextView) head.findViewById(R.id.txt_new_title);
		
	}

	private void initEvent() { 
		SetTitle("健康管家");
		lv.setFocusable(false);   //去掉焦点
		// Header and footer are added here, before bindData sets an adapter.
		lv.addHeaderView(head);  //添加列表头部
		lv.addFooterView(foot);   //添加列表脚部
		Intent intent = getIntent();
		if (intent.hasExtra("notifyInfo")) {
			notifyInfo = (HealthNews_Info) intent.getSerializableExtra("notifyInfo");
		}
		showReturn();
	}

	private void initListener() {
		
		setCallBack_Return(new ICallBack_Return() {
			
			@Override
			public void postExec() {
				finish();
			}
		});
		
	}
	
	/**
	 * Reads notifyInfo directly, so this screen expects to be started with the notifyInfo extra;
	 * the header and footer are filled before any network check, so they show even when offline or
	 * logged out.
	 */
	private void initData() {
		
		txt_new_title.setText(notifyInfo.getTitle());
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateStr = sdf.format(notifyInfo.getUpdated_at());
		txt_new_date.setText(dateStr);
		
		// Network is checked before login, so offline users see the network message even when not
		// logged in; in either case no request is sent.
		if (!NetUtil.isNetworkConnected(ctx)) {
			MessageShow("网络异常，请稍后再试");
		}else if (!KApplication.hasLoginInfo()) {
			MessageShow("请登录再试");
		}else {
			Map<String, Object> maps = new HashMap<String, Object>();
			maps.put("anycode", "1234");
			maps.put("user_id", KApplication.loginInfo.getUser_id());
			maps.put("notify_id", notifyInfo.getNotify_id());
			
			String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root, R.string.json_app_appnotify_detail, maps);
			
			LogTM.I("健康管家详情接口="+JSONDataUrl);
			
			// Only a success callback is set here, and no progress dialog is shown for this
			// request.
			netUtil.setCallBack(new INetCallBack() {
				
				@Override
				public void postExec(JsonModel _JsonModel) {
					
					if (_JsonModel.get_resultCode() == 1000) {
						list = HealthNewsDetailDataManager.getInstanct().loadList(_JsonModel.get_data());
						bindData();
					}else {
						MessageShow("操作失败：" + _JsonModel.get_error());
					}
				}
			});
			
			netUtil.TransferData_Get(ctx, JSONDataUrl);
		}
		
	}

	void bindData() {
		// An empty detail list leaves the ListView without an adapter.
		if (list.size()>0) {
			
			adapter = new HealthNewsDetail_Adapter(ctx, list);
			lv.setAdapter(adapter);
			
		}
	}




}
