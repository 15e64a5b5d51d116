package com.meldatro.andr.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldatro.andr.R;
import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.lib.model.UserInfo;

public class MainTab_My_Empty_Fragment extends BaseFragment {
	LoginFragment loginFragment;
	MainTab_My mainTab_My;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_empty, container, false);
		return view;
	}
	
	/**
	 * mainTab_My is only assigned when a logged-in user exists. If the login fragment is shown,
	 * MainTab_My takes its place, and shows the user when its view is created.
	 */
	public void initUserDetail() {
		if (KApplication.hasLoginInfo()) {
			if (mainTab_My == null) {
				mainTab_My=new MainTab_My();
				getChildFragmentManager().beginTransaction().replace(R.id.relativeLayout1, mainTab_My, "b").commit();
			} else {
				mainTab_My.initUserDetail();
			}
			initUserTab01();
		}
	}
	
	public void initUserTab01() {
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		UserInfo user = KApplication.loginInfo;
		// An id above zero counts as logged in. Both branches replace relativeLayout1 under tag
		// "b", so only one of the two fragments occupies it.
		if (user!=null&&user.getId() > 0) {
			mainTab_My=new MainTab_My();
			getChildFragmentManager().beginTransaction().replace(R.id.relativeLayout1, mainTab_My, "b").commit();
		} else {
			loginFragment=new LoginFragment();
			getChildFragmentManager().beginTransaction().replace(R.id.relativeLayout1, loginFragment, "b").commit();
		}
	}
}
