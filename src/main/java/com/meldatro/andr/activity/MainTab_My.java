/*
 * Profile tab that shows the logged-in user's name, sex, age, history flag and avatar from
 * KApplication.loginInfo. It hosts the ask and test history fragments in one container and
 * switches between them with show and hide. The visibility checkbox sends can_see to the server
 * and, on success, stores the returned user and calls KApplication.initLoginUser. setupView must
 * run before initUserDetail and addEvents, which use its fields, and an Event_MainTab_My re-runs
 * initUserDetail.
 */
package com.meldatro.andr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.image.CircleSmartImageView;
import com.meldatro.andr.R;
import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.event.Event_MainTab_My;
import com.meldatro.andr.event.Event_MyAsk_History;
import com.meldatro.andr.event.Event_MyTest;
import com.meldatro.andr.lib.common.DateUtil;
import com.meldatro.andr.lib.common.INetCallBack;
import com.meldatro.andr.lib.common.INetCallBack_Error;
import com.meldatro.andr.lib.common.LogTM;
import com.meldatro.andr.lib.data.UserDataManager;
import com.meldatro.andr.lib.model.JsonModel;
import com.meldatro.andr.lib.model.UserInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainTab_My extends BaseFragment {
	Context ctx;
	View rootView;
	
	/**
	 * These tab fields outlive the view, so the null checks in onCreateView keep the same
	 * instances when it runs again.
	 */
	private My_Ask_Fragment tab01;
	private My_Test_Fragment tab02;
	
	private TextView txt_my_ask_list,txt_my_test_list;
	
	// 个人资料
	RelativeLayout rlayout_user_profile;
	RelativeLayout rlayout_doctorlist_go;
	TextView user_name, user_age, user_sex, user_history;
	CircleSmartImageView user_head;
	
    // --- 可见否
	CheckBox chk_cansee;
	public final static int NONE = 0;
	public final static int UPDATEUSER = 1;

	/**
	 * Holds the last can_see value sent: 1 when checked, 0 otherwise.
	 */
	int ischeck;
  
	TextView txt_include_Title;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	
	TextView txt_other;

	String tagA = "A";
	String tagB = "B";
	/**
	 * Index order follows the order the tabs are added in onCreateView: 0 is tab01 and 1 is tab02,
	 * matching the switchFragment calls.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	
	public void updateFlag(Event_MainTab_My event) {
		initUserDetail();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.view_my, container,false);
		ctx = rootView.getContext();
		EventBus.getDefault().register(this, "updateFlag",
				Event_MainTab_My.class);

		setupView();
		
		if (tab01 == null) {
			tab01 = new My_Ask_Fragment();
		}
		if (tab02 == null) {
			tab02 = new My_Test_Fragment();
		}
		fragments.add(tab01);
		fragments.add(tab02);
		fragmentManager = getChildFragmentManager();
		// Both tabs are added to the same container in one transaction, and tab02 is hidden at
		// once, so the ask list shows first. commitAllowingStateLoss does not throw if state was
		// already saved, but the transaction may then be lost on restore.
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.fragment_container, tab01);
		fragmentTransaction.add(R.id.fragment_container, tab02);
 
		fragmentTransaction.show(tab01).hide(tab02);
		fragmentTransaction.commitAllowingStateLoss();

		// initUserDetail runs before addEvents, so its setChecked call cannot trigger the checkbox
		// listener and send a request on startup.
		initUserDetail();
		addEvents(rootView.getContext());

		return rootView;
	}
	
	/**
	 * Shows the fragment at the given index and hides every other one. For index 1, tab01 is
	 * hidden and tab02 is shown in one faded transaction.
	 */
	private void switchFragment(int index){
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		for (int i = 0; i < fragments.size(); i++) {
			if(index == i){
				fragmentTransaction.show(fragments.get(index));
			}else {
				fragmentTransaction.hide(fragments.get(i));
			}
		}
		fragmentTransaction.commit();
	}

	public void initUserDetail() {
		UserInfo user = KApplication.loginInfo;
		if (KApplication.hasLoginInfo()) {
			LogTM.I(user.getNickname());
			user_name.setText(user.getNickname());
			// Gender 1 and 2 map to male and female text; any other value clears the field.
			if (user.getGender() == 1) {
				user_sex.setText("男");
			} else if (user.getGender() == 2) {
				user_sex.setText("女");
			} else {
				user_sex.setText("");
			}
			if(user.getBirth_date()==null){
				user_age.setText("保密");
			}else{
				// If getAge throws, the error is only logged and the age text keeps its previous
				// value.
				try {
					user_age.setText(DateUtil.getAge(user.getBirth_date()).toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(user.getHistory().length()>0){
				user_history.setText("有");
			}else{
				user_history.setText("无");
			}
			
			user_head.setImageUrl(user.getAvatar(), R.drawable.bg_noimage);
			// A null can_see leaves the checkbox as it is. setChecked fires the listener only when
			// the state changes, so a later refresh that brings a different value sends an update
			// request.
			if(user.getCanSee()!=null){
				chk_cansee.setChecked(user.getCanSee() == 1 ? true : false);	
			}
		}
	}

	private void setupView() {
		txt_my_ask_list = (TextView) rootView.findViewById(R.id.txt_my_ask_list);
		txt_my_test_list = (TextView) rootView.findViewById(R.id.txt_my_test_list);
		txt_my_ask_list.setSelected(true);
		txt_my_test_list.setSelected(false);
		
		rlayout_user_profile = (RelativeLayout) rootView
				.findViewById(R.id.rlayout_user_profile);
		rlayout_doctorlist_go = (RelativeLayout) rootView
				.findViewById(R.id.rlayout_doctorlist_go);

		chk_cansee = (CheckBox) rootView.findViewById(R.id.chk_cansee);

		user_head = (CircleSmartImageView) rootView.findViewById(R.id.user_head);
		user_name = (TextView) rootView.findViewById(R.id.user_name);
		user_age = (TextView) rootView.findViewById(R.id.user_age);
		user_sex = (TextView) rootView.findViewById(R.id.user_sex);
		user_history = (TextView) rootView.findViewById(R.id.user_history);

		txt_other = (TextView) rootView.findViewById(R.id.txt_other);
		txt_other.setText("编辑");
		txt_other.setVisibility(View.VISIBLE);
		
		txt_include_Title = (TextView) rootView
				.findViewById(R.id.txt_include_Title);
		txt_include_Title.setText("我的");
	}

	private void addEvents(final Context context) {
		/* 可见否 */
		chk_cansee
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// buttonView.isChecked() equals isChecked here, and the checkbox is not
						// reverted if the request fails.
						ischeck = buttonView.isChecked() ? 1 : 0;

						Map<String, Object> maps = new HashMap<String, Object>();
						maps.put("anycode", "1234");
						maps.put("user_id",
								KApplication.loginInfo.getUser_id());
						maps.put("mobile", KApplication.loginInfo.getMobile());
						maps.put("can_see", ischeck);

						String JSONDataUrl = netUtil.spellUrl(ctx,
								R.string.json_root, R.string.json_user_updatecan, maps);
						// The dialog is shown before the request and closed by the error callback
						// and by both branches of the result callback.
						showRoundProcessDialog(ctx);
						netUtil.setCallBack_Error(new INetCallBack_Error() {
							@Override
							public void postExec(String exString) {
								dismissRoundProcessDialog();
							}
						});
						netUtil.setCallBack(new INetCallBack() {

							@Override
							public void postExec(JsonModel _JsonModel) {
								if (_JsonModel.get_resultCode() == 1000) {
									UserInfo user = UserDataManager
											.getInstanct().loadUser(
													(JSONObject) _JsonModel
															.get_data());
									// The loaded user gets the current login user's id before it
									// is written with setUserToAppDB.
									user.setId(KApplication.loginInfo.getId());
									UserDataManager.getInstanct()
											.setUserToAppDB(user);
									KApplication.initLoginUser();
									MessageShow("修改成功");
								} else {
									MessageShow("修改失败");
								}
								dismissRoundProcessDialog();
							}
						});
						netUtil.TransferData_Get(ctx, JSONDataUrl);
					}
				});

		/* 资料 */
		rlayout_user_profile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(context, MyProfileActivity.class);
				startActivity(in);
			}
		});

		/* 我的医生 */
		rlayout_doctorlist_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(context, DoctorListActivity.class);
				startActivity(in);
			}
		});

		txt_my_ask_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				txt_my_ask_list.setSelected(true);
				txt_my_test_list.setSelected(false);
				switchFragment(0);
				// postSticky keeps this event for subscribers that register later, so the ask
				// fragment still receives it if it registers afterwards.
				EventBus.getDefault().postSticky(new Event_MyAsk_History());
			}
		});
		
		txt_my_test_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				txt_my_ask_list.setSelected(false);
				txt_my_test_list.setSelected(true);
				switchFragment(1);
				EventBus.getDefault().postSticky(new Event_MyTest());
			}
		});
		txt_other.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Like the profile row, the edit text opens MyProfileActivity.
				Intent mIntent = new Intent(ctx, MyProfileActivity.class);
				startActivity(mIntent);
			}
		});

	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This unregister pairs with the register in onCreateView, so a recreated view does not
		// register twice.
		EventBus.getDefault().unregister(this);
	}
}
