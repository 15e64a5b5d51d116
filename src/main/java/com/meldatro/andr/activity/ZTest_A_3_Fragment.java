/*
 * Runs one page of five two-option questions plus a sixth "no abnormality" row, and turns the
 * choices into a Test_EnInfo score. onCreateView inflates the layout and initView binds every row,
 * delete icon and radio group and attaches the listeners. Picking an option highlights that row,
 * shows its delete icon and unhighlights row six. A delete icon clears its own row, and a tap on
 * row six clears rows one to five. The three Boolean flags carry state between these listeners and
 * getSelectTest, which must only be called after onCreateView has bound the views.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldatro.andr.R;
import com.meldatro.andr.lib.common.IntUtil;
import com.meldatro.andr.lib.model.Test_EnInfo;

public class ZTest_A_3_Fragment extends Fragment{

	private View rootView;
	Context ctx;
	LinearLayout image1x,image2x,image3x,image4x,image5x;
	RelativeLayout layout_test1x,layout_test2x,layout_test3x,layout_test4x,layout_test5x,layout_test6x;
	TextView txt_test1x0,txt_test2x0,txt_test3x0,txt_test4x0,txt_test5x0,txt_test6x0;
	/**
	 * True only after row six is tapped; any new option selection or another tap that reaches the
	 * layout listener sets it back to false.
	 */
	Boolean noAbnormal = false; 
    RadioGroup r_group_test1x1,r_group_test2x1,r_group_test3x1,r_group_test4x1,r_group_test5x1;
    RadioButton rbtn_test1x1X1,rbtn_test1x1X2,rbtn_test2x1X1,rbtn_test2x1X2,rbtn_test3x1X1,rbtn_test3x1X2,rbtn_test4x1X1,
    rbtn_test4x1X2,rbtn_test5x1X1,rbtn_test5x1X2;
    /**
     * True while at least one of the five groups has an answer; getSelectTest scores the radio
     * buttons only when this is set.
     */
    Boolean selectFlagBoolean = false;
    /**
     * Raised by the delete listener so the change listener treats the next reported checked id as
     * a side effect of clearCheck rather than a user choice.
     */
    Boolean deleteFlagBoolean = false;
    /**
     * resources comes from the view's context and supplies the drawables; resource comes from the
     * application context and supplies the text colors.
     */
    Resources resource=null,resources;
	/**
	 * csl_on colors the text of a selected row and csl_out the text of an unselected one.
	 */
	ColorStateList csl_out=null,csl_on=null;
	/**
	 * Row backgrounds swapped in as rows are selected and deselected.
	 */
	Drawable btnDrawable_select;
	Drawable btnDrawable_unselect;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.z_ac_test_a_3, container, false);

		// ctx has to be set before initView, which reads resources from it; cleanAllColor uses it
		// again later.
		ctx = rootView.getContext();

		initView(rootView);

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 初始化视图资源
	 * 
	 * @param view
	 *            要初始话资源的视图
	 */
	private void initView(View view) {
		resources = ctx.getResources();
		btnDrawable_select = resources.getDrawable(R.drawable.shape_5_test_select);
		btnDrawable_unselect = resources.getDrawable(R.drawable.shape_5_test_unselect);
		resource = ctx.getApplicationContext().getResources();
		csl_out=resource.getColorStateList(R.color.test_txt_out);
		csl_on=resource.getColorStateList(R.color.test_txt_on);
		image1x = (LinearLayout) view.findViewById(R.id.image1x);
		image2x = (LinearLayout) view.findViewById(R.id.image2x);
		image3x = (LinearLayout) view.findViewById(R.id.image3x);
		image4x = (LinearLayout) view.findViewById(R.id.image4x);
		image5x = (LinearLayout) view.findViewById(R.id.image5x);
		// Delete icons start hidden and become visible only when their question gets an answer.
		image1x.setVisibility(View.GONE);
		image2x.setVisibility(View.GONE);
		image3x.setVisibility(View.GONE);
		image4x.setVisibility(View.GONE);
		image5x.setVisibility(View.GONE);
		image1x.setOnClickListener(delete_OnClickListener);
		image2x.setOnClickListener(delete_OnClickListener);
		image3x.setOnClickListener(delete_OnClickListener);
		image4x.setOnClickListener(delete_OnClickListener);
		image5x.setOnClickListener(delete_OnClickListener);
		layout_test1x = (RelativeLayout) view.findViewById(R.id.test1x);
		layout_test2x = (RelativeLayout) view.findViewById(R.id.test2x);
		layout_test3x = (RelativeLayout) view.findViewById(R.id.test3x);
		layout_test4x = (RelativeLayout) view.findViewById(R.id.test4x);
		layout_test5x = (RelativeLayout) view.findViewById(R.id.test5x);
		layout_test6x = (RelativeLayout) view.findViewById(R.id.test6x);
		// Only row six gets a click listener; rows one to five react through their radio groups.
		layout_test6x.setOnClickListener(layout_OnClickListener);
		txt_test1x0 = (TextView) view.findViewById(R.id.test1x0);
		txt_test2x0 = (TextView) view.findViewById(R.id.test2x0);
		txt_test3x0 = (TextView) view.findViewById(R.id.test3x0);
		txt_test4x0 = (TextView) view.findViewById(R.id.test4x0);
		txt_test5x0 = (TextView) view.findViewById(R.id.test5x0);
		txt_test6x0 = (TextView) view.findViewById(R.id.test6x0);
		r_group_test1x1 = (RadioGroup) view.findViewById(R.id.test1x1);
		r_group_test2x1 = (RadioGroup) view.findViewById(R.id.test2x1);
		r_group_test3x1 = (RadioGroup) view.findViewById(R.id.test3x1);
		r_group_test4x1 = (RadioGroup) view.findViewById(R.id.test4x1);
		r_group_test5x1 = (RadioGroup) view.findViewById(R.id.test5x1);
		// All five groups share one listener, which uses the group's id to pick the row to
		// highlight.
		r_group_test1x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		r_group_test2x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		r_group_test3x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		r_group_test4x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		r_group_test5x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		rbtn_test1x1X1 = (RadioButton) view.findViewById(R.id.test1x1X1);
		rbtn_test1x1X2 = (RadioButton) view.findViewById(R.id.test1x1X2);
		rbtn_test2x1X1 = (RadioButton) view.findViewById(R.id.test2x1X1);
		rbtn_test2x1X2 = (RadioButton) view.findViewById(R.id.test2x1X2);
		rbtn_test3x1X1 = (RadioButton) view.findViewById(R.id.test3x1X1);
		rbtn_test3x1X2 = (RadioButton) view.findViewById(R.id.test3x1X2);
		rbtn_test4x1X1 = (RadioButton) view.findViewById(R.id.test4x1X1);
		rbtn_test4x1X2 = (RadioButton) view.findViewById(R.id.test4x1X2);
		rbtn_test5x1X1 = (RadioButton) view.findViewById(R.id.test5x1X1);
		rbtn_test5x1X2 = (RadioButton) view.findViewById(R.id.test5x1X2);
	}


	/**
	 * Each delete icon resets only its own row. Its id selects the row background, text color and
	 * group to clear.
	 */
	OnClickListener delete_OnClickListener = new OnClickListener() {
		public void onClick(View view) {
			int viewId = view.getId();
			// Set before clearCheck, which first reports the id it unchecks and then -1; the change
			// listener skips that first call and clears this flag.
			deleteFlagBoolean = true;
			switch(viewId){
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
				case R.id.image5x:
					layout_test5x.setBackgroundDrawable(btnDrawable_unselect);
					txt_test5x0.setTextColor(csl_out);
					r_group_test5x1.clearCheck();
					break;
			}
			
			// The tapped view is the delete icon itself, so it hides itself; selectFlagBoolean is
			// left as it was unless no answer is left.
			view.setVisibility(View.GONE);
			// Recomputed from all five groups, so deleting one answer while another group still
			// holds one keeps scoring on. For example, with only group two answered, deleting it
			// leaves every id at -1 and the flag becomes false.
			selectFlagBoolean = r_group_test1x1.getCheckedRadioButtonId() != -1 || r_group_test2x1.getCheckedRadioButtonId() != -1
					|| r_group_test3x1.getCheckedRadioButtonId() != -1 || r_group_test4x1.getCheckedRadioButtonId() != -1
					|| r_group_test5x1.getCheckedRadioButtonId() != -1;
		}
	};
    
    /**
     * Handles taps on row six, the only view given this listener.
     */
    OnClickListener layout_OnClickListener = new OnClickListener(){
 	@Override
 	public void onClick(View view){
 		int viewId = view.getId();
 		// Cleared first so a tap on any other view leaves the page without the no-abnormality
 		// answer.
 		noAbnormal = false;
 		if(viewId == layout_test6x.getId()){//无异常
 			// Clearing checks first: clearCheck reports the unchecked id before -1, which
 			// highlights that row again until cleanAllColor and cleanAllDelete reset it.
 			cleanAllCheck();//清空所有选项
 			cleanAllColor();//清空所有字体颜色
 			cleanAllDelete();//隐藏所有delete
			txt_test6x0.setTextColor(csl_on);
			view.setBackgroundDrawable(btnDrawable_select);
			// These two flags are set only after cleanAllCheck, because its clearCheck calls run
			// the change listener, which sets noAbnormal false and selectFlagBoolean true.
			noAbnormal = true;
			selectFlagBoolean = false;
 		}
 	}
	};
	
	/**
	 * Turns a real answer into the visual selected state of its row and drops the no-abnormality
	 * choice, since the two exclude each other.
	 */
	RadioGroup.OnCheckedChangeListener rGroup_OnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
 		// clearCheck reports the unchecked id and then -1; only the -1 is skipped here.
 		if (checkedId != -1) {//点击选项之后进行选择性的变色等操作
 			if(deleteFlagBoolean){//delete导致的onCheckedChanged，无需做变色处理
 				deleteFlagBoolean = false;
 			}else{
 	     		// Choosing any answer cancels row six, both in the flag and in its color and
 	     		// background.
 	     		noAbnormal = false;
	    		txt_test6x0.setTextColor(csl_out);//取消无异常按钮的选中状态
			    layout_test6x.setBackgroundDrawable(btnDrawable_unselect);
 				selectFlagBoolean = true;
		    	if(group.getId() == r_group_test1x1.getId()){//勾选第一条
		    		image1x.setVisibility(View.VISIBLE);
		    		//选中项的背景和字体设为选中状态
		    		layout_test1x.setBackgroundDrawable(btnDrawable_select);
		     		txt_test1x0.setTextColor(csl_on);
		    	}else if(group.getId() == r_group_test2x1.getId()){//勾选第2条
					image2x.setVisibility(View.VISIBLE);
		    		layout_test2x.setBackgroundDrawable(btnDrawable_select);
		     		txt_test2x0.setTextColor(csl_on);
		    	}else if(group.getId() == r_group_test3x1.getId()){//勾选第3条
					image3x.setVisibility(View.VISIBLE);
		    		layout_test3x.setBackgroundDrawable(btnDrawable_select);
		     		txt_test3x0.setTextColor(csl_on);
		    	}else if(group.getId() == r_group_test4x1.getId()){//勾选第4条
					image4x.setVisibility(View.VISIBLE);
		    		layout_test4x.setBackgroundDrawable(btnDrawable_select);
		     		txt_test4x0.setTextColor(csl_on);
		    	}else if(group.getId() == r_group_test5x1.getId()){//勾选第5条
					image5x.setVisibility(View.VISIBLE);
		    		layout_test5x.setBackgroundDrawable(btnDrawable_select);
		     		txt_test5x0.setTextColor(csl_on);
		    	}
 			}
	    }
	  }
	};
	

    /**
     * Hides all five delete icons; row six has none.
     */
    void cleanAllDelete(){
    	image1x.setVisibility(View.GONE);
    	image2x.setVisibility(View.GONE);
    	image3x.setVisibility(View.GONE);
    	image4x.setVisibility(View.GONE);
    	image5x.setVisibility(View.GONE);
    }
	  
    /**
     * Resets all six rows, including row six, to the neutral look.
     */
    void cleanAllColor(){
		txt_test1x0.setTextColor(csl_out);
		txt_test2x0.setTextColor(csl_out);
		txt_test3x0.setTextColor(csl_out);
		txt_test4x0.setTextColor(csl_out);
		txt_test5x0.setTextColor(csl_out);
		txt_test6x0.setTextColor(csl_out);
		// Uses shape_5 rather than btnDrawable_unselect, so rows reset here look different from
		// rows reset by their delete icon. One drawable instance is set on all six rows.
		Drawable btnDrawable =ctx.getResources().getDrawable(R.drawable.shape_5);
		layout_test1x.setBackgroundDrawable(btnDrawable);
		layout_test2x.setBackgroundDrawable(btnDrawable);
		layout_test3x.setBackgroundDrawable(btnDrawable);
		layout_test4x.setBackgroundDrawable(btnDrawable);
		layout_test5x.setBackgroundDrawable(btnDrawable);
		layout_test6x.setBackgroundDrawable(btnDrawable);
    }
    
    /**
     * Clears every group, then unchecks each button directly as well.
     */
    void cleanAllCheck(){
		r_group_test1x1.clearCheck();
		r_group_test2x1.clearCheck();
		r_group_test3x1.clearCheck();
		r_group_test4x1.clearCheck();
		r_group_test5x1.clearCheck();
	    rbtn_test1x1X1.setChecked(false);
	    rbtn_test1x1X2.setChecked(false);
 	    rbtn_test2x1X1.setChecked(false);
	    rbtn_test2x1X2.setChecked(false);
	    rbtn_test3x1X1.setChecked(false);
	    rbtn_test3x1X2.setChecked(false);
	    rbtn_test4x1X1.setChecked(false);
	    rbtn_test4x1X2.setChecked(false);
	    rbtn_test5x1X1.setChecked(false);
	    rbtn_test5x1X2.setChecked(false);
    }

    /**
     * 获取选择答案
     */
	public Test_EnInfo getSelectTest() {
		// Stays null when neither flag is set, so the caller gets null when nothing has been
		// chosen on this page.
		Test_EnInfo test_En = null;
		// Answers take precedence over noAbnormal. A click on row six clears selectFlagBoolean,
		// and so does deleting the last answer.
		if(selectFlagBoolean){
			test_En = new Test_EnInfo();
			// Option one adds 1 and option two adds 2 to the field for its question, starting from
			// the current value with a fallback of 0. For example, option two of question one and
			// option one of question three give qixu 2 and tanshi 1, and the other fields are left
			// unset.
			if(rbtn_test1x1X1.isChecked()){
				test_En.setS_qixu(IntUtil.getInstance().getIntFromInteger(test_En.getS_qixu(), 0)+1);
			}
			if(rbtn_test1x1X2.isChecked()){
				test_En.setS_qixu(IntUtil.getInstance().getIntFromInteger(test_En.getS_qixu(), 0)+2);
			}
			
			if(rbtn_test2x1X1.isChecked()){
				test_En.setS_yinxu(IntUtil.getInstance().getIntFromInteger(test_En.getS_yinxu(), 0)+1);
			}
			if(rbtn_test2x1X2.isChecked()){
				test_En.setS_yinxu(IntUtil.getInstance().getIntFromInteger(test_En.getS_yinxu(), 0)+2);
			}
			// Question three uses else-if, so at most one of its two options adds to tanshi.
			if(rbtn_test3x1X1.isChecked()){
				test_En.setS_tanshi(IntUtil.getInstance().getIntFromInteger(test_En.getS_tanshi(), 0)+1);
			}else if(rbtn_test3x1X2.isChecked()){
				test_En.setS_tanshi(IntUtil.getInstance().getIntFromInteger(test_En.getS_tanshi(), 0)+2);
			}
			if(rbtn_test4x1X1.isChecked()){
				test_En.setS_shire(IntUtil.getInstance().getIntFromInteger(test_En.getS_shire(), 0)+1);
			}
			if(rbtn_test4x1X2.isChecked()){
				test_En.setS_shire(IntUtil.getInstance().getIntFromInteger(test_En.getS_shire(), 0)+2);
			}
			if(rbtn_test5x1X1.isChecked()){
				test_En.setS_qiyi(IntUtil.getInstance().getIntFromInteger(test_En.getS_qiyi(), 0)+1);
			}
			if(rbtn_test5x1X2.isChecked()){
				test_En.setS_qiyi(IntUtil.getInstance().getIntFromInteger(test_En.getS_qiyi(), 0)+2);
			}
		}else if(noAbnormal){
			// The no-abnormality answer sets only pinghe, to its current value plus 1, and no
			// question field.
			test_En = new Test_EnInfo();
			test_En.setS_pinghe(IntUtil.getInstance().getIntFromInteger(test_En.getS_pinghe(), 0)+1);
		}
		
		return test_En;
	}

}
