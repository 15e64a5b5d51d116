/*
 * Runs the first page of a questionnaire with six questions, each made of a tappable row, a title
 * text and a two-button RadioGroup. Tapping a row collapses and unchecks every group and greys
 * every title, then opens the tapped group and highlights its title, so at most one answer is
 * selected at a time. The checked-change listener stores the chosen button's id in
 * checkRadioButtonId. The action set by showOther turns that id into score points on test_EnInfo
 * and passes the object to ZTest2Activity. initView must run before any tap, because the listeners
 * read the fields it fills.
 */
package com.meldatro.andr.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.meldatro.andr.IcallBack.ICallBack_Other;
import com.meldatro.andr.IcallBack.ICallBack_Return;
import com.meldatro.andr.R;
import com.meldatro.andr.lib.common.IntUtil;
import com.meldatro.andr.lib.model.Test_EnInfo;

public class ZTest1Activity extends BaseActivity {

	LinearLayout layout_test1x, layout_test2x, layout_test3x, layout_test4x,
			layout_test5x, layout_test6x;

	TextView txt_test1x0, txt_test2x0, txt_test3x0, txt_test4x0, txt_test5x0,
			txt_test6x0;

	RadioGroup r_group_test1x1, r_group_test2x1, r_group_test3x1,
			r_group_test4x1, r_group_test5x1, r_group_test6x1;

	RadioButton rbtn_test1x1X1, rbtn_test1x1X2, rbtn_test2x1X1,
			rbtn_test2x1X2, rbtn_test3x1X1, rbtn_test3x1X2, rbtn_test4x1X1,
			rbtn_test4x1X2, rbtn_test5x1X1, rbtn_test5x1X2, rbtn_test6x1X1,
			rbtn_test6x1X2;

	/**
	 * Id of the radio button picked in the open question, or -1 when none is picked;
	 * closeAllLayout resets it, so an answer from a previously opened question is never carried
	 * over.
	 */
	int checkRadioButtonId = -1;

	/**
	 * Created on the first press of the next action and kept for the life of the activity, so each
	 * press adds to the scores already stored.
	 */
	Test_EnInfo test_EnInfo;
	Context ctx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_ac_test_a_1);
		ctx = this;
		
		SetTitle("中医体检");

		showReturn();
		setCallBack_Return(new ICallBack_Return() {

			@Override
			public void postExec() {
				finish();
			}

		});

		showOther("下一题");
		setCallBack_Other(new ICallBack_Other() {

			@Override
			public void postExec() {
				// 存储测试属性
				if (test_EnInfo == null) {
					test_EnInfo = new Test_EnInfo();
				}

				// Android view ids are positive, so any value above 0 means a button is checked;
				// -1 leads to a toast asking for a choice instead of moving on.
				if (checkRadioButtonId > 0) {
					// The first button of a question adds 1 point and the second adds 2: with
					// s_qixu at 1, choosing rbtn_test1x1X2 stores 3. Only questions 1 and 2 change
					// a score; a choice in questions 3 to 6 still passes the check above and moves
					// on with the scores unchanged.
					if (rbtn_test1x1X1.getId() == checkRadioButtonId) {
						// 气虚
						int temp = IntUtil.getInstance().getIntFromInteger(
								test_EnInfo.getS_qixu(), 0);
						test_EnInfo.setS_qixu(temp + 1);
					} else if (rbtn_test1x1X2.getId() == checkRadioButtonId) {
						int temp = IntUtil.getInstance().getIntFromInteger(
								test_EnInfo.getS_qixu(), 0);
						test_EnInfo.setS_qixu(temp + 2);
					} else if (rbtn_test2x1X1.getId() == checkRadioButtonId) {
						// 阴虚
						int temp = IntUtil.getInstance().getIntFromInteger(
								test_EnInfo.getS_yinxu(), 0);
						test_EnInfo.setS_yinxu(temp + 1);
					} else if (rbtn_test2x1X2.getId() == checkRadioButtonId) {
						int temp = IntUtil.getInstance().getIntFromInteger(
								test_EnInfo.getS_yinxu(), 0);
						test_EnInfo.setS_yinxu(temp + 2);
					} else if (rbtn_test3x1X1.getId() == checkRadioButtonId) {

					} else if (rbtn_test3x1X2.getId() == checkRadioButtonId) {

					} else if (rbtn_test4x1X1.getId() == checkRadioButtonId) {

					} else if (rbtn_test4x1X2.getId() == checkRadioButtonId) {

					} else if (rbtn_test5x1X1.getId() == checkRadioButtonId) {

					} else if (rbtn_test5x1X2.getId() == checkRadioButtonId) {

					} else if (rbtn_test6x1X1.getId() == checkRadioButtonId) {

					} else if (rbtn_test6x1X2.getId() == checkRadioButtonId) {

					} else {

					}

					// The whole test_EnInfo object goes in the extra "test_result_data". This
					// activity is not finished, so going back returns here with the same
					// accumulated scores.
					Intent mIntent = new Intent(ctx, ZTest2Activity.class);
					mIntent.putExtra("test_result_data", test_EnInfo);
					ctx.startActivity(mIntent);
				} else {
					Toast.makeText(ctx, "请进行选中，然后再进行下一题", Toast.LENGTH_SHORT)
							.show();
				}

			}

		});

		initView();
	}

	private void initView() {
		layout_test1x = (LinearLayout) findViewById(R.id.test1x);
		layout_test2x = (LinearLayout) findViewById(R.id.test2x);
		layout_test3x = (LinearLayout) findViewById(R.id.test3x);
		layout_test4x = (LinearLayout) findViewById(R.id.test4x);
		layout_test5x = (LinearLayout) findViewById(R.id.test5x);
		layout_test6x = (LinearLayout) findViewById(R.id.test6x);
		layout_test1x.setOnClickListener(layout_OnClickListener);
		layout_test2x.setOnClickListener(layout_OnClickListener);
		layout_test3x.setOnClickListener(layout_OnClickListener);
		layout_test4x.setOnClickListener(layout_OnClickListener);
		layout_test5x.setOnClickListener(layout_OnClickListener);
		layout_test6x.setOnClickListener(layout_OnClickListener);

		txt_test1x0 = (TextView) findViewById(R.id.test1x0);
		txt_test2x0 = (TextView) findViewById(R.id.test2x0);
		txt_test3x0 = (TextView) findViewById(R.id.test3x0);
		txt_test4x0 = (TextView) findViewById(R.id.test4x0);
		txt_test5x0 = (TextView) findViewById(R.id.test5x0);
		txt_test6x0 = (TextView) findViewById(R.id.test6x0);

		r_group_test1x1 = (RadioGroup) findViewById(R.id.test1x1);
		r_group_test2x1 = (RadioGroup) findViewById(R.id.test2x1);
		r_group_test3x1 = (RadioGroup) findViewById(R.id.test3x1);
		r_group_test4x1 = (RadioGroup) findViewById(R.id.test4x1);
		r_group_test5x1 = (RadioGroup) findViewById(R.id.test5x1);
		r_group_test6x1 = (RadioGroup) findViewById(R.id.test6x1);

		r_group_test1x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		r_group_test2x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		r_group_test3x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		r_group_test4x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		r_group_test5x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		r_group_test6x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);

		rbtn_test1x1X1 = (RadioButton) findViewById(R.id.test1x1X1);
		rbtn_test1x1X2 = (RadioButton) findViewById(R.id.test1x1X2);
		rbtn_test2x1X1 = (RadioButton) findViewById(R.id.test2x1X1);
		rbtn_test2x1X2 = (RadioButton) findViewById(R.id.test2x1X2);
		rbtn_test3x1X1 = (RadioButton) findViewById(R.id.test3x1X1);
		rbtn_test3x1X2 = (RadioButton) findViewById(R.id.test3x1X2);
		rbtn_test4x1X1 = (RadioButton) findViewById(R.id.test4x1X1);
		rbtn_test4x1X2 = (RadioButton) findViewById(R.id.test4x1X2);
		rbtn_test5x1X1 = (RadioButton) findViewById(R.id.test5x1X1);
		rbtn_test5x1X2 = (RadioButton) findViewById(R.id.test5x1X2);
		rbtn_test6x1X1 = (RadioButton) findViewById(R.id.test6x1X1);
		rbtn_test6x1X2 = (RadioButton) findViewById(R.id.test6x1X2);

	}

	// Shows the options of the tapped question and highlights its title
	View.OnClickListener layout_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Resetting everything first keeps a single group open and clears any earlier answer,
			// which is why checkRadioButtonId stays -1 until the user picks again in the new
			// group.
			closeAllLayout();

			// The clicked view is matched by id against the six rows; an id matching none of them
			// leaves all groups closed and all titles grey.
			int itemId = v.getId();
			if (itemId == layout_test1x.getId()) {
				r_group_test1x1.setVisibility(View.VISIBLE);
				setViewTextColor(txt_test1x0, 1);

			} else if (itemId == layout_test2x.getId()) {
				r_group_test2x1.setVisibility(View.VISIBLE);
				setViewTextColor(txt_test2x0, 1);

			} else if (itemId == layout_test3x.getId()) {
				r_group_test3x1.setVisibility(View.VISIBLE);
				setViewTextColor(txt_test3x0, 1);

			} else if (itemId == layout_test4x.getId()) {
				r_group_test4x1.setVisibility(View.VISIBLE);
				setViewTextColor(txt_test4x0, 1);

			} else if (itemId == layout_test5x.getId()) {
				r_group_test5x1.setVisibility(View.VISIBLE);
				setViewTextColor(txt_test5x0, 1);

			} else if (itemId == layout_test6x.getId()) {
				r_group_test6x1.setVisibility(View.VISIBLE);
				setViewTextColor(txt_test6x0, 1);

			}

		}
	};

	/**
	 * An on_out of -1 picks the test_txt_out colour list, and any other value, such as the 1
	 * passed when a row opens, picks test_txt_on. When the list is null, the text colour is left
	 * unchanged.
	 */
	void setViewTextColor(TextView txt_View, int on_out) {

		Resources resource = getBaseContext().getResources();

		ColorStateList csl;

		if (on_out == -1) {
			csl = resource
					.getColorStateList(R.color.test_txt_out);
		} else {
			csl = resource
					.getColorStateList(R.color.test_txt_on);
		}

		if (csl != null)
			txt_View.setTextColor(csl);
	}

	RadioGroup.OnCheckedChangeListener rGroup_OnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// clearCheck in closeAllLayout fires this listener with -1. Skipping that case keeps
			// the value closeAllLayout sets, while a real choice stores the group's checked button
			// id.
			if (checkedId != -1) {
				checkRadioButtonId = group.getCheckedRadioButtonId();
			}

		}
	};

	/**
	 * Hides and unchecks all six groups and greys all titles. Setting checkRadioButtonId to -1
	 * after the clearCheck calls ensures no id from an earlier selection survives the reset.
	 */
	void closeAllLayout() {
		r_group_test1x1.setVisibility(View.GONE);
		r_group_test2x1.setVisibility(View.GONE);
		r_group_test3x1.setVisibility(View.GONE);
		r_group_test4x1.setVisibility(View.GONE);
		r_group_test5x1.setVisibility(View.GONE);
		r_group_test6x1.setVisibility(View.GONE);

		r_group_test1x1.clearCheck();
		r_group_test2x1.clearCheck();
		r_group_test3x1.clearCheck();
		r_group_test4x1.clearCheck();
		r_group_test5x1.clearCheck();
		r_group_test6x1.clearCheck();
		checkRadioButtonId = -1;

		setViewTextColor(txt_test1x0, -1);
		setViewTextColor(txt_test2x0, -1);
		setViewTextColor(txt_test3x0, -1);
		setViewTextColor(txt_test4x0, -1);
		setViewTextColor(txt_test5x0, -1);
		setViewTextColor(txt_test6x0, -1);
	}
}
