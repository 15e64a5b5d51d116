/*
 * Hosts MainTab_Health_zgf inside an empty container layout through the child fragment manager, so
 * the nested fragment is tied to this tab's lifecycle.
 */
package com.meldatro.andr.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldatro.andr.R;

public class MainTab_Health_Empty_Fragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_empty, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView has inflated relativeLayout1; replace rather than add keeps a
		// single child, tagged "b", if this runs again.
		getChildFragmentManager().beginTransaction().replace(R.id.relativeLayout1, new MainTab_Health_zgf(), "b").commit();
	}
}
