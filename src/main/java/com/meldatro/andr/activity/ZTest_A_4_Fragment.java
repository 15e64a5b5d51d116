/*
 * Shows a screen of six rows and turns the choices on it into a Test_EnInfo. Rows 1 to 5 each
 * offer a two-button radio choice with a delete image. Row 6 is a single tappable row that clears
 * rows 1 to 5. onCreateView inflates the layout, and initView binds every view and attaches three
 * shared listeners: one for the radio groups, one for the delete images and one for row 6. These
 * listeners keep row colours, delete images and three Boolean flags in step, and getSelectTest
 * reads the flags and checked buttons to build a result, or returns null when nothing is chosen.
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

public class ZTest_A_4_Fragment extends Fragment {


    private View rootView;
    Context ctx;
    Resources resources;
    /**
     * Backgrounds for an answered row (select) and for a row whose answer was deleted or that lost
     * to another choice (unselect); each is loaded once in initView and one instance is shared by
     * every row that shows it.
     */
    Drawable btnDrawable_select, btnDrawable_unselect;

    /**
     * True only while row 6 is the chosen row: the row-6 click sets it, and the next answer in
     * rows 1 to 5 clears it. getSelectTest reads it only when selectFlagBoolean is false.
     */
    Boolean noAbnormal = false;
    /**
     * selectFlagBoolean is true while at least one of rows 1 to 5 holds an answer, and it picks
     * the branch in getSelectTest. deleteFlagBoolean is set by a delete image just before it
     * clears its group.
     */
    Boolean selectFlagBoolean = false,
            deleteFlagBoolean = false;

    /**
     * A second Resources handle, from the application context, used only for the two text colour
     * lists: csl_out for normal row text and csl_on for highlighted text.
     */
    Resources resource = null;
    ColorStateList csl_out = null;
    ColorStateList csl_on = null;

    /**
     * Row containers 1 to 6; only row 6 gets a click listener, while rows 1 to 5 are recoloured
     * through their radio groups.
     */
    RelativeLayout layout_test1x,
            layout_test2x,
            layout_test3x,
            layout_test4x,
            layout_test5x,
            layout_test6x;

    /**
     * Two-choice groups for rows 1 to 5; in getSelectTest the X1 button of a row adds 1 and the X2
     * button adds 2.
     */
    RadioGroup r_group_test1x1,
            r_group_test2x1,
            r_group_test3x1,
            r_group_test4x1,
            r_group_test5x1;
    RadioButton rbtn_test1x1X1,
            rbtn_test2x1X1,
            rbtn_test3x1X1,
            rbtn_test4x1X1,
            rbtn_test5x1X1,
            rbtn_test1x1X2,
            rbtn_test2x1X2,
            rbtn_test3x1X2,
            rbtn_test4x1X2,
            rbtn_test5x1X2;

    /**
     * Delete images for rows 1 to 5; each stays hidden until its row gets an answer and clears
     * only its own row when clicked.
     */
    LinearLayout image1x,
            image2x,
            image3x,
            image4x,
            image5x;

    TextView txt_test1x0,
            txt_test2x0,
            txt_test3x0,
            txt_test4x0,
            txt_test5x0,
            txt_test6x0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.z_ac_test_a_4, container,false);
        // ctx must be set before initView, which reads resources through it.
        ctx = rootView.getContext();
        // The listener fields are initialized when the fragment is constructed, so they are
        // already non-null when initView registers them.
        initView(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        // Nothing is added here; all view setup happens in onCreateView.
        super.onStart();
    }

    private void initView(View view) {
        resources = ctx.getResources();
        btnDrawable_select    = resources.getDrawable(R.drawable.shape_5_test_select);
        btnDrawable_unselect  = resources.getDrawable(R.drawable.shape_5_test_unselect);
        resource = ctx.getApplicationContext().getResources();
        csl_out = resource.getColorStateList(R.color.test_txt_out);
        csl_on = resource.getColorStateList(R.color.test_txt_on);

        image1x =   (LinearLayout)view.findViewById(R.id.image1x);
        image2x =   (LinearLayout)view.findViewById(R.id.image2x);
        image3x =   (LinearLayout)view.findViewById(R.id.image3x);
        image4x =   (LinearLayout)view.findViewById(R.id.image4x);
        image5x =   (LinearLayout)view.findViewById(R.id.image5x);

        // No row is answered yet, so every delete image starts hidden; the radio listener shows
        // one per answered row.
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


        // Only row 6 is clickable as a whole; rows 1 to 5 respond to their radio groups instead.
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

        // One listener serves all five groups and tells them apart by group id.
        r_group_test1x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
        r_group_test2x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
        r_group_test3x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
        r_group_test4x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
        r_group_test5x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);

        // The buttons are kept so getSelectTest can read each choice and cleanAllCheck can reset
        // each one directly.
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
     * Handles the delete images of rows 1 to 5: it resets that row to the unselect look, clears
     * its group, hides the image and recomputes selectFlagBoolean; noAbnormal is left unchanged.
     */
    View.OnClickListener delete_OnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int vId = v.getId();
            // This flag is cleared in onCheckedChanged by the call with the unchecked id that
            // clearCheck makes before its -1 call; that call is then ignored.
            deleteFlagBoolean = true;
            // Each case undoes what onCheckedChanged did for the same row, with the unselect
            // background rather than the neutral shape_5 one.
            switch (vId){
                case  R.id.image1x :
                    layout_test1x.setBackgroundDrawable(btnDrawable_unselect);
                    txt_test1x0.setTextColor(csl_out);
                    r_group_test1x1.clearCheck();
                    break;
                case  R.id.image2x :
                    layout_test2x.setBackgroundDrawable(btnDrawable_unselect);
                    txt_test2x0.setTextColor(csl_out);
                    r_group_test2x1.clearCheck();
                    break;
                case  R.id.image3x :
                    layout_test3x.setBackgroundDrawable(btnDrawable_unselect);
                    txt_test3x0.setTextColor(csl_out);
                    r_group_test3x1.clearCheck();
                    break;
                case  R.id.image4x :
                    layout_test4x.setBackgroundDrawable(btnDrawable_unselect);
                    txt_test4x0.setTextColor(csl_out);
                    r_group_test4x1.clearCheck();
                    break;
                case  R.id.image5x :
                    layout_test5x.setBackgroundDrawable(btnDrawable_unselect);
                    txt_test5x0.setTextColor(csl_out);
                    r_group_test5x1.clearCheck();
                    break;
            }
            //-将image设置为不可见-//
            v.setVisibility(View.GONE);
            // Deleting the last answer leaves the screen unanswered.
            selectFlagBoolean = r_group_test1x1.getCheckedRadioButtonId() != -1 || r_group_test2x1.getCheckedRadioButtonId() != -1
                    || r_group_test3x1.getCheckedRadioButtonId() != -1 || r_group_test4x1.getCheckedRadioButtonId() != -1
                    || r_group_test5x1.getCheckedRadioButtonId() != -1;
        }

    };


    /**
     * Only row 6 carries this listener; choosing it wipes rows 1 to 5 and makes row 6 the sole
     * answer.
     */
    View.OnClickListener layout_OnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int vId = v.getId();
            // Cleared first, so a click on any view other than row 6 leaves noAbnormal false.
            noAbnormal = false;

            // The steps below end with row 6 highlighted, rows 1 to 5 neutral with no checks and
            // no delete images, noAbnormal true and selectFlagBoolean false.
            if(vId == layout_test6x.getId()){
                //-设置其他选择为unselect-//
                cleanAllCheck();
                // cleanAllColor gives all six rows the neutral shape_5 background, after which row
                // 6 alone is switched to select below.
                cleanAllColor();
                //-将image设置为不可见-//
                cleanAllDelete();
                txt_test6x0.setTextColor(csl_on);
                // v is layout_test6x here, so this sets the row-6 background.
                v.setBackgroundDrawable(btnDrawable_select);
                noAbnormal = true;
                selectFlagBoolean = false;
            }
        }

    };

    /**
     * Shows the delete image and the selected look for the row whose group just got an answer, and
     * takes row 6 out of the choice.
     */
    RadioGroup.OnCheckedChangeListener rGroup_OnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // clearCheck reports the unchecked id and then -1; only the -1 is skipped here. Row 6
            // resets the flags and colours after its cleanAllCheck.
            if(checkedId == -1){
                return;
            }
            // the clearCheck() from the delete button triggers this once; skip it
            if(deleteFlagBoolean){
                deleteFlagBoolean = false;
                return;
            }

            // Any answer in rows 1 to 5 undoes row 6, resetting its flag, text colour and
            // background.
            noAbnormal = false;
            txt_test6x0.setTextColor(csl_out);
            layout_test6x.setBackgroundDrawable(btnDrawable_unselect);
            // The row-6 click sets this back to false, and so does deleting the last answer.
            selectFlagBoolean = true;//-选择过//

            //-显示image-//
            if(group.getId() == r_group_test1x1.getId()){
                // Rows answered earlier keep their look; answering row 2 and then row 4 leaves
                // both rows highlighted with both delete images showing.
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
            }else if(group.getId() == r_group_test5x1.getId()){
                image5x.setVisibility(View.VISIBLE);
                layout_test5x.setBackgroundDrawable(btnDrawable_select);
                txt_test5x0.setTextColor(csl_on);
            }
        }
    };



    /**
     * Hides every delete image; used by the row-6 click, after which no row 1 to 5 answer remains
     * to delete.
     */
    void cleanAllDelete(){
        image1x.setVisibility(View.GONE);
        image2x.setVisibility(View.GONE);
        image3x.setVisibility(View.GONE);
        image4x.setVisibility(View.GONE);
        image5x.setVisibility(View.GONE);
    }

    /**
     * Puts all six rows back to normal text colour and to the shape_5 background, a look distinct
     * from both select and unselect; one Drawable from getDrawable is set on all six rows.
     */
    void cleanAllColor(){
        //-设置其他选择为unselect-//
        txt_test1x0.setTextColor(csl_out);
        txt_test2x0.setTextColor(csl_out);
        txt_test3x0.setTextColor(csl_out);
        txt_test4x0.setTextColor(csl_out);
        txt_test5x0.setTextColor(csl_out);
        txt_test6x0.setTextColor(csl_out);
        Drawable btnDrawable = ctx.getResources().getDrawable(R.drawable.shape_5);
        layout_test1x.setBackgroundDrawable(btnDrawable);
        layout_test2x.setBackgroundDrawable(btnDrawable);
        layout_test3x.setBackgroundDrawable(btnDrawable);
        layout_test4x.setBackgroundDrawable(btnDrawable);
        layout_test5x.setBackgroundDrawable(btnDrawable);
        layout_test6x.setBackgroundDrawable(btnDrawable);
    }

    /**
     * Clears each group and then unchecks each button directly, so no choice remains in rows 1 to
     * 5; the -1 callbacks this causes return early in the radio listener.
     */
    void cleanAllCheck(){
        //-设置其他选择为unselect-//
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


    /*
	* 获取测试情况
	*/
    public Test_EnInfo getSelectTest(){
        // Stays null when neither flag is set, meaning nothing is chosen on screen.
        Test_EnInfo testEnInfo = null;
        // An answer in rows 1 to 5 takes this branch, and noAbnormal is not consulted here.
        if(selectFlagBoolean){
            testEnInfo = new Test_EnInfo();
            if(rbtn_test1x1X1.isChecked()){
                // Each score adds 1 for X1 or 2 for X2 to the field read back through
                // getIntFromInteger with 0 as the fallback argument. Example: row 1 on X2 and row
                // 4 on X1 add 2 to s_qixu and 1 to s_shire, and the fields for rows 2, 3 and 5 are
                // not set.
                testEnInfo.setS_qixu(IntUtil.getInstance().getIntFromInteger(testEnInfo.getS_qixu(), 0)+1);
            }
            if(rbtn_test1x1X2.isChecked()){
                testEnInfo.setS_qixu(IntUtil.getInstance().getIntFromInteger(testEnInfo.getS_qixu(), 0)+2);
            }
            if(rbtn_test2x1X1.isChecked()){
                testEnInfo.setS_yangxu(IntUtil.getInstance().getIntFromInteger(testEnInfo.getS_yangxu(), 0)+1);
            }
            if(rbtn_test2x1X2.isChecked()){
                testEnInfo.setS_yangxu(IntUtil.getInstance().getIntFromInteger(testEnInfo.getS_yangxu(), 0)+2);
            }
            // Row 3 uses else-if where the other rows use two separate ifs; a RadioGroup keeps at
            // most one button checked, so both forms add at most one value.
            if(rbtn_test3x1X1.isChecked()){
                testEnInfo.setS_yinxu(IntUtil.getInstance().getIntFromInteger(testEnInfo.getS_yinxu(), 0)+1);
            }else if(rbtn_test3x1X2.isChecked()){
                testEnInfo.setS_yinxu(IntUtil.getInstance().getIntFromInteger(testEnInfo.getS_yinxu(), 0)+2);
            }
            if(rbtn_test4x1X1.isChecked()){
                testEnInfo.setS_shire(IntUtil.getInstance().getIntFromInteger(testEnInfo.getS_shire(), 0)+1);
            }
            if(rbtn_test4x1X2.isChecked()){
                testEnInfo.setS_shire(IntUtil.getInstance().getIntFromInteger(testEnInfo.getS_shire(), 0)+2);
            }
            if(rbtn_test5x1X1.isChecked()){
                testEnInfo.setS_qiyi(IntUtil.getInstance().getIntFromInteger(testEnInfo.getS_qiyi(), 0)+1);
            }
            if(rbtn_test5x1X2.isChecked()){
                testEnInfo.setS_qiyi(IntUtil.getInstance().getIntFromInteger(testEnInfo.getS_qiyi(), 0)+2);
            }
        }else{
            // Row 6 alone sets s_pinghe, by 1.
            if(noAbnormal){
                testEnInfo = new Test_EnInfo();
                // The row-6 result carries only s_pinghe; none of the five row fields are set.
                testEnInfo.setS_pinghe(IntUtil.getInstance().getIntFromInteger(testEnInfo.getS_pinghe(), 0)+1);
            }
        }
        // Each call builds a new object from the current screen state; nothing is cached between
        // calls.
        return testEnInfo;
    }


}
