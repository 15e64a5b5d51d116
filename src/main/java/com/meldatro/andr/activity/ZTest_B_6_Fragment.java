/*
 * Shows four test rows, each with a two-button RadioGroup, plus a fifth "no abnormality" row, and
 * turns the checked buttons into a Test_EnInfo score. onCreateView inflates the layout and calls
 * initView, which binds every view and attaches three listeners. The listeners share the flags
 * noAbnormal, selectFlagBoolean and deleteFlagBoolean, which getSelectTest reads later. initView
 * must run before any listener or getSelectTest is used, because every view field stays null until
 * it does.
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

public class ZTest_B_6_Fragment extends Fragment {

	private View rootView;
	// 获取上下文
	Context ctx;
	Resources resources;
	/**
	 * Selected and unselected row backgrounds, shared by all five rows and loaded once in
	 * initView.
	 */
	Drawable btnDrawable_select;
	Drawable btnDrawable_unselect;
	
	/**
	 * Per-row delete controls; they stay hidden until a choice is made in that row.
	 */
	LinearLayout image1x;
	LinearLayout image2x;
	LinearLayout image3x;
	LinearLayout image4x;
	RelativeLayout layout_test1x;
	RelativeLayout layout_test2x;
	RelativeLayout layout_test3x;
	RelativeLayout layout_test4x;
	RelativeLayout layout_test5x;
	RadioGroup r_group_test1x1;
	RadioGroup r_group_test2x1;
	RadioGroup r_group_test3x1;
	RadioGroup r_group_test4x1;
	/**
	 * In getSelectTest, the X1 button of each group adds 1 to the score and the X2 button adds 2.
	 */
	RadioButton rbtn_test1x1X1;
	RadioButton rbtn_test1x1X2;
	RadioButton rbtn_test2x1X1;
	RadioButton rbtn_test2x1X2;
	RadioButton rbtn_test3x1X1;
	RadioButton rbtn_test3x1X2;
	RadioButton rbtn_test4x1X1;
	RadioButton rbtn_test4x1X2;
	
	TextView txt_test1x0;
	TextView txt_test2x0;
	TextView txt_test3x0;
	TextView txt_test4x0;
	TextView txt_test5x0;

	/**
	 * Becomes true only when the test5x row is clicked; any later real radio choice sets it back
	 * to false.
	 */
	Boolean noAbnormal = false;// "无异常"
	/**
	 * True once any row holds a highlighted choice; a delete recomputes it from the groups, and a
	 * test5x click clears it.
	 */
	Boolean selectFlagBoolean = false;
	/**
	 * Set by a delete click and cleared by the next check callback whose id is not -1, so that
	 * callback does no highlighting.
	 */
	Boolean deleteFlagBoolean = false;
	
	Resources resource = null;
	/**
	 * Text colours for rows: csl_out for normal text and csl_on for a highlighted row.
	 */
	ColorStateList csl_out = null;
	ColorStateList csl_on = null;

	@Override
	// 加载布局页面
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// 给rootView指定布局
		rootView = inflater.inflate(R.layout.z_ac_test_b_6, container, false);
		// ctx must be set before initView, which loads its drawables and colours through it.
		ctx =  rootView.getContext(); // 获取当前上下文
		this.initView(rootView);	
		return rootView;
	}

	/*
	 * @see android.support.v4.app.Fragment#onStart()
	 * 在 onCreateView 创建好之后进行的动作
	 */
	@Override
	public void onStart(){
		super.onStart();
	}
	
	/**
	 * 
	 * @Title: initView
	 * @Description: 初始化页面UI控件
	 * @param view
	 * @return void
	 */
	// 初始化各UI控件
	private void initView(View view){		
		resources = ctx.getResources();
		btnDrawable_select = resources.getDrawable(R.drawable.shape_5_test_select);
		btnDrawable_unselect = resources.getDrawable(R.drawable.shape_5_test_unselect);
		
		resource=ctx.getApplicationContext().getResources();
		csl_out =resource.getColorStateList(R.color.test_txt_out);
		csl_on =resource.getColorStateList(R.color.test_txt_on);
		
		image1x =  (LinearLayout)view.findViewById(R.id.image1x);
		image2x =  (LinearLayout)view.findViewById(R.id.image2x);
		image3x =  (LinearLayout)view.findViewById(R.id.image3x);
		image4x =  (LinearLayout)view.findViewById(R.id.image4x);
		
		// Delete controls start hidden; the group listener shows the one for a row when that row
		// is chosen.
		image1x.setVisibility(View.GONE);
		image2x.setVisibility(View.GONE);
		image3x.setVisibility(View.GONE);
		image4x.setVisibility(View.GONE);
		// One listener serves all four delete controls and tells them apart by view id.
		image1x.setOnClickListener(delete_OnClickListener);
		image2x.setOnClickListener(delete_OnClickListener);
		image3x.setOnClickListener(delete_OnClickListener);
		image4x.setOnClickListener(delete_OnClickListener);
		
		layout_test1x = (RelativeLayout)view.findViewById(R.id.test1x);
		layout_test2x = (RelativeLayout)view.findViewById(R.id.test2x);
		layout_test3x = (RelativeLayout)view.findViewById(R.id.test3x);
		layout_test4x = (RelativeLayout)view.findViewById(R.id.test4x);
		layout_test5x = (RelativeLayout)view.findViewById(R.id.test5x);
		// Only row 5 gets a click listener; rows 1–4 react through their radio groups.
		layout_test5x.setOnClickListener(layout_OnClickListener);
		
		txt_test1x0 =  (TextView)view.findViewById(R.id.test1x0);
		txt_test2x0 =  (TextView)view.findViewById(R.id.test2x0);
		txt_test3x0 =  (TextView)view.findViewById(R.id.test3x0);
		txt_test4x0 =  (TextView)view.findViewById(R.id.test4x0);
		txt_test5x0 =  (TextView)view.findViewById(R.id.test5x0);
		
		r_group_test1x1  = (RadioGroup)view.findViewById(R.id.test1x1);
		r_group_test2x1  = (RadioGroup)view.findViewById(R.id.test2x1);
		r_group_test3x1  = (RadioGroup)view.findViewById(R.id.test3x1);
		r_group_test4x1  = (RadioGroup)view.findViewById(R.id.test4x1);
		r_group_test1x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		r_group_test2x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		r_group_test3x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		r_group_test4x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		
		rbtn_test1x1X1 = (RadioButton)view.findViewById(R.id.test1x1X1);
		rbtn_test1x1X2 = (RadioButton)view.findViewById(R.id.test1x1X2);
		rbtn_test2x1X1 = (RadioButton)view.findViewById(R.id.test2x1X1);
		rbtn_test2x1X2 = (RadioButton)view.findViewById(R.id.test2x1X2);
		rbtn_test3x1X1 = (RadioButton)view.findViewById(R.id.test3x1X1);
		rbtn_test3x1X2 = (RadioButton)view.findViewById(R.id.test3x1X2);
		rbtn_test4x1X1 = (RadioButton)view.findViewById(R.id.test4x1X1);
		rbtn_test4x1X2 = (RadioButton)view.findViewById(R.id.test4x1X2);
		
	}

	View.OnClickListener delete_OnClickListener = new View.OnClickListener() {
		public void onClick(View v){
			int vid = v.getId();
			// Set before clearCheck so the check listener can tell this change came from a delete.
			// clearCheck first reports the id it unchecks, and that call clears the flag.
			deleteFlagBoolean = true;
			// An id that matches none of the four cases skips the reset, but the view is still
			// hidden and selectFlagBoolean is still recomputed.
			switch(vid){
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
			case R.id.image4x:
				layout_test4x.setBackgroundDrawable(btnDrawable_unselect);
				txt_test4x0.setTextColor(csl_out);
				r_group_test4x1.clearCheck();
				break;
			}
			v.setVisibility(View.GONE);
			// Deleting the last choice leaves the page unanswered.
			selectFlagBoolean = r_group_test1x1.getCheckedRadioButtonId() != -1 || r_group_test2x1.getCheckedRadioButtonId() != -1
					|| r_group_test3x1.getCheckedRadioButtonId() != -1 || r_group_test4x1.getCheckedRadioButtonId() != -1;
		}
	};
	
	/**
	 * Selects the "no abnormality" row, which rules out every other choice on the page.
	 */
	View.OnClickListener layout_OnClickListener = new View.OnClickListener() {
		public void onClick(View v){
			int vid = v.getId();
			// Reset before the id check, so the flag ends up true only when the click came from
			// test5x.
			noAbnormal = false;
			if (vid == layout_test5x.getId()) {
				// Clearing the checks fires the group listener with the unchecked id, then -1; the
				// lines below reset whatever that highlights.
				cleanAllCheck();
				cleanAllColor();
				cleanAllDelete();
				txt_test5x0.setTextColor(csl_on);
				// Must come after cleanAllColor, which has just given test5x the neutral shape_5
				// background.
				v.setBackgroundDrawable(btnDrawable_select);
				noAbnormal = true;
				selectFlagBoolean = false;
			}
		}
	};
	
	/**
	 * Highlights the row whose group got a real choice and deselects row 5, making test5x and the
	 * radio rows mutually exclusive.
	 */
	RadioGroup.OnCheckedChangeListener rGroup_OnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// clearCheck, called from delete and from cleanAllCheck, ends with -1. That must not
			// re-highlight a row or deselect test5x.
			if(checkedId != -1){
				// Set by a delete click; its clearCheck reports the unchecked id here before -1,
				// and that call only clears the flag, so the next real choice is highlighted.
				if(deleteFlagBoolean){
					deleteFlagBoolean = false;
				}else{
					noAbnormal = false;
					txt_test5x0.setTextColor(csl_out);
					layout_test5x.setBackgroundDrawable(btnDrawable_unselect);
					selectFlagBoolean = true;
					// Groups are matched by id; a group that matches none still deselects row 5
					// and sets selectFlagBoolean, but no row is highlighted.
					if (group.getId() == r_group_test1x1.getId()) {
						image1x.setVisibility(View.VISIBLE);
						layout_test1x.setBackgroundDrawable(btnDrawable_select);
						txt_test1x0.setTextColor(csl_on);
					}else if(group.getId() == r_group_test2x1.getId()){
						image2x.setVisibility(View.VISIBLE);
						layout_test2x.setBackgroundDrawable(btnDrawable_select);
						txt_test2x0.setTextColor(csl_on);
					}else if(group.getId() == r_group_test3x1.getId()){
						image3x.setVisibility(View.VISIBLE);
						layout_test3x.setBackgroundDrawable(btnDrawable_select);
						txt_test3x0.setTextColor(csl_on);
					}else if(group.getId() == r_group_test4x1.getId()){
						image4x.setVisibility(View.VISIBLE);
						layout_test4x.setBackgroundDrawable(btnDrawable_select);
						txt_test4x0.setTextColor(csl_on);
					}
				}
			}
		}
	};
	
	/**
	 * Hides all four delete controls; used when row 5 is selected.
	 */
	void cleanAllDelete(){
		image1x.setVisibility(View.GONE);
		image2x.setVisibility(View.GONE);
		image3x.setVisibility(View.GONE);
		image4x.setVisibility(View.GONE);
	}
	
	/**
	 * Resets every row to the neutral look: csl_out text and the shape_5 background. shape_5 is a
	 * third background, different from the unselect shape used by delete.
	 */
	void cleanAllColor(){
		txt_test1x0.setTextColor(csl_out);
		txt_test2x0.setTextColor(csl_out);
		txt_test3x0.setTextColor(csl_out);
		txt_test4x0.setTextColor(csl_out);
		txt_test5x0.setTextColor(csl_out);
		// A single Drawable instance is set on all five layouts.
		Drawable btnDrawable = ctx.getResources().getDrawable(R.drawable.shape_5);
		layout_test1x.setBackgroundDrawable(btnDrawable);
		layout_test2x.setBackgroundDrawable(btnDrawable);
		layout_test3x.setBackgroundDrawable(btnDrawable);
		layout_test4x.setBackgroundDrawable(btnDrawable);
		layout_test5x.setBackgroundDrawable(btnDrawable);
	}
	
	/**
	 * Clears each group, then unchecks each button directly, so no button stays checked.
	 */
	void cleanAllCheck(){
		r_group_test1x1.clearCheck();
		r_group_test2x1.clearCheck();
		r_group_test3x1.clearCheck();
		r_group_test4x1.clearCheck();
		rbtn_test1x1X1.setChecked(false);
		rbtn_test1x1X2.setChecked(false);
		rbtn_test2x1X1.setChecked(false);
		rbtn_test2x1X2.setChecked(false);
		rbtn_test3x1X1.setChecked(false);
		rbtn_test3x1X2.setChecked(false);
		rbtn_test4x1X1.setChecked(false);
		rbtn_test4x1X2.setChecked(false);
	}
	
	/**
	 * Returns null when nothing is chosen and noAbnormal is false. Returns an empty Test_EnInfo
	 * when only row 5 is chosen. Otherwise returns one whose s_xueyi is the sum of the checked
	 * buttons' points.
	 */
	public Test_EnInfo getSelectTest() {
		Test_EnInfo etInfo = null;
		// Deleting the last choice clears selectFlagBoolean, so this builds an info only while a
		// choice is left.
		if(selectFlagBoolean){
			etInfo = new Test_EnInfo();
			// Each step reads the running total, passing 0 as the fallback for an unset value, and
			// adds the button's points. Example: row 1 X2 and row 3 X1 checked gives 0+2=2, then
			// 2+1=3. Four rows at 2 points each give at most 8.
			if(rbtn_test1x1X1.isChecked()){
				etInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(etInfo.getS_xueyi(), 0) + 1);
			}
			if(rbtn_test1x1X2.isChecked()){
				etInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(etInfo.getS_xueyi(), 0) + 2);
			}
			if(rbtn_test2x1X1.isChecked()){
				etInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(etInfo.getS_xueyi(), 0) + 1);
			}
			if(rbtn_test2x1X2.isChecked()){
				etInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(etInfo.getS_xueyi(), 0) + 2);
			}
			// Row 3 uses else-if while the other rows use two separate ifs. A RadioGroup keeps at
			// most one button checked, so the total comes out the same.
			if(rbtn_test3x1X1.isChecked()){
				etInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(etInfo.getS_xueyi(), 0) + 1);
			}else if(rbtn_test3x1X2.isChecked()){
				etInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(etInfo.getS_xueyi(), 0) + 2);
			}
			if(rbtn_test4x1X1.isChecked()){
				etInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(etInfo.getS_xueyi(), 0) + 1);
			}
			if(rbtn_test4x1X2.isChecked()){
				etInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(etInfo.getS_xueyi(), 0) + 2);
			}
		}else{
			// The "no abnormality" answer is an info object with no points added, which callers
			// can tell apart from the null returned for an unanswered page.
			if(noAbnormal){
				etInfo = new Test_EnInfo();
			}
		}
		return etInfo;
	}
	
}
