/*
 * Shows a questionnaire page of three rows, each a two-button radio group, plus a fourth row that
 * clears the others, and turns the choices into a Test_EnInfo score. onCreateView inflates the
 * layout, and initView binds the views and loads the select and unselect backgrounds and the text
 * colours. A radio listener shared by the three groups highlights a row and shows its delete icon
 * when a button is checked. The delete listener resets one row, and a click on row 4 resets all
 * three rows and marks row 4. Three flags set by these listeners decide whether getSelectTest
 * returns null, an empty record or a scored one.
 */
package com.meldatro.andr.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldatro.andr.R;
import com.meldatro.andr.lib.common.IntUtil;
import com.meldatro.andr.lib.model.Test_EnInfo;

public class ZTest_B_5_Fragment extends Fragment {

	Context ctx;
	private View rootView;

	LinearLayout image1x, image2x, image3x;

	RelativeLayout layout_test1x, layout_test2x, layout_test3x, layout_test4x;

	TextView txt_test1x0, txt_test2x0, txt_test3x0, txt_test4x0;

	RadioGroup r_group_test1x1, r_group_test2x1, r_group_test3x1;

	RadioButton rbtn_test1x1X1, rbtn_test1x1X2;

	RadioButton rbtn_test2x1X1, rbtn_test2x1X2;

	RadioButton rbtn_test3x1X1, rbtn_test3x1X2;

	Resources resources;

	Drawable btnDrawable_select, btnDrawable_unselect;

	/**
	 * True only from a row 4 click until the next highlighted radio choice; while it holds and no
	 * group has a choice, getSelectTest returns an empty record.
	 */
	Boolean noAbnormal = false;
	/**
	 * True while at least one group holds a choice: the radio listener sets it, the delete
	 * listener recomputes it and a row 4 click clears it.
	 */
	Boolean selectFlagBoolean = false;

	/**
	 * Set by a delete click; the radio listener clears it the next time a group reports a real
	 * button id, and skips highlighting for that call.
	 */
	Boolean deleteFlagBoolean = false;

	// 颜色选择器
	Resources resource = null;
	/**
	 * Text colours for plain rows (csl_out) and highlighted rows (csl_on), loaded through the
	 * application context.
	 */
	ColorStateList csl_out = null;
	ColorStateList csl_on = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.z_ac_test_b_5, container, false);
		// ctx comes from the inflated view and must be set before initView, which reads resources
		// through it.
		ctx = rootView.getContext();
		initView(rootView);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void initView(View view) {

		resources = ctx.getResources();
		btnDrawable_select = resources.getDrawable(R.drawable.shape_5_test_select);
		btnDrawable_unselect = resources.getDrawable(R.drawable.shape_5_test_unselect);

		resource = ctx.getApplicationContext().getResources();
		csl_out = resource.getColorStateList(R.color.test_txt_out);
		csl_on = resource.getColorStateList(R.color.test_txt_on);

		image1x = (LinearLayout) view.findViewById(R.id.image1x);

		image2x = (LinearLayout) view.findViewById(R.id.image2x);
		image3x = (LinearLayout) view.findViewById(R.id.image3x);
		// The delete icons start hidden; the radio listener shows one when its group gets a
		// choice.
		image1x.setVisibility(View.GONE);
		image2x.setVisibility(View.GONE);
		image3x.setVisibility(View.GONE);
		image1x.setOnClickListener(delete_OnClickListener);
		image2x.setOnClickListener(delete_OnClickListener);
		image3x.setOnClickListener(delete_OnClickListener);

		layout_test1x = (RelativeLayout) view.findViewById(R.id.test1x);
		layout_test2x = (RelativeLayout) view.findViewById(R.id.test2x);
		layout_test3x = (RelativeLayout) view.findViewById(R.id.test3x);
		layout_test4x = (RelativeLayout) view.findViewById(R.id.test4x);
		// Only row 4's layout is clickable; rows 1 to 3 change only through their radio buttons
		// and delete icons.
		layout_test4x.setOnClickListener(layout_OnClickListener);

		txt_test1x0 = (TextView) view.findViewById(R.id.test1x0);
		txt_test2x0 = (TextView) view.findViewById(R.id.test2x0);
		txt_test3x0 = (TextView) view.findViewById(R.id.test3x0);
		txt_test4x0 = (TextView) view.findViewById(R.id.test4x0);


		r_group_test1x1 = (RadioGroup) view.findViewById(R.id.test1x1);
		r_group_test2x1 = (RadioGroup) view.findViewById(R.id.test2x1);
		r_group_test3x1 = (RadioGroup) view.findViewById(R.id.test3x1);
		// One listener serves all three groups and tells them apart by group id.
		r_group_test1x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		r_group_test2x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		r_group_test3x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);

		rbtn_test1x1X1 = (RadioButton) view.findViewById(R.id.test1x1X1);
		rbtn_test1x1X2 = (RadioButton) view.findViewById(R.id.test1x1X2);

		rbtn_test2x1X1 = (RadioButton) view.findViewById(R.id.test2x1X1);
		rbtn_test2x1X2 = (RadioButton) view.findViewById(R.id.test2x1X2);

		rbtn_test3x1X1 = (RadioButton) view.findViewById(R.id.test3x1X1);
		rbtn_test3x1X2 = (RadioButton) view.findViewById(R.id.test3x1X2);

	}

	/**
	 * Bound to the three delete icons: it resets that row's colours and clears its group, hides
	 * the icon, then recomputes selectFlagBoolean from what the groups still hold. For example,
	 * deleting row 2 while row 1 is still checked leaves the flag true.
	 */
	View.OnClickListener delete_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			deleteFlagBoolean = true;
			switch (viewId) {
				case R.id.image1x:
					layout_test1x.setBackgroundDrawable(btnDrawable_unselect);
					txt_test1x0.setTextColor(csl_out);
					r_group_test1x1.clearCheck();
					break;

				case R.id.image2x:
					layout_test2x.setBackgroundDrawable(btnDrawable_unselect);
					txt_test2x0.setTextColor(csl_out);
					r_group_test2x1.clearCheck();
					break;

				case R.id.image3x:
					layout_test3x.setBackgroundDrawable(btnDrawable_unselect);
					txt_test3x0.setTextColor(csl_out);
					r_group_test3x1.clearCheck();
					break;
				default:
					break;
			}
			v.setVisibility(View.GONE);
			// Deleting the last choice leaves the page unanswered.
			selectFlagBoolean = r_group_test1x1.getCheckedRadioButtonId() != -1 || r_group_test2x1.getCheckedRadioButtonId() != -1
					|| r_group_test3x1.getCheckedRadioButtonId() != -1;
		}
	};

	View.OnClickListener layout_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			// Any click first drops the row 4 mark; it is set again only after the reset below.
			noAbnormal = false;
			// Only layout_test4x has this listener attached, so this test holds for every click
			// that arrives.
			if (viewId == layout_test4x.getId()) {
				//1 清空点击状态
				cleanAllCheck();
				//2 重置颜色和背景
				cleanAllColor();
				//3 删除所有标记
				cleanAllDelete();

				// Row 4 is highlighted after cleanAllColor, which would otherwise repaint it with
				// the plain shape.
				txt_test4x0.setTextColor(csl_on);
				v.setBackgroundDrawable(btnDrawable_select);

				noAbnormal = true;
				// All groups were just cleared, so no choice remains to score.
				selectFlagBoolean = false;

			}
		}
	};

	RadioGroup.OnCheckedChangeListener rGroup_OnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			//调RadioButton.setChecked()触发onCheckedChanged()，在claer(-1)或手动点击都会触发checkid==-1; 而且 先回调checkid==-1 ，再点中id
			if (checkedId == -1) {

			} else {
				// A delete click arms this flag, so the call its clearCheck makes with the unchecked
				// id skips the highlighting and clears the flag.
				if (deleteFlagBoolean) {
					// Reached when a group reports a real button id while the delete flag is set;
					// this call leaves every row as it is.
					deleteFlagBoolean = false;
				} else {
					// A real choice cancels the row 4 mark, so getSelectTest scores the groups
					// instead of returning an empty record.
					noAbnormal = false;
					txt_test4x0.setTextColor(csl_out);
					layout_test4x.setBackgroundDrawable(btnDrawable_unselect);

					selectFlagBoolean = true;
					if (group.getId() == r_group_test1x1.getId()) {
						// The checked row's delete icon is shown so the choice can be undone.
						image1x.setVisibility(View.VISIBLE);
						layout_test1x.setBackgroundDrawable(btnDrawable_select);
						txt_test1x0.setTextColor(csl_on);

					} else if (group.getId() == r_group_test2x1.getId()) {
						image2x.setVisibility(View.VISIBLE);
						layout_test2x.setBackgroundDrawable(btnDrawable_select);
						txt_test2x0.setTextColor(csl_on);

					} else if (group.getId() == r_group_test3x1.getId()) {
						image3x.setVisibility(View.VISIBLE);
						layout_test3x.setBackgroundDrawable(btnDrawable_select);
						txt_test3x0.setTextColor(csl_on);

					}
				}
			}
		}
	};

	void cleanAllDelete() {
		// Hides all three delete icons; used by the row 4 reset.
		image1x.setVisibility(View.GONE);
		image2x.setVisibility(View.GONE);
		image3x.setVisibility(View.GONE);
	}

	void cleanAllColor() {
		txt_test1x0.setTextColor(csl_out);
		txt_test2x0.setTextColor(csl_out);
		txt_test3x0.setTextColor(csl_out);
		txt_test4x0.setTextColor(csl_out);
		// One drawable from shape_5, a resource apart from the select and unselect shapes, is set
		// on all four rows. After a row 4 reset, rows 1 to 3 therefore carry this shape rather
		// than the unselect one.
		Drawable btnDrawable = ctx.getResources().getDrawable(R.drawable.shape_5);
		layout_test1x.setBackgroundDrawable(btnDrawable);
		layout_test2x.setBackgroundDrawable(btnDrawable);
		layout_test3x.setBackgroundDrawable(btnDrawable);
		layout_test4x.setBackgroundDrawable(btnDrawable);
	}

	void cleanAllCheck() {
		// Each clearCheck reports -1 to the shared radio listener, which ignores that id, so the
		// reset highlights nothing.
		r_group_test1x1.clearCheck();
		r_group_test2x1.clearCheck();
		r_group_test3x1.clearCheck();

		rbtn_test1x1X1.setChecked(false);
		rbtn_test1x1X2.setChecked(false);

		rbtn_test2x1X1.setChecked(false);
		rbtn_test2x1X2.setChecked(false);

		rbtn_test3x1X1.setChecked(false);
		rbtn_test3x1X2.setChecked(false);

	}


	/**
	 * Returns null while no group holds a choice and the fourth row is not chosen. It returns an
	 * empty record when the fourth row was chosen last, and a scored record otherwise.
	 */
	public Test_EnInfo getSelectTest() {
		// Stays null when neither flag is set.
		Test_EnInfo test_EnInfo = null;
		if (selectFlagBoolean) { //如果有异常
			test_EnInfo = new Test_EnInfo();

			// In each group the first button adds 1 and the second adds 2, and a group holds at
			// most one checked button, so the total runs from 1 to 6. For example, the second
			// button in group one plus the first in group three gives 3.
			if (rbtn_test1x1X1.isChecked()) {
				test_EnInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_xueyi(), 0) + 1);
			}
			if (rbtn_test1x1X2.isChecked()) {
				test_EnInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_xueyi(), 0) + 2);

			}

			if (rbtn_test2x1X1.isChecked()) {
				test_EnInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_xueyi(), 0) + 1);
			}
			if (rbtn_test2x1X2.isChecked()) {
				test_EnInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_xueyi(), 0) + 2);
			}

			if (rbtn_test3x1X1.isChecked()) {
				test_EnInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_xueyi(), 0) + 1);
			} else if (rbtn_test3x1X2.isChecked()) {
				test_EnInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_xueyi(), 0) + 2);
			}

		} else {//异常为0
			if (noAbnormal) {
				// Reached after a row 4 click with no choice made since, giving a record on which
				// no score setter is called.
				test_EnInfo = new Test_EnInfo();
			}

		}
		return test_EnInfo;
	}


}
