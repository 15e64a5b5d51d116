/*
 * Runs a one-page questionnaire with six two-choice rows and a seventh "none" row, and turns the
 * checked answers into a Test_EnInfo. onCreateView inflates the layout and initView looks up every
 * view and wires three listeners: one for the radio groups, one for the per-row delete icons and
 * one for row 7. Checking a radio highlights its row and shows its delete icon. Tapping a delete
 * icon unstyles that row and clears its group. Tapping row 7 wipes every row and marks "none". The
 * shared flags selectFlagBoolean, noAbnormal and deleteFlagBoolean record that state, and
 * getSelectTest reads them with the buttons, so it needs initView to have run first.
 */
package com.meldatro.andr.activity;

import android.annotation.SuppressLint;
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
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldatro.andr.R;
import com.meldatro.andr.lib.common.IntUtil;
import com.meldatro.andr.lib.model.Test_EnInfo;

public class ZTest_C_4_Fragment extends Fragment {
    Context ctx;
    private View rootView;
    
    /**
     * Loaded once in initView and reused by every row: select styles an answered row or a chosen
     * row 7, unselect styles a row whose answer was deleted.
     */
    Drawable btnDrawable_select;
    Drawable btnDrawable_unselect;
    /**
     * Delete icons, one per answer row, hidden until that row is answered. All six share
     * delete_OnClickListener, which tells them apart by view id.
     */
    LinearLayout image1x;
    LinearLayout image2x;
    LinearLayout image3x;
    LinearLayout image4x;
    LinearLayout image5x;
    LinearLayout image6x;

    /**
     * Row containers; only layout_test7x gets a click listener, while rows 1 to 6 react through
     * their radio groups.
     */
    RelativeLayout layout_test1x;
    RelativeLayout layout_test2x;
    RelativeLayout layout_test3x;
    RelativeLayout layout_test4x;
    RelativeLayout layout_test5x;
    RelativeLayout layout_test6x;
    RelativeLayout layout_test7x;
    
    /**
     * Row labels, recoloured between csl_on and csl_out as rows gain or lose their highlight.
     */
    TextView txt_test1x0;
    TextView txt_test2x0;
    TextView txt_test3x0;
    TextView txt_test4x0;
    TextView txt_test5x0;
    TextView txt_test6x0;
    TextView txt_test7x0;
    
    /**
     * Each group holds one X1 and one X2 button, so a row has at most one answer; all six groups
     * share rGroup_OnCheckedChangeListener.
     */
    RadioGroup r_group_test1x1;
    RadioGroup r_group_test2x1;
    RadioGroup r_group_test3x1;
    RadioGroup r_group_test4x1;
    RadioGroup r_group_test5x1;
    RadioGroup r_group_test6x1;
    
    /**
     * Read directly by getSelectTest, where an X1 button weighs 1 and an X2 button weighs 2.
     */
    RadioButton rbtn_test1x1X1;
    RadioButton rbtn_test1x1X2;
    RadioButton rbtn_test2x1X1;
    RadioButton rbtn_test2x1X2;
    RadioButton rbtn_test3x1X1;
    RadioButton rbtn_test3x1X2;
    RadioButton rbtn_test4x1X1;
    RadioButton rbtn_test4x1X2;
    RadioButton rbtn_test5x1X1;
    RadioButton rbtn_test5x1X2;
    RadioButton rbtn_test6x1X1;
    RadioButton rbtn_test6x1X2;
    
    /**
     * Taken from the fragment's context and used for the two row drawables.
     */
    Resources resources;
    
    /**
     * True only after row 7 is tapped; any real check in rows 1 to 6 sets it back to false.
     */
    Boolean noAbnormal = false;
    /**
     * True while at least one of rows 1 to 6 counts as answered: set by a real check, recomputed
     * after a delete, cleared by row 7.
     */
    Boolean selectFlagBoolean = false;
    /**
     * Set by a delete tap; the next check event with a real id clears it and is consumed without
     * restyling any row.
     */
    Boolean deleteFlagBoolean = false;

    /**
     * Taken from the application context and used only for the two text colour lists.
     */
    Resources resource = null;
    /**
     * csl_out colours idle row labels and csl_on colours highlighted ones.
     */
    ColorStateList csl_out = null;
    ColorStateList csl_on = null;

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host attaches the returned view itself.
        rootView = inflater.inflate(R.layout.z_ac_test_c_4, container, false);
        // initView and cleanAllColor load resources through ctx, so it must be set before initView
        // runs.
        ctx = rootView.getContext();
            
        initView(rootView);
        
        return rootView;
    }
    
    @Override
    public void onStart() {
        // Adds nothing beyond the superclass behaviour.
        super.onStart();
    }
    
    @SuppressLint("NewApi")
    private void initView(View rootView) {
        // The two row drawables come from the fragment's context; the colour lists below come from
        // the application context.
        resources = ctx.getResources();
        btnDrawable_select = resources.getDrawable(R.drawable.shape_5_test_select);
        btnDrawable_unselect = resources.getDrawable(R.drawable.shape_5_test_unselect);

        resource = ctx.getApplicationContext().getResources();
        csl_out = resource.getColorStateList(R.color.test_txt_out);
        csl_on = resource.getColorStateList(R.color.test_txt_on);
        
        image1x = (LinearLayout) rootView.findViewById(R.id.image1x);
        image2x = (LinearLayout) rootView.findViewById(R.id.image2x);
        image3x = (LinearLayout) rootView.findViewById(R.id.image3x);
        image4x = (LinearLayout) rootView.findViewById(R.id.image4x);
        image5x = (LinearLayout) rootView.findViewById(R.id.image5x);
        image6x = (LinearLayout) rootView.findViewById(R.id.image6x);

        // No row starts answered, so every delete icon starts hidden.
        image1x.setVisibility(View.GONE);
        image2x.setVisibility(View.GONE);
        image3x.setVisibility(View.GONE);
        image4x.setVisibility(View.GONE);
        image5x.setVisibility(View.GONE);
        image6x.setVisibility(View.GONE);
        
        // One listener serves all six icons; its switch on the clicked view's id picks the row to
        // reset.
        image1x.setOnClickListener(delete_OnClickListener);
        image2x.setOnClickListener(delete_OnClickListener);
        image3x.setOnClickListener(delete_OnClickListener);
        image4x.setOnClickListener(delete_OnClickListener);
        image5x.setOnClickListener(delete_OnClickListener);
        image6x.setOnClickListener(delete_OnClickListener);
        
        layout_test1x = (RelativeLayout) rootView.findViewById(R.id.test1x);
        layout_test2x = (RelativeLayout) rootView.findViewById(R.id.test2x);
        layout_test3x = (RelativeLayout) rootView.findViewById(R.id.test3x);
        layout_test4x = (RelativeLayout) rootView.findViewById(R.id.test4x);
        layout_test5x = (RelativeLayout) rootView.findViewById(R.id.test5x);
        layout_test6x = (RelativeLayout) rootView.findViewById(R.id.test6x);
        layout_test7x = (RelativeLayout) rootView.findViewById(R.id.test7x);
        // Row 7 is driven by clicks, unlike rows 1 to 6, which are driven by their radio groups.
        layout_test7x.setOnClickListener(layout_OnClickListener);
        
        txt_test1x0 = (TextView) rootView.findViewById(R.id.test1x0);
        txt_test2x0 = (TextView) rootView.findViewById(R.id.test2x0);
        txt_test3x0 = (TextView) rootView.findViewById(R.id.test3x0);
        txt_test4x0 = (TextView) rootView.findViewById(R.id.test4x0);
        txt_test5x0 = (TextView) rootView.findViewById(R.id.test5x0);
        txt_test6x0 = (TextView) rootView.findViewById(R.id.test6x0);
        txt_test7x0 = (TextView) rootView.findViewById(R.id.test7x0);

        r_group_test1x1 = (RadioGroup) rootView.findViewById(R.id.test1x1);
        r_group_test2x1 = (RadioGroup) rootView.findViewById(R.id.test2x1);
        r_group_test3x1 = (RadioGroup) rootView.findViewById(R.id.test3x1);
        r_group_test4x1 = (RadioGroup) rootView.findViewById(R.id.test4x1);
        r_group_test5x1 = (RadioGroup) rootView.findViewById(R.id.test5x1);
        r_group_test6x1 = (RadioGroup) rootView.findViewById(R.id.test6x1);
        // Every group reports to the same listener, which compares group ids to find the row to
        // highlight.
        r_group_test1x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
        r_group_test2x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
        r_group_test3x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
        r_group_test4x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
        r_group_test5x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
        r_group_test6x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);

        // These button references are not given listeners; they are kept for cleanAllCheck and for
        // scoring in getSelectTest.
        rbtn_test1x1X1 = (RadioButton) rootView.findViewById(R.id.test1x1X1);
        rbtn_test1x1X2 = (RadioButton) rootView.findViewById(R.id.test1x1X2);
        rbtn_test2x1X1 = (RadioButton) rootView.findViewById(R.id.test2x1X1);
        rbtn_test2x1X2 = (RadioButton) rootView.findViewById(R.id.test2x1X2);
        rbtn_test3x1X1 = (RadioButton) rootView.findViewById(R.id.test3x1X1);
        rbtn_test3x1X2 = (RadioButton) rootView.findViewById(R.id.test3x1X2);
        rbtn_test4x1X1 = (RadioButton) rootView.findViewById(R.id.test4x1X1);
        rbtn_test4x1X2 = (RadioButton) rootView.findViewById(R.id.test4x1X2);
        rbtn_test5x1X1 = (RadioButton) rootView.findViewById(R.id.test5x1X1);
        rbtn_test5x1X2 = (RadioButton) rootView.findViewById(R.id.test5x1X2);
        rbtn_test6x1X1 = (RadioButton) rootView.findViewById(R.id.test6x1X1);
        rbtn_test6x1X2 = (RadioButton) rootView.findViewById(R.id.test6x1X2);
    }
    
    OnClickListener delete_OnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Raised before the switch so that it is already set when clearCheck below notifies
            // the group listener. Any event carrying a real id then spends the flag instead of
            // re-highlighting the row.
            deleteFlagBoolean = true;
            
            // A view id outside the six icons matches no case; the icon is still hidden and the
            // answered flag is still recomputed below.
            switch (id) {
            case R.id.image1x:
                layout_test1x.setBackgroundDrawable(btnDrawable_unselect);
                txt_test1x0.setTextColor(csl_out);
                // clearCheck() first reports the unchecked id, which the check listener skips while
                // the delete flag is set, so this row is not restyled as selected again.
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
                
            case R.id.image6x:
                layout_test6x.setBackgroundDrawable(btnDrawable_unselect);
                txt_test6x0.setTextColor(csl_out);
                r_group_test6x1.clearCheck();
                break;

            default:
                break;
            }
            
            // Hides the tapped icon, then rechecks all six groups. For example, with rows 2 and 5
            // answered, deleting row 2 leaves row 5 checked and the flag stays true. Deleting row
            // 5 as well leaves every group at -1, so getSelectTest returns null unless row 7 was
            // chosen.
            v.setVisibility(View.GONE);
            // Deleting the last answer leaves the page unanswered.
            selectFlagBoolean = r_group_test1x1.getCheckedRadioButtonId() != -1 || r_group_test2x1.getCheckedRadioButtonId() != -1
                    || r_group_test3x1.getCheckedRadioButtonId() != -1 || r_group_test4x1.getCheckedRadioButtonId() != -1
                    || r_group_test5x1.getCheckedRadioButtonId() != -1 || r_group_test6x1.getCheckedRadioButtonId() != -1;
        }
    };
    
    OnClickListener layout_OnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Cleared before the id test, so a click from any view other than row 7 leaves the
            // page not marked as "none".
            noAbnormal = false;
            
            // The listener is attached only to layout_test7x, but the id is still compared before
            // anything is reset.
            if(id == layout_test7x.getId()){
                // Clear the checks before recoloring, which resets what clearCheck()'s report of
                // the unchecked id highlights.
                cleanAllCheck();
                cleanAllColor();
                // No answer row is left checked, so no delete icon should show.
                cleanAllDelete();
                
                // Row 7 is restyled only after cleanAllColor has reset all seven rows; in the
                // reverse order the reset would overwrite this highlight.
                txt_test7x0.setTextColor(csl_on);
                v.setBackgroundDrawable(btnDrawable_select);
                
                noAbnormal = true;
                // Clearing this flag makes getSelectTest take the "none" branch and return an
                // empty info instead of a score.
                selectFlagBoolean = false;
            }
        }
    };
    
    OnCheckedChangeListener rGroup_OnCheckedChangeListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // clearCheck() reports the unchecked id and then -1; only the -1 is skipped here.
            if(checkedId != -1){
                // A pending delete consumes exactly one real check event and then clears itself.
                if(deleteFlagBoolean){
                    deleteFlagBoolean = false;
                }else{
                    // Answering any row leaves the "none" state, so row 7 is unstyled and
                    // noAbnormal drops. This keeps noAbnormal and selectFlagBoolean from both
                    // being true.
                    noAbnormal = false;
                    
                    txt_test7x0.setTextColor(csl_out);
                    layout_test7x.setBackgroundDrawable(btnDrawable_unselect);
                    selectFlagBoolean = true;
                    
                    // The row is found by comparing group ids. A group that matches none of the
                    // six still changes the flags above but restyles no row.
                    if(group.getId() == r_group_test1x1.getId()){
                        image1x.setVisibility(View.VISIBLE);
                        layout_test1x.setBackgroundDrawable(btnDrawable_select);
                        txt_test1x0.setTextColor(csl_on);
                    }
                    else if(group.getId() == r_group_test2x1.getId()){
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
                    }else if(group.getId() == r_group_test5x1.getId()){
                        image5x.setVisibility(View.VISIBLE);
                        layout_test5x.setBackgroundDrawable(btnDrawable_select);
                        txt_test5x0.setTextColor(csl_on);
                    }else if(group.getId() == r_group_test6x1.getId()){
                        image6x.setVisibility(View.VISIBLE);
                        layout_test6x.setBackgroundDrawable(btnDrawable_select);
                        txt_test6x0.setTextColor(csl_on);
                    }
                }
            }
        }
    };
    
    /**
     * Only hides the icons; checks, colours and flags are left to the caller.
     */
    void cleanAllDelete(){
        image1x.setVisibility(View.GONE);
        image2x.setVisibility(View.GONE);
        image3x.setVisibility(View.GONE);
        image4x.setVisibility(View.GONE);
        image5x.setVisibility(View.GONE);
        image6x.setVisibility(View.GONE);
    }

    /**
     * Resets labels to csl_out and all seven backgrounds to shape_5, which is a different drawable
     * from the btnDrawable_unselect that a delete applies. The drawable is loaded on each call,
     * and the one instance is set on all seven layouts.
     */
    void cleanAllColor(){
        txt_test1x0.setTextColor(csl_out);
        txt_test2x0.setTextColor(csl_out);
        txt_test3x0.setTextColor(csl_out);
        txt_test4x0.setTextColor(csl_out);
        txt_test5x0.setTextColor(csl_out);
        txt_test6x0.setTextColor(csl_out);
        txt_test7x0.setTextColor(csl_out);
        
        Drawable btnDrawable = this.ctx.getResources().getDrawable(R.drawable.shape_5);
        layout_test1x.setBackgroundDrawable(btnDrawable);
        layout_test2x.setBackgroundDrawable(btnDrawable);
        layout_test3x.setBackgroundDrawable(btnDrawable);
        layout_test4x.setBackgroundDrawable(btnDrawable);
        layout_test5x.setBackgroundDrawable(btnDrawable);
        layout_test6x.setBackgroundDrawable(btnDrawable);
        layout_test7x.setBackgroundDrawable(btnDrawable);
    }
    
    /**
     * Clears each group, then explicitly unchecks each of the twelve buttons. No flag is changed
     * here; the row-7 click sets them afterwards.
     */
    void cleanAllCheck(){
        r_group_test1x1.clearCheck();
        r_group_test2x1.clearCheck();
        r_group_test3x1.clearCheck();
        r_group_test4x1.clearCheck();
        r_group_test5x1.clearCheck();
        r_group_test6x1.clearCheck();
        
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
        rbtn_test6x1X1.setChecked(false);
        rbtn_test6x1X2.setChecked(false);
    }
    
    
    
    /**
     * Returns null when no row is selected and "none" was not chosen. Returns an empty
     * Test_EnInfo when "none" was the last choice. Otherwise it returns one whose s_guomin adds 1
     * for each checked X1 button and 2 for each checked X2 button.
     */
    public Test_EnInfo getSelectTest(){
        // Stays null when neither flag is set, for example after every answer has been deleted.
        Test_EnInfo testEnInfo = null;
        
        // selectFlagBoolean is tested first, so a scored result would win if both flags were ever
        // true, although the listeners keep them exclusive.
        if(selectFlagBoolean){
            testEnInfo = new Test_EnInfo();
            
            // Each checked button reads the running s_guomin through IntUtil with 0 as the
            // fallback, adds its weight and writes the sum back. For example, X2 in row 1 and X1
            // in row 4 on a fresh info whose value falls back to 0 give 0 + 2 + 1 = 3.
            if(rbtn_test1x1X1.isChecked())
                testEnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(testEnInfo.getS_guomin(), 0) + 1);
            if(rbtn_test1x1X2.isChecked())
                testEnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(testEnInfo.getS_guomin(), 0) + 2);
            
            if(rbtn_test2x1X1.isChecked())
                testEnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(testEnInfo.getS_guomin(), 0) + 1);
            if(rbtn_test2x1X2.isChecked())
                testEnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(testEnInfo.getS_guomin(), 0) + 2);
            
            if(rbtn_test3x1X1.isChecked())
                testEnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(testEnInfo.getS_guomin(), 0) + 1);
            else if(rbtn_test3x1X2.isChecked())
                testEnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(testEnInfo.getS_guomin(), 0) + 2);
            
            if(rbtn_test4x1X1.isChecked())
                testEnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(testEnInfo.getS_guomin(), 0) + 1);
            if(rbtn_test4x1X2.isChecked())
                testEnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(testEnInfo.getS_guomin(), 0) + 2);
            
            if(rbtn_test5x1X1.isChecked())
                testEnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(testEnInfo.getS_guomin(), 0) + 1);
            if(rbtn_test5x1X2.isChecked())
                testEnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(testEnInfo.getS_guomin(), 0) + 2);
            
            // A group allows one checked button, so each row adds 0, 1 or 2, and six rows give at
            // most 6 × 2 = 12.
            if(rbtn_test6x1X1.isChecked())
                testEnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(testEnInfo.getS_guomin(), 0) + 1);
            if(rbtn_test6x1X2.isChecked())
                testEnInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(testEnInfo.getS_guomin(), 0) + 2);
            
        }else if(noAbnormal){
            // Left empty with no score set, so a caller can tell "none chosen" apart from "nothing
            // answered" (null) and from a scored result.
            testEnInfo = new Test_EnInfo();
        }
        
        return testEnInfo;
    }


}
