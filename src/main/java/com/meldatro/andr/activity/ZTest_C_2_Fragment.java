/*
 * Shows five answer rows, each a two-button radio group with a title and a hidden delete icon,
 * plus a sixth row that stands for choosing none, and turns the picks into a Test_EnInfo. Checking
 * a button highlights that row, reveals its delete icon and turns the sixth row plain. Tapping a
 * delete icon clears only its row; tapping the sixth row clears all five and highlights itself.
 * The three listeners share noAbnormal, selectFlagBoolean and deleteFlagBoolean, and getSelectTest
 * reads the first two together with the buttons' checked states.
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
 * Every view field stays null until onCreateView has run initView, so no listener or getSelectTest
 * call may come before that.
 */
public class ZTest_C_2_Fragment extends Fragment {
	
	private View rootView;  

	/**
	 * Set in onCreateView before initView runs; initView and cleanAllColor both load resources
	 * through it.
	 */
	Context ctx;
	
	/**
	 * True only after a sixth-row tap, and any real group check clears it; getSelectTest uses it
	 * to tell choosing none (an empty result) from choosing nothing (null).
	 */
	Boolean noAbnormal=false;
	/**
	 * True while at least one group holds a check: the group listener sets it, a delete tap
	 * recomputes it, and a sixth-row tap clears it.
	 */
	Boolean  selectFlagBoolean = false;
	/**
	 * Raised only by delete taps and lowered by the next group-listener call that carries a real
	 * id.
	 */
	Boolean  deleteFlagBoolean = false;
	
	RelativeLayout layout_test1x; // 标题底部
	RelativeLayout layout_test2x;
	RelativeLayout layout_test3x;
	RelativeLayout layout_test4x;
	RelativeLayout layout_test5x;

	/**
	 * Delete icons, one per row, each visible only while its row holds a check.
	 */
	LinearLayout image1x;
    LinearLayout image2x;
    LinearLayout image3x;
    LinearLayout image4x;
    LinearLayout image5x;
    
    RelativeLayout layout_test6x;
	
	TextView     txt_test1x0; // 标题
	TextView     txt_test2x0;
	TextView     txt_test3x0;
	TextView     txt_test4x0;
	TextView     txt_test5x0;
	TextView     txt_test6x0;
    
    RadioGroup   r_group_test1x1; // 大选组件
    RadioGroup   r_group_test2x1;
    RadioGroup   r_group_test3x1;
    RadioGroup   r_group_test4x1;
    RadioGroup   r_group_test5x1;
 
    RadioButton  rbtn_test1x1X1;
    RadioButton  rbtn_test1x1X2;
    RadioButton  rbtn_test2x1X1;
    RadioButton  rbtn_test2x1X2;
    RadioButton  rbtn_test3x1X1;
    RadioButton  rbtn_test3x1X2;
    RadioButton  rbtn_test4x1X1;
    RadioButton  rbtn_test4x1X2;
    RadioButton  rbtn_test5x1X1;
    RadioButton  rbtn_test5x1X2;
    
	
	/**
	 * Row backgrounds for the highlighted and the plain state; cleanAllColor applies a third
	 * drawable, shape_5, instead of the plain one.
	 */
	Drawable         btnDrawable_select;
	Drawable         btnDrawable_unselect;
	
	Resources   resources;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.z_ac_test_c_2, container, false);
		// Must be assigned before initView, which reads ctx on its first line.
		ctx = rootView.getContext();
		
		initView(rootView);
				
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	private void initView(View view)
	{
		// Drawables come from the view context's resources, while the colour lists come from the
		// application context's resources held in the separate field resource.
		resources = ctx.getResources();
		
		btnDrawable_select = resources.getDrawable(R.drawable.shape_5_test_select);
		btnDrawable_unselect = resources.getDrawable(R.drawable.shape_5_test_unselect);
		
		resource = ctx.getApplicationContext().getResources();
	    csl_out = resource.getColorStateList(R.color.test_txt_out); /* 从Resource资源文件取得ColorStateList */
	    csl_on= resource.getColorStateList(R.color.test_txt_on); /* 从Resource资源文件取得ColorStateList */
	    
		image1x = (LinearLayout)view.findViewById(R.id.image1x);
		image2x = (LinearLayout)view.findViewById(R.id.image2x);
		image3x = (LinearLayout)view.findViewById(R.id.image3x);
		image4x = (LinearLayout)view.findViewById(R.id.image4x);
		image5x = (LinearLayout)view.findViewById(R.id.image5x);

		// No row is answered at start, so every delete icon begins hidden.
		image1x.setVisibility(LinearLayout.GONE);
		image2x.setVisibility(LinearLayout.GONE);
		image3x.setVisibility(LinearLayout.GONE);
		image4x.setVisibility(LinearLayout.GONE);
		image5x.setVisibility(LinearLayout.GONE);

		// All five icons share one listener, which tells them apart by view id.
		image1x.setOnClickListener(delete_OnClickListener);
		image2x.setOnClickListener(delete_OnClickListener);
		image3x.setOnClickListener(delete_OnClickListener);
		image4x.setOnClickListener(delete_OnClickListener);
		image5x.setOnClickListener(delete_OnClickListener);
		
		layout_test1x = (RelativeLayout)view.findViewById(R.id.test1x);
		layout_test2x = (RelativeLayout)view.findViewById(R.id.test2x);
		layout_test3x = (RelativeLayout)view.findViewById(R.id.test3x);
		layout_test4x = (RelativeLayout)view.findViewById(R.id.test4x);
		layout_test5x = (RelativeLayout)view.findViewById(R.id.test5x);
		layout_test6x = (RelativeLayout)view.findViewById(R.id.test6x);
		
		// Only the sixth row takes clicks directly; rows one to five react through their radio
		// groups instead.
		layout_test6x.setOnClickListener(layout_OnClickListener);
		
		txt_test1x0 = (TextView)view.findViewById(R.id.test1x0);
		txt_test2x0 = (TextView)view.findViewById(R.id.test2x0);
		txt_test3x0 = (TextView)view.findViewById(R.id.test3x0);
		txt_test4x0 = (TextView)view.findViewById(R.id.test4x0);
		txt_test5x0 = (TextView)view.findViewById(R.id.test5x0);
		txt_test6x0 = (TextView)view.findViewById(R.id.test6x0);
			
		r_group_test1x1 = (RadioGroup)view.findViewById(R.id.test1x1);
		r_group_test2x1 = (RadioGroup)view.findViewById(R.id.test2x1);
		r_group_test3x1 = (RadioGroup)view.findViewById(R.id.test3x1);
		r_group_test4x1 = (RadioGroup)view.findViewById(R.id.test4x1);
		r_group_test5x1 = (RadioGroup)view.findViewById(R.id.test5x1);
		
		// One shared listener serves every group and picks the row to update by comparing group
		// ids.
		r_group_test1x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		r_group_test2x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		r_group_test3x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		r_group_test4x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		r_group_test5x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		
		rbtn_test1x1X1 = (RadioButton)view.findViewById(R.id.test1x1X1);
		rbtn_test1x1X2 = (RadioButton)view.findViewById(R.id.test1x1X2);
		rbtn_test2x1X1 = (RadioButton)view.findViewById(R.id.test2x1X1);
		rbtn_test2x1X2 = (RadioButton)view.findViewById(R.id.test2x1X2);
		rbtn_test3x1X1 = (RadioButton)view.findViewById(R.id.test3x1X1);
		rbtn_test3x1X2 = (RadioButton)view.findViewById(R.id.test3x1X2);
		rbtn_test4x1X1 = (RadioButton)view.findViewById(R.id.test4x1X1);
		rbtn_test4x1X2 = (RadioButton)view.findViewById(R.id.test4x1X2);
		rbtn_test5x1X1 = (RadioButton)view.findViewById(R.id.test5x1X1);
		rbtn_test5x1X2 = (RadioButton)view.findViewById(R.id.test5x1X2);
		
	}
	 // 点击逻辑的事件处理
	 View.OnClickListener delete_OnClickListener = new View.OnClickListener() {

		 @Override
		 public void onClick(View v) {
            int id;
               /* 将ID与要点击时发生改变的按钮ID做比较 */
            id = v.getId();
            // Set before clearCheck. clearCheck first reports the id it unchecks, then -1; the
            // group listener drops that first call and resets this flag.
            deleteFlagBoolean = true;
            // Each case returns one row to the plain state: unselect background, out colour, then
            // no check.
            switch(id){
            case R.id.image1x:
                    layout_test1x.setBackgroundDrawable(btnDrawable_unselect); // 将控件指定的资源设为背景
 				    txt_test1x0.setTextColor(csl_out );
                    r_group_test1x1.clearCheck();
                    break;
            case R.id.image2x:
                layout_test2x.setBackgroundDrawable(btnDrawable_unselect); // 将控件指定的资源设为背景
				txt_test2x0.setTextColor(csl_out );
                r_group_test2x1.clearCheck();
            break;
            case R.id.image3x:
                layout_test3x.setBackgroundDrawable(btnDrawable_unselect); // 将控件指定的资源设为背景
				txt_test3x0.setTextColor(csl_out );
                r_group_test3x1.clearCheck();
            break;
            case R.id.image4x:
                layout_test4x.setBackgroundDrawable(btnDrawable_unselect); // 将控件指定的资源设为背景
				txt_test4x0.setTextColor(csl_out );
                r_group_test4x1.clearCheck();
            break;
            case R.id.image5x:
            layout_test5x.setBackgroundDrawable(btnDrawable_unselect); // 将控件指定的资源设为背景
				txt_test5x0.setTextColor(csl_out );
                r_group_test5x1.clearCheck();
            break;
            }                
            // The tapped icon hides itself, so it reappears only after its row is checked again.
            v.setVisibility(LinearLayout.GONE);
            // Deleting the last answer leaves the page unanswered.
            selectFlagBoolean = r_group_test1x1.getCheckedRadioButtonId() != -1 || r_group_test2x1.getCheckedRadioButtonId() != -1
                    || r_group_test3x1.getCheckedRadioButtonId() != -1 || r_group_test4x1.getCheckedRadioButtonId() != -1
                    || r_group_test5x1.getCheckedRadioButtonId() != -1;
        }
    };

	 // 点击逻辑的事件处理
	 View.OnClickListener layout_OnClickListener = new View.OnClickListener() {
 
	    @Override
	    public void onClick(View v) {
	                int id;
	                /* 将ID与要点击时发生改变的按钮ID做比较 */
	                id = v.getId();
	                // Cleared first so that only a completed sixth-row tap leaves it true.
	                noAbnormal = false;
	  
					 if(id == layout_test6x.getId())
					{
					    // The order matters: clearCheck calls the group listener with the
					    // unchecked id, which re-highlights that row, shows its icon, sets
					    // selectFlagBoolean and clears noAbnormal. cleanAllColor and
					    // cleanAllDelete undo the visuals, and the flag assignments come after so
					    // they are not overwritten.
					    cleanAllCheck();
					    cleanAllColor();
					    cleanAllDelete();
					    
	                    txt_test6x0.setTextColor(csl_on );                
		                v.setBackgroundDrawable(btnDrawable_select);
		  				
		                // With selectFlagBoolean false, getSelectTest returns an empty Test_EnInfo
		                // after this row is chosen.
		                noAbnormal = true;
		                selectFlagBoolean = false;
		 
					}

	            }
	 }; 

	 	
	 
	 RadioGroup.OnCheckedChangeListener rGroup_OnCheckedChangeListener = new RadioGroup. OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
                  /* 此事件有时被点击两次 */
                  if(checkedId == -1){ // 当第二次触发click时，前一个选项已经被设置成空,则此次事件丢弃
                         return;
                  }
                  
                  // The call a delete tap's clearCheck makes with the unchecked id is dropped, and
                  // the flag is reset so the next check is handled.
                  if(deleteFlagBoolean)
                  {
                	  deleteFlagBoolean = false;
                	  return;
                  }
                      
                  // A real check means rows are answered, so the none choice is dropped and the
                  // sixth row goes back to plain.
                  noAbnormal = false;
                  
                  txt_test6x0.setTextColor(csl_out );                
                  layout_test6x.setBackgroundDrawable(btnDrawable_unselect);
                  
                   // Stays true until a delete recomputes it or a sixth-row tap clears it.
                   selectFlagBoolean = true;
                  
				// Other rows are left as they are, so several rows can be highlighted and answered
				// at the same time.
				if (group.getId() == r_group_test1x1.getId()) {
					image1x.setVisibility(LinearLayout.VISIBLE);

					layout_test1x.setBackgroundDrawable(btnDrawable_select);

					txt_test1x0.setTextColor(csl_on);

				} else if (group.getId() == r_group_test2x1.getId()) {
					image2x.setVisibility(LinearLayout.VISIBLE);

					layout_test2x.setBackgroundDrawable(btnDrawable_select);

					txt_test2x0.setTextColor(csl_on);

				} else if (group.getId() == r_group_test3x1.getId()) {
					image3x.setVisibility(LinearLayout.VISIBLE);

					layout_test3x.setBackgroundDrawable(btnDrawable_select);

					txt_test3x0.setTextColor(csl_on);

				} else if (group.getId() == r_group_test4x1.getId()) {
					image4x.setVisibility(LinearLayout.VISIBLE);

					layout_test4x.setBackgroundDrawable(btnDrawable_select);

					txt_test4x0.setTextColor(csl_on);

				} else if (group.getId() == r_group_test5x1.getId()) {
					image5x.setVisibility(LinearLayout.VISIBLE);

					layout_test5x.setBackgroundDrawable(btnDrawable_select);

					txt_test5x0.setTextColor(csl_on);

				}
				
        }
    };

	  /**
	   * Hides every delete icon; the sixth-row tap calls it after cleanAllCheck so that icons
	   * shown again by the group callbacks are hidden.
	   */
	  void cleanAllDelete()
	    {
	    	image1x.setVisibility(LinearLayout.GONE);
			image2x.setVisibility(LinearLayout.GONE);
			image3x.setVisibility(LinearLayout.GONE);
			image4x.setVisibility(LinearLayout.GONE);
			image5x.setVisibility(LinearLayout.GONE);
	    }
	  /**
	   * Turns all six titles to the out colour and gives all six rows the shape_5 background; the
	   * sixth-row tap then re-highlights its own row.
	   */
	  void cleanAllColor()
	    {
	    	txt_test1x0.setTextColor(csl_out);
	    	txt_test2x0.setTextColor(csl_out);
	    	txt_test3x0.setTextColor(csl_out);
	    	txt_test4x0.setTextColor(csl_out);
	    	txt_test5x0.setTextColor(csl_out);
	    	txt_test6x0.setTextColor(csl_out);
	    	// One drawable instance is loaded here and set on all six rows.
	    	Drawable btnDrawable =   ctx.getResources().getDrawable(R.drawable.shape_5);
	    	
	    	layout_test1x.setBackgroundDrawable(btnDrawable);
	    	layout_test2x.setBackgroundDrawable(btnDrawable);
	    	layout_test3x.setBackgroundDrawable(btnDrawable);
	    	layout_test4x.setBackgroundDrawable(btnDrawable);
	    	layout_test5x.setBackgroundDrawable(btnDrawable);
	    	layout_test6x.setBackgroundDrawable(btnDrawable);
	    }
	  /**
	   * Leaves every one of the five groups with no checked button; the sixth-row tap is its only
	   * caller.
	   */
	  void cleanAllCheck()
	    {
	    	// clearCheck fires the group listener with the unchecked id and then -1; the test6x
	    	// click resets the rows after this. Each button is then unchecked directly as well.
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
     * Filled in initView: csl_on colours a highlighted title and csl_out a plain one.
     */
    Resources resource = null;
    ColorStateList csl_out = null;
    ColorStateList csl_on = null;
	
	/**
	 * Returns null when nothing was chosen and an empty Test_EnInfo when test6x was. Otherwise s_guomin is
	 * the sum over rows of 1 for the first button or 2 for the second. At most one button per
	 * group is checked, so the range is 0 to 10. Example: row 1 second, row 3 second, row 5 first
	 * gives 2 + 2 + 1 = 5.
	 */
	public Test_EnInfo getSelectTest() {
		// Stays null unless one of the two branches below creates it.
		Test_EnInfo test_EnInfo = null;
		
		 // The flag, not a scan of the buttons, decides this branch, so the per-button checks
		 // below run only once a check has been recorded.
		 if( selectFlagBoolean )
		 {
			 test_EnInfo = new Test_EnInfo(); 
			        	
	    		 if( rbtn_test1x1X1.isChecked())
	    		 {
	    			 // Each step reads the running total through IntUtil with 0 as the second
	    			 // argument and writes back that value plus the button's weight, 1 here.
	    			 test_EnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_guomin(),0 ) + 1);
	    		
	    		 }
	    		
	    		 if( rbtn_test1x1X2.isChecked())
	    		 {
	    			 // Second buttons weigh 2, so a row answered with its second button adds 2 to
	    			 // the total.
	    			 test_EnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_guomin(),0 ) + 2);
	    		
	    		 }
	    		
	    		 if( rbtn_test2x1X1.isChecked())
	    		 {
	    			 test_EnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_guomin(),0 ) + 1);
	    		
	    		 }
	    		
	    		 if( rbtn_test2x1X2.isChecked())
	    		 {
	    			 test_EnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_guomin(),0 ) + 2);
	    		 }
	    		
	    		 // Row 3 uses an else, so its second button counts only when the first is
	    		 // unchecked; with one check per group this gives the same sum as the separate ifs
	    		 // used for the other rows.
	    		 if( rbtn_test3x1X1.isChecked())
	    		 {
	    			 test_EnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_guomin(),0 ) + 1);
	    		 }else{
	    			 if( rbtn_test3x1X2.isChecked())
	        		 {
	        			 test_EnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_guomin(),0 ) + 2);
	        		 }
	    		 }
	    		
	    		 if( rbtn_test4x1X1.isChecked())
	    		 {
	    			 test_EnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_guomin(),0 ) + 1);
	    		 }
	    		
	    		 if( rbtn_test4x1X2.isChecked())
	    		 {
	    			 test_EnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_guomin(),0 ) + 2);
	    		 }
	    		
	    		 if( rbtn_test5x1X1.isChecked())
	    		 {
	    			 test_EnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_guomin(),0 ) + 1);
	    		 }
	    		
	    		 if( rbtn_test5x1X2.isChecked())
	    		 {
	    			 test_EnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_guomin(),0 ) + 2);
	    		 }
	        	
		   }
		   else
		 {
			   // Only noAbnormal decides here: a delete that leaves every group empty keeps it
			   // false, so the method returns null rather than an empty object.
			   if(noAbnormal == true)
			   {
				   test_EnInfo = new Test_EnInfo();
			   }
			   else
			   {
				   
			   }
		 }
		 
		// Callers get either null, a fresh empty Test_EnInfo, or one whose s_guomin holds the
		// weighted sum.
		return test_EnInfo;
	} 
}
