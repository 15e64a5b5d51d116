/*
 * Runs a one-page questionnaire of three rows, each a radio group with two answers, plus a fourth
 * row that stands for choosing none of them. Checking an answer highlights its row, shows that
 * row's delete image and unmarks the fourth row. The delete image clears its row's answer and
 * hides itself, and clicking the fourth row clears every answer and every row's styling. The three
 * Boolean fields carry this state between the listeners and getSelectTest, which turns it into a
 * Test_EnInfo score or null. initView must run through onCreateView before any listener or
 * getSelectTest is used, since every view, drawable and colour is looked up there.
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

public class ZTest_C_3_Fragment extends Fragment{

	private View rootView;
	
	Context ctx;
	
	/**
	 * Delete images, one per answer row; hidden until that row gets an answer.
	 */
	LinearLayout image1x,image2x,image3x;
	RelativeLayout layout_test1x,layout_test2x,layout_test3x,layout_test4x;
	TextView txt_test1x0,txt_test2x0,txt_test3x0,txt_test4x0;
	
	RadioGroup r_group_test1x1,r_group_test2x1,r_group_test3x1;
	RadioButton rbtn_test1x1X1,rbtn_test1x1X2;
	RadioButton rbtn_test2x1X1,rbtn_test2x1X2;
	RadioButton rbtn_test3x1X1,rbtn_test3x1X2;
	
	Drawable btnDrawable_select;
	Drawable btnDrawable_unselect;
	Resources resources;
	
	/**
	 * noAbnormal is true only while the fourth row is the chosen answer. selectFlagBoolean is true
	 * while at least one of the three groups holds an answer. deleteFlagBoolean marks that a
	 * delete click is clearing a group, so the change listener leaves that row's styling alone.
	 */
	Boolean 
	noAbnormal=false,
	selectFlagBoolean=false,
	deleteFlagBoolean=false;
	
	
	
	Resources resource = null;
	ColorStateList csl_out = null;
	ColorStateList csl_on = null;
	
	

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.z_ac_test_c_3, container, false);
    	// initView reads resources through ctx, so ctx has to be set before initView is called.
    	ctx = rootView.getContext();
    	
    	initView(rootView);
    	
        return rootView;
    }

    
	@Override
    public void onStart() {
        super.onStart();
        
    }
    
    
    
    
    /**
     * Looks up every view, loads the selected and unselected backgrounds and the two text colour
     * lists, and wires the listeners. Only the fourth row gets a click listener; rows one to three
     * react through their radio groups instead.
     */
    private void initView(View view){
    	resources=ctx.getResources();
		btnDrawable_select = resources.getDrawable(R.drawable.shape_5_test_select);
		btnDrawable_unselect=resources.getDrawable(R.drawable.shape_5_test_unselect);
		
		resource = ctx.getApplicationContext().getResources();
		csl_out = resource.getColorStateList(R.color.test_txt_out);
		csl_on = resource.getColorStateList(R.color.test_txt_on);
		
		
		image1x = (LinearLayout) view.findViewById(R.id.image1x);
		image2x = (LinearLayout) view.findViewById(R.id.image2x);
		image3x = (LinearLayout) view.findViewById(R.id.image3x);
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
		layout_test4x.setOnClickListener(layout_OnClickListener);
		
		txt_test1x0 = (TextView) view.findViewById(R.id.test1x0);
		txt_test2x0 = (TextView) view.findViewById(R.id.test2x0);
		txt_test3x0 = (TextView) view.findViewById(R.id.test3x0);
		txt_test4x0 = (TextView) view.findViewById(R.id.test4x0);
		
		r_group_test1x1 = (RadioGroup) view.findViewById(R.id.test1x1);
		r_group_test2x1 = (RadioGroup) view.findViewById(R.id.test2x1);
		r_group_test3x1 = (RadioGroup) view.findViewById(R.id.test3x1);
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
    
    
    View.OnClickListener delete_OnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Maps the clicked delete image to its row, resets that row to unselected styling and
			// clears its group; the image itself is then hidden.
			int id = v.getId();
			deleteFlagBoolean=true;
			switch (id) {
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
	
	
	void cleanAllDelete(){
		 image1x.setVisibility(View.GONE);
		 image2x.setVisibility(View.GONE);
		 image3x.setVisibility(View.GONE);
    }
    
    /**
     * Puts all four rows back to the out text colour and the neutral shape_5 background, unlike
     * the unselected shape used when a single row is deleted.
     */
    void cleanAllColor(){
    	 txt_test1x0.setTextColor(csl_out);
		 txt_test2x0.setTextColor(csl_out);
		 txt_test3x0.setTextColor(csl_out);
		 txt_test4x0.setTextColor(csl_out);
		 Drawable btnDrawable = ctx.getResources().getDrawable(R.drawable.shape_5);
		 layout_test1x.setBackgroundDrawable(btnDrawable);
		 layout_test2x.setBackgroundDrawable(btnDrawable);
		 layout_test3x.setBackgroundDrawable(btnDrawable);
		 layout_test4x.setBackgroundDrawable(btnDrawable);
    }
    
    /**
     * Clears each group and then unchecks each button explicitly.
     */
    void cleanAllCheck(){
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
    
    
    
    View.OnClickListener layout_OnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int layout_Id = v.getId();
			// noAbnormal is dropped first and raised again only when the click came from the
			// fourth row. Choosing that row wipes all answers, colours and delete images, then
			// marks the row itself and lowers selectFlagBoolean, so getSelectTest returns an empty
			// Test_EnInfo.
			noAbnormal=false;
			if (layout_Id  == layout_test4x.getId()) {
				cleanAllCheck();
				cleanAllColor();
				cleanAllDelete();
				txt_test4x0.setTextColor(csl_on);
				v.setBackgroundDrawable(btnDrawable_select);
				noAbnormal=true;
				
				selectFlagBoolean=false;
			}
		}
	};
    
	

	
	
	/**
	 * Called when a group's checked button changes; checkedId is -1 when the group is left with no
	 * button checked, and that case is ignored.
	 */
	RadioGroup.OnCheckedChangeListener rGroup_OnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId!=-1) {
				// A delete click sets this flag before clearCheck(), which reports the unchecked id
				// first; that call only clears the flag and leaves the styling untouched.
				if (deleteFlagBoolean) {
					deleteFlagBoolean=false;
				}else {
					// A real answer cancels the fourth row's choice and its selected styling.
					noAbnormal=false;
					txt_test4x0.setTextColor(csl_out);
					layout_test4x.setBackgroundDrawable(btnDrawable_unselect);
					
					// Lowered again by choosing test4x or by deleting the last choice.
					selectFlagBoolean=true;
					
					// The group's id decides which row to highlight and whose delete image to
					// show.
					if (group.getId() == r_group_test1x1.getId()) {
						image1x.setVisibility(View.VISIBLE);
						layout_test1x.setBackgroundDrawable(btnDrawable_select);
						txt_test1x0.setTextColor(csl_on);
					}else if (group.getId() == r_group_test2x1.getId()) {
						image2x.setVisibility(View.VISIBLE);
						layout_test2x.setBackgroundDrawable(btnDrawable_select);
						txt_test2x0.setTextColor(csl_on);
					}else if (group.getId() == r_group_test3x1.getId()) {
						image3x.setVisibility(View.VISIBLE);
						layout_test3x.setBackgroundDrawable(btnDrawable_select);
						txt_test3x0.setTextColor(csl_on);
					}
				}
			}
			
		}
	};

	/**
	 * Returns a scored Test_EnInfo when some answer is checked, an empty one when the fourth row
	 * was chosen, and null when nothing was chosen. Each checked first button adds 1 and each
	 * checked second button adds 2 to s_guomin, the running value being read back through IntUtil
	 * with 0 as its second argument. For example, the second answer in row one and the first in
	 * row three make two additions, 2 and then 1.
	 */
	public Test_EnInfo getSelectTest() {
		Test_EnInfo returnInfo = null;

		if (selectFlagBoolean) {
			returnInfo = new Test_EnInfo();

			if (rbtn_test1x1X1.isChecked()) {
				returnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(returnInfo.getS_guomin(), 0)+1);
			}
			if (rbtn_test1x1X2.isChecked()) {
				returnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(returnInfo.getS_guomin(), 0)+2);;
			}
			
			if (rbtn_test2x1X1.isChecked()) {
				returnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(returnInfo.getS_guomin(), 0)+1);
			}
			if (rbtn_test2x1X2.isChecked()) {
				returnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(returnInfo.getS_guomin(), 0)+2);;
			}
			
			if (rbtn_test3x1X1.isChecked()) {
				returnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(returnInfo.getS_guomin(), 0)+1);
			}else if (rbtn_test3x1X2.isChecked()) {
				returnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(returnInfo.getS_guomin(), 0)+2);;
			}
		}else {
			// With no answer checked, only the fourth-row choice yields a result; otherwise the
			// null return means the page is unanswered.
			if (noAbnormal) {
				returnInfo = new Test_EnInfo();
				
			}
		}
		return returnInfo;
		
	}
}
