/*
 * Shows a five-row checklist in which rows one to four each hold a two-button radio group and row
 * five stands for choosing none, then turns the picks into a Test_EnInfo. Checking a button
 * highlights its row, shows that row's delete image and unhighlights row five. A delete click
 * clears only its own row, while a row-five click clears every row and highlights itself. The
 * listeners share the noAbnormal, selectFlagBoolean and deleteFlagBoolean flags, and getSelectTest
 * reads them to decide whether to score the checked buttons, return an empty result or return
 * null.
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

/**
 * 可同时选择多个答案
 */
public class ZTest_B_4_Fragment extends Fragment {
	
	/**
	 * Inflated layout; its context becomes ctx, and initView looks up every view field inside it.
	 */
	private View rootView;
	Context ctx;
	
	/**
	 * Taken from the view's context and used for the select and unselect drawables, while resource
	 * below comes from the application context and supplies the two colour lists.
	 */
	Resources resources;
	
	/**
	 * Delete images for rows one to four; each stays hidden until its row's group gets a check,
	 * and is hidden again by its own click or by cleanAllDelete.
	 */
	LinearLayout image1x,image2x,image3x,image4x;
	/**
	 * One group per row, so at most one of a row's two buttons is checked; all four share
	 * rGroup_OnCheckedChangeListener.
	 */
	RadioGroup r_group_test1x1,r_group_test2x1,r_group_test3x1,r_group_test4x1;
	/**
	 * In getSelectTest each X1 button adds 1 and each X2 button adds 2 to the score.
	 */
	RadioButton rbtn_test1x1X1,rbtn_test1x1X2,
			rbtn_test2x1X1,rbtn_test2x1X2,
			rbtn_test3x1X1,rbtn_test3x1X2,
			rbtn_test4x1X1,rbtn_test4x1X2;
	/**
	 * Row labels, switched between csl_on while their row is chosen and csl_out otherwise.
	 */
	TextView txt_test1x0,
		txt_test2x0,
		txt_test3x0,
		txt_test4x0,
		txt_test5x0;
	/**
	 * noAbnormal means row 5 is chosen. selectFlagBoolean means an answer chosen after row 5 was
	 * last chosen is still there. deleteFlagBoolean is set by a delete click and read by the group
	 * listener.
	 */
	Boolean noAbnormal = false;
	Boolean selectFlagBoolean = false;
	Boolean deleteFlagBoolean = false;
	Resources resource = null;
	ColorStateList csl_out = null;
	ColorStateList csl_on = null;
	/**
	 * Row containers; only row five gets a click listener, and rows one to four are restyled only
	 * through their groups and delete images.
	 */
	RelativeLayout layout_test1x,layout_test2x,layout_test3x,layout_test4x,layout_test5x;
	
    /**
     * Loaded once in initView, and the same two instances are set as background on every row
     * styled with them.
     */
    Drawable btnDrawable_select,btnDrawable_unselect;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching, since the fragment manager adds the returned view to
		// container.
		rootView = inflater.inflate(R.layout.z_ac_test_b_4, container, false);
		ctx = rootView.getContext();
		
		// ctx must be set before this call, because initView reads its resources first.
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
		btnDrawable_unselect =  resources.getDrawable(R.drawable.shape_5_test_unselect);
		
		//全局
		resource = ctx.getApplicationContext().getResources();
        csl_out = resource.getColorStateList(R.color.test_txt_out);
        csl_on = resource.getColorStateList(R.color.test_txt_on);
        
		image1x = (LinearLayout) view.findViewById(R.id.image1x);
		image2x = (LinearLayout) view.findViewById(R.id.image2x);
		image3x = (LinearLayout) view.findViewById(R.id.image3x);
		image4x = (LinearLayout) view.findViewById(R.id.image4x);

		// Delete images start hidden so that a row shows one only after its group gets a check.
		image1x.setVisibility(View.GONE);
		image2x.setVisibility(View.GONE);
		image3x.setVisibility(View.GONE);
		image4x.setVisibility(View.GONE);
		
		image1x.setOnClickListener(delete_OnClickListener);
		image2x.setOnClickListener(delete_OnClickListener);
		image3x.setOnClickListener(delete_OnClickListener);
		image4x.setOnClickListener(delete_OnClickListener);
		
		// RelativeLayout
		layout_test1x = (RelativeLayout) view.findViewById(R.id.test1x);
        layout_test2x = (RelativeLayout) view.findViewById(R.id.test2x);
        layout_test3x = (RelativeLayout) view.findViewById(R.id.test3x);
        layout_test4x = (RelativeLayout) view.findViewById(R.id.test4x);
        layout_test5x = (RelativeLayout) view.findViewById(R.id.test5x);
        
        // Row five is the only row made clickable here; rows one to four react to their radio
        // groups instead.
        layout_test5x.setOnClickListener(layout_OnClickListener);
	        
        //TextView
        txt_test1x0 = (TextView) view.findViewById(R.id.test1x0);
		txt_test2x0 = (TextView) view.findViewById(R.id.test2x0);
		txt_test3x0 = (TextView) view.findViewById(R.id.test3x0);
		txt_test4x0 = (TextView) view.findViewById(R.id.test4x0);
		txt_test5x0 = (TextView) view.findViewById(R.id.test5x0);
		
		//RadioGroup
		r_group_test1x1= (RadioGroup) view.findViewById(R.id.test1x1);
		r_group_test2x1= (RadioGroup) view.findViewById(R.id.test2x1);
		r_group_test3x1= (RadioGroup) view.findViewById(R.id.test3x1);
		r_group_test4x1= (RadioGroup) view.findViewById(R.id.test4x1);
		
		r_group_test1x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		r_group_test2x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		r_group_test3x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		r_group_test4x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		
		//RadioButton
		rbtn_test1x1X1 = (RadioButton) view.findViewById(R.id.test1x1X1);
		rbtn_test1x1X2 = (RadioButton) view.findViewById(R.id.test1x1X2);
		rbtn_test2x1X1 = (RadioButton) view.findViewById(R.id.test2x1X1);
		rbtn_test2x1X2 = (RadioButton) view.findViewById(R.id.test2x1X2);
		rbtn_test3x1X1 = (RadioButton) view.findViewById(R.id.test3x1X1);
		rbtn_test3x1X2 = (RadioButton) view.findViewById(R.id.test3x1X2);
		rbtn_test4x1X1 = (RadioButton) view.findViewById(R.id.test4x1X1);
		rbtn_test4x1X2 = (RadioButton) view.findViewById(R.id.test4x1X2);
	}
	
	
	//清除所有删除按钮
	void cleanAllDelete(){
		image1x.setVisibility(View.GONE);
		image2x.setVisibility(View.GONE);
		image3x.setVisibility(View.GONE);
		image4x.setVisibility(View.GONE);
	}
	
	//清除所有颜色
	void cleanAllColor(){
		txt_test1x0.setTextColor(csl_out);
		txt_test2x0.setTextColor(csl_out);
		txt_test3x0.setTextColor(csl_out);
		txt_test4x0.setTextColor(csl_out);
		txt_test5x0.setTextColor(csl_out);
		
		// shape_5 is a neutral background, distinct from btnDrawable_unselect, which delete clicks
		// and row selections set; one instance is shared by all five rows.
		Drawable btnDrawable =  ctx.getResources().getDrawable(R.drawable.shape_5);
		layout_test1x.setBackgroundDrawable(btnDrawable);
		layout_test2x.setBackgroundDrawable(btnDrawable);
		layout_test3x.setBackgroundDrawable(btnDrawable);
		layout_test4x.setBackgroundDrawable(btnDrawable);
		layout_test5x.setBackgroundDrawable(btnDrawable);
	}
	
	//清除所有筛选按钮
	void cleanAllCheck(){
		// Clearing each group raises listener events that can restyle rows, which is why the
		// row-five handler clears colours and delete images only after this.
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
	
	// OnClickListener
	View.OnClickListener delete_OnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Raised before clearCheck so that the event reported for the old button is swallowed
			// by the group listener instead of highlighting the row again.
			deleteFlagBoolean = true;
			switch (id){
			case R.id.image1x:
			layout_test1x.setBackgroundDrawable(btnDrawable_unselect);
			txt_test1x0.setTextColor(csl_out);
			r_group_test1x1.clearCheck();//清除互锁
			break;
			case R.id.image2x:
			layout_test2x.setBackgroundDrawable(btnDrawable_unselect);
			txt_test2x0.setTextColor(csl_out);
			r_group_test2x1.clearCheck();//清除互锁
			break;

			case R.id.image3x:
			layout_test3x.setBackgroundDrawable(btnDrawable_unselect);
			txt_test3x0.setTextColor(csl_out);
			r_group_test3x1.clearCheck();//清除互锁
			break;

			case R.id.image4x:
			layout_test4x.setBackgroundDrawable(btnDrawable_unselect);
			txt_test4x0.setTextColor(csl_out);
			r_group_test4x1.clearCheck();//清除互锁
			break;
			}
			// Hides the clicked delete image itself, so the row shows no delete control until it
			// is checked again.
			v.setVisibility(View.GONE);
			// Recomputed from all four groups rather than simply cleared, so deleting one of
			// several answers keeps the selection: with rows 1 and 3 checked, deleting row 3
			// leaves row 1 reporting an id, and the flag stays true.
			selectFlagBoolean = r_group_test1x1.getCheckedRadioButtonId() != -1 || r_group_test2x1.getCheckedRadioButtonId() != -1
					|| r_group_test3x1.getCheckedRadioButtonId() != -1 || r_group_test4x1.getCheckedRadioButtonId() != -1;
		}
	};
	
	// OnClickListener
	View.OnClickListener layout_OnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Lowered first and raised again only when the click comes from row five.
			noAbnormal = false;
			// Rows are told apart by view id, so only row five triggers the reset.
			if(id == layout_test5x.getId()){
				// Checks are cleared before row 5 is styled, so the events this raises cannot undo
				// the styling below.
				cleanAllCheck();
				cleanAllColor();
				cleanAllDelete();
				
				txt_test5x0.setTextColor(csl_on);
				v.setBackgroundDrawable(btnDrawable_select);
				
				noAbnormal = true;
				selectFlagBoolean = false;
			}
		}
	};
	
	//RadioButton 互锁事件
	RadioGroup.OnCheckedChangeListener rGroup_OnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// clearCheck reports the unchecked id and then -1; only the -1 is skipped here. Row 5
			// restyles the rows and lowers selectFlagBoolean after its clearing.
			if(checkedId != -1){//有选中按钮时
				// A delete click's flag is consumed by the first non-negative event and then
				// reset, leaving that row unhighlighted and its delete image hidden.
				if(deleteFlagBoolean){
					deleteFlagBoolean = false;
				}else{
					// Any real selection cancels the none choice, so row five loses its flag, its
					// colour and its highlight.
					noAbnormal = false;
					
					txt_test5x0.setTextColor(csl_out);
					layout_test5x.setBackgroundDrawable(btnDrawable_unselect);
					selectFlagBoolean = true;
					// Groups are matched by id, and the matching row gets its delete image, select
					// background and on colour.
					if(group.getId()==r_group_test1x1.getId()){
						image1x.setVisibility(View.VISIBLE);
						layout_test1x.setBackgroundDrawable(btnDrawable_select);
						txt_test1x0.setTextColor(csl_on);
					}else if(group.getId()==r_group_test2x1.getId()){
						image2x.setVisibility(View.VISIBLE);
						layout_test2x.setBackgroundDrawable(btnDrawable_select);
						txt_test2x0.setTextColor(csl_on);
					}else if(group.getId()==r_group_test3x1.getId()){
						image3x.setVisibility(View.VISIBLE);
						layout_test3x.setBackgroundDrawable(btnDrawable_select);
						txt_test3x0.setTextColor(csl_on);
					}else if(group.getId()==r_group_test4x1.getId()){
						image4x.setVisibility(View.VISIBLE);
						layout_test4x.setBackgroundDrawable(btnDrawable_select);
						txt_test4x0.setTextColor(csl_on);
					}
				}
			}
		}
	};
	
	
	public Test_EnInfo getSelectTest(){
		Test_EnInfo test_EnInfo = null;
		Test_EnInfo test_EnInfo_return = null;
		// Choosing row 5 or deleting the last answer lowers selectFlagBoolean.
		if(selectFlagBoolean){
			// Each checked button adds its weight to s_xueyi, read back through getIntFromInteger
			// with a fallback of 0 before each add; with row 1 on X2 and row 3 on X1 the value is
			// 2 + 1 = 3, and with all four rows on X2 it is 8.
			test_EnInfo = new Test_EnInfo();
			if(rbtn_test1x1X1.isChecked()){test_EnInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_xueyi(), 0)+1);}
			if(rbtn_test1x1X2.isChecked()){test_EnInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_xueyi(), 0)+2);}
			if(rbtn_test2x1X1.isChecked()){test_EnInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_xueyi(), 0)+1);}
			if(rbtn_test2x1X2.isChecked()){test_EnInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_xueyi(), 0)+2);}
			// Row three uses else-if; its group allows only one checked button, so the sum is the
			// same as with two separate ifs.
			if(rbtn_test3x1X1.isChecked()){test_EnInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_xueyi(), 0)+1);}else if(rbtn_test3x1X2.isChecked()){test_EnInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_xueyi(), 0)+2);}
			if(rbtn_test4x1X1.isChecked()){test_EnInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_xueyi(), 0)+1);}
			if(rbtn_test4x1X2.isChecked()){test_EnInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_xueyi(), 0)+2);}
			
			test_EnInfo_return = test_EnInfo;
		}else if(noAbnormal){
			test_EnInfo_return = new Test_EnInfo();
		}
		// Null when neither flag is raised, for example before any pick or after the last answer
		// has been deleted.
		return test_EnInfo_return;
	};
	
}
