/*
 * Shows a doctor list sorted by pinyin, with a letter side bar for jumping through it. onCreate
 * shows a full-screen loading dialog and wires the views in initViews, which dismisses that dialog
 * again. It then calls initData, which either shows a no-network message or calls filledData.
 * filledData sends a GET request through the inherited netUtil; on result code 1000 the reply data
 * becomes SortModel items, sorted with pinyinComparator and bound through a new SortAdapter. The
 * adapter field stays null until that reply arrives, and both the side bar and item clicks read
 * it.
 */
package com.meldatro.andr.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldatro.andr.IcallBack.ICallBack_Other;
import com.meldatro.andr.IcallBack.ICallBack_Return;
import com.meldatro.andr.R;
import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.lib.common.INetCallBack;
import com.meldatro.andr.lib.common.INetCallBack_Error;
import com.meldatro.andr.lib.common.NetUtil;
import com.meldatro.andr.lib.data.DoctorDataManager;
import com.meldatro.andr.lib.model.JsonModel;
import com.meldatro.andr.lib.model.UserInfo;
import com.meldatro.andr.sortlistview.CharacterParser;
import com.meldatro.andr.sortlistview.PinyinComparator;
import com.meldatro.andr.sortlistview.SideBar;
import com.meldatro.andr.sortlistview.SortAdapter;
import com.meldatro.andr.sortlistview.SortModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorListActivity extends BaseActivity {

    Context ctx;
	Dialog lodingDialog;
	
	FrameLayout mainview;
	TextView txtEmpty;

	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;


	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	
	private CharacterParser characterParser;
	private List<SortModel> sourceDateList;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_list);

		ctx = this;

		// Shown before the views are wired and dismissed at the end of initViews, so it only
		// covers setup inside onCreate; the wait for the network reply uses the round process
		// dialog instead.
		lodingDialog = new Dialog(ctx,R.style.Dialog_Fullscreen);
		lodingDialog.setContentView(R.layout.layout_loding_dialog);
		lodingDialog.show();
		
		// 标题
		SetTitle("医生库");
		showReturn();
		initViews();
		initData();


		setCallBack_Return(new ICallBack_Return() {
			@Override
			public void postExec() {
				finish();
			}
		});
		
		// Registered with an empty body, so the other title action does nothing on this screen.
		setCallBack_Other(new ICallBack_Other() {

			@Override
			public void postExec() {
				
			}
		});

	}

	private void initData() {
		// Without a network the list frame is hidden and the empty text takes its place; no
		// request is sent, so adapter stays null.
		if (!NetUtil.isNetworkConnected(ctx)) {
			mainview.setVisibility(View.GONE);
			txtEmpty.setVisibility(View.VISIBLE);
			txtEmpty.setText(R.string.empty_string_no_network);

		} else {
			filledData();
		}
	}
	
	private void initViews() {

		mainview = (FrameLayout)findViewById(R.id.mainview);
		txtEmpty = (TextView)findViewById(R.id.txtEmpty);
		
		txtEmpty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		
		
		//实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar)findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
				if(position != -1){
					sortListView.setSelection(position);
				}
				
			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent in = new Intent(DoctorListActivity.this,DoctorDetailActivity.class);
				
				// Reads the item through adapter, so a click can only come once a list has been
				// bound; the doctor's user_id is passed to DoctorDetailActivity under the key
				// doctor_user_id.
				Long doctor_user_id = ((SortModel)adapter.getItem(position)).getUser_id();
				
				in.putExtra("doctor_user_id", doctor_user_id);
				startActivityForResult(in, 100);
			}
		});
		
		lodingDialog.dismiss();
		
	}

	
	
	void filledData() {

		UserInfo loginInfo = KApplication.loginInfo;

		// Shown here and dismissed in both the error and the success callbacks, so every outcome
		// of the request closes it.
		showRoundProcessDialog(ctx);

		Map<String, Object> maps = new HashMap<String, Object>();

		
		maps.put("anycode", "1234");
		
		
		
		String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root,
				R.string.json_doctor_list, maps);

		netUtil.setCallBack_Error(new INetCallBack_Error() {

			@Override
			public void postExec(String exString) {
				dismissRoundProcessDialog();
			}
		});

		netUtil.setCallBack(new INetCallBack() {

			@Override
			public void postExec(JsonModel _JsonModel) {
				// 1000 is the success code; any other code shows the server's error in a toast and
				// leaves any earlier list in place.
				if (_JsonModel.get_resultCode() == 1000) {
					// Each successful reply builds a new list and a new SortAdapter, replacing the
					// previous one rather than updating it.
					List<SortModel> sourceDateList1 = DoctorDataManager
							.getInstanct().loadList(_JsonModel.get_data());

					//将字符列表数据转换为List模型数组，并按字母排序
					Collections.sort(sourceDateList1, pinyinComparator);
					//设置列表适配器
					adapter = new SortAdapter(ctx,sourceDateList1);
					sortListView.setAdapter(adapter);
					
				} else {
					Toast.makeText(ctx,
							"数据异常：" + _JsonModel.get_error(),
							Toast.LENGTH_SHORT).show();
				}
				
				dismissRoundProcessDialog();
				
			}
		});

		// Sent only after both callbacks are registered on netUtil.
		netUtil.TransferData_Get(ctx, JSONDataUrl);
	}




}
