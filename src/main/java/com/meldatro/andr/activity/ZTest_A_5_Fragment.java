/*
 * A five-row questionnaire page. Rows 1 to 4 each hold a two-button RadioGroup and a delete
 * button, and row 5 is a single option chosen by tapping its layout. Checking a button in rows 1
 * to 4 highlights that row, shows its delete button, greys row 5 and sets selectFlagBoolean.
 * Tapping row 5 clears and greys every other row and sets noAbnormal instead. Deleting clears one
 * group, and deleteFlagBoolean swallows the callback that clearCheck fires. getSelectTest turns
 * this shared state into a Test_EnInfo; onCreateView must have run initView first, because every
 * view field is null until then.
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
 * 加载fragment
 */
public class ZTest_A_5_Fragment extends Fragment {
    /**
     * Taken from the inflated root view in onCreateView; initView and cleanAllColor read resources
     * through it, so neither can run before the view exists.
     */
    Context ctx;
    private View rootView;
    Resources resources;
    /**
     * One drawable instance of each kind is applied to whichever row layouts are selected or
     * deselected.
     */
    Drawable btnDrawable_select; 
    Drawable btnDrawable_unselect;
    /**
     * These act as per-row delete buttons: hidden at start, shown when their row's group gets a
     * check, hidden again when tapped or when row 5 is chosen.
     */
    LinearLayout image1x;
    LinearLayout image2x;
    LinearLayout image3x;
    LinearLayout image4x;
    /**
     * Layouts 1 to 4 pair with the radio groups of the same number; layout 5 has no group and is
     * the only row layout with a click listener.
     */
    RelativeLayout layout_test1x;
    RelativeLayout layout_test2x;
    RelativeLayout layout_test3x;
    RelativeLayout layout_test4x;
    RelativeLayout layout_test5x;
    TextView txt_test1x0;
    TextView txt_test2x0;
    TextView txt_test3x0;
    TextView txt_test4x0;
    TextView txt_test5x0;
    RadioGroup r_group_test1x1;
    RadioGroup r_group_test2x1;
    RadioGroup r_group_test3x1;
    RadioGroup r_group_test4x1;
    RadioButton rbtn_test1x1X1;
    RadioButton rbtn_test1x1X2;
    RadioButton rbtn_test2x1X1;
    RadioButton rbtn_test2x1X2;
    RadioButton rbtn_test3x1X1;
    RadioButton rbtn_test3x1X2;
    RadioButton rbtn_test4x1X1;
    RadioButton rbtn_test4x1X2;
    Boolean noAbnormal = false; //没有异常的标志位
    Boolean selectFlagBoolean = false; //有异常的标志位
    Boolean deleteFlagBoolean = false; //是否是删除(不是拿来点击改变颜色的)
    /**
     * A second Resources reference, from the application context, used only to load the two text
     * colour lists below.
     */
    Resources resource = null;
    ColorStateList csl_out = null;
    ColorStateList csl_on = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.z_ac_test_a_5, container, false);
        ctx = rootView.getContext();
        initView(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initView(View view){
        resources = ctx.getResources();
        btnDrawable_select = resources.getDrawable(R.drawable.shape_5_test_select);
        btnDrawable_unselect = resources.getDrawable(R.drawable.shape_5_test_unselect);
        resource = ctx.getApplicationContext().getResources();
        csl_out = resource.getColorStateList(R.color.test_txt_out);
        csl_on = resource.getColorStateList(R.color.test_txt_on);
        image1x = (LinearLayout) view.findViewById(R.id.image1x);
        image2x = (LinearLayout) view.findViewById(R.id.image2x);
        image3x = (LinearLayout) view.findViewById(R.id.image3x);
        image4x = (LinearLayout) view.findViewById(R.id.image4x);
        // Hidden at start because no row has a choice yet, so there is nothing to delete.
        image1x.setVisibility(View.GONE);
        image2x.setVisibility(View.GONE);
        image3x.setVisibility(View.GONE);
        image4x.setVisibility(View.GONE);
        image1x.setOnClickListener(delete_OnClickListener);
        image2x.setOnClickListener(delete_OnClickListener);
        image3x.setOnClickListener(delete_OnClickListener);
        image4x.setOnClickListener(delete_OnClickListener);

        layout_test1x = (RelativeLayout) view.findViewById(R.id.test1x);
        layout_test2x = (RelativeLayout) view.findViewById(R.id.test2x);
        layout_test3x = (RelativeLayout) view.findViewById(R.id.test3x);
        layout_test4x = (RelativeLayout) view.findViewById(R.id.test4x);
        layout_test5x = (RelativeLayout) view.findViewById(R.id.test5x);
        // Rows 1 to 4 react only through their radio groups, so only row 5 needs a click listener.
        layout_test5x.setOnClickListener(layout_OnClickListener);

        txt_test1x0 = (TextView) view.findViewById(R.id.test1x0);
        txt_test2x0 = (TextView) view.findViewById(R.id.test2x0);
        txt_test3x0 = (TextView) view.findViewById(R.id.test3x0);
        txt_test4x0 = (TextView) view.findViewById(R.id.test4x0);
        txt_test5x0 = (TextView) view.findViewById(R.id.test5x0);
         
        
         r_group_test1x1 = (RadioGroup) view.findViewById(R.id.test1x1);
         r_group_test2x1 = (RadioGroup) view.findViewById(R.id.test2x1);
         r_group_test3x1 = (RadioGroup) view.findViewById(R.id.test3x1);
         r_group_test4x1 = (RadioGroup) view.findViewById(R.id.test4x1);
         // All four groups share one listener, which tells them apart by comparing group ids.
         r_group_test1x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
         r_group_test2x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
         r_group_test3x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
         r_group_test4x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
         rbtn_test1x1X1 = (RadioButton) view.findViewById(R.id.test1x1X1);
         rbtn_test1x1X2 = (RadioButton) view.findViewById(R.id.test1x1X2);
         rbtn_test2x1X1 = (RadioButton) view.findViewById(R.id.test2x1X1);
         rbtn_test2x1X2 = (RadioButton) view.findViewById(R.id.test2x1X2);
         rbtn_test3x1X1 = (RadioButton) view.findViewById(R.id.test3x1X1);
         rbtn_test3x1X2 = (RadioButton) view.findViewById(R.id.test3x1X2);
         rbtn_test4x1X1 = (RadioButton) view.findViewById(R.id.test4x1X1);
         rbtn_test4x1X2 = (RadioButton) view.findViewById(R.id.test4x1X2);
    }
    /**
     * Shared by the four delete buttons; the tapped view's id picks the row to reset.
     */
    View.OnClickListener delete_OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewid = v.getId();
            // Set before clearCheck, because clearCheck first reports the unchecked button's id to
            // the radio listener. That listener consumes the flag and returns early, so the row it
            // has just greyed is not highlighted again.
            deleteFlagBoolean = true;
            switch (viewid) {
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
            // Hides the tapped delete button itself, whichever row it belongs to.
            v.setVisibility(View.GONE);
            // Deleting the last choice leaves the page unanswered.
            selectFlagBoolean = r_group_test1x1.getCheckedRadioButtonId() != -1 || r_group_test2x1.getCheckedRadioButtonId() != -1
                    || r_group_test3x1.getCheckedRadioButtonId() != -1 || r_group_test4x1.getCheckedRadioButtonId() != -1;
        }
    };

    View.OnClickListener layout_OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewid = v.getId();
            noAbnormal = false; //直接修改没有异常的标志位
            // The listener is attached only to layout 5, so this test holds for every click it
            // receives.
            if (viewid == layout_test5x.getId()) {
                // Order matters: clearing the checks fires radio callbacks that re-highlight rows
                // and show delete buttons, and the two calls after it undo that.
                cleanAllCheck(); //清空所有的选择
                cleanAllColor(); //清空所有的颜色
                cleanAllDelete(); //清空所有的删除键
                txt_test5x0.setTextColor(csl_on);
                v.setBackgroundDrawable(btnDrawable_select);
                noAbnormal = true;
                selectFlagBoolean = false; //直接修改有异常的标志位
            }
        }
    };
     RadioGroup.OnCheckedChangeListener  rGroup_OnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup rGroup, int checkedId) {
            // A cleared group reports its unchecked id and then -1; only the -1 is skipped here.
            // Row 5 resets the flags and colours after its cleanAllCheck.
            if (checkedId != -1) {
                // Set only by the delete listener; consuming it here lets exactly one callback per
                // delete be skipped.
                if (deleteFlagBoolean) {
                    deleteFlagBoolean = false;
                    return; //如果是删除按钮已经复原,如果不return还要执行下面的操作:如果此时是最后一个则全部颜色被染灰,否则是原来的颜色
                }
                // Any new choice in rows 1 to 4 unmarks row 5, so the two flags are not both true
                // after a choice.
                noAbnormal = false; //直接修改没有异常的标志位
                 txt_test5x0.setTextColor(csl_out);
                 layout_test5x.setBackgroundDrawable(btnDrawable_unselect);
                 selectFlagBoolean = true; //直接修改有异常的标志位
                 // Groups are matched by id; a group outside these four would still set the flags
                 // above without highlighting anything.
                 if (rGroup.getId() == r_group_test1x1.getId()) {
                     image1x.setVisibility(View.VISIBLE);
                     layout_test1x.setBackgroundDrawable(btnDrawable_select);
                     txt_test1x0.setTextColor(csl_on);
                 } else if (rGroup.getId() == r_group_test2x1.getId()) {
                     image2x.setVisibility(View.VISIBLE);
                     layout_test2x.setBackgroundDrawable(btnDrawable_select);
                     txt_test2x0.setTextColor(csl_on);
                 } else if (rGroup.getId() == r_group_test3x1.getId()) {
                     image3x.setVisibility(View.VISIBLE);
                     layout_test3x.setBackgroundDrawable(btnDrawable_select);
                     txt_test3x0.setTextColor(csl_on);
                 } else if (rGroup.getId() == r_group_test4x1.getId()) {
                     image4x.setVisibility(View.VISIBLE);
                     layout_test4x.setBackgroundDrawable(btnDrawable_select);
                     txt_test4x0.setTextColor(csl_on);
                 }
            }
        }
    };

    /**
    *删除按钮全部隐藏
    */
    void cleanAllDelete(){
        // Called after cleanAllCheck in the row-5 path, to hide the buttons its callbacks made
        // visible.
        image1x.setVisibility(View.GONE);
        image2x.setVisibility(View.GONE);
        image3x.setVisibility(View.GONE);
        image4x.setVisibility(View.GONE);
    }

    /**
    *  文字,背景全部染灰
    */
    void cleanAllColor(){
        txt_test1x0.setTextColor(csl_out);
        txt_test2x0.setTextColor(csl_out);
        txt_test3x0.setTextColor(csl_out);
        txt_test4x0.setTextColor(csl_out);
        txt_test5x0.setTextColor(csl_out);
        // Uses the neutral shape_5 background, which differs from the unselect drawable the delete
        // path applies; it is loaded again on each call.
        Drawable btnDrawable =  ctx.getResources().getDrawable(R.drawable.shape_5);
        layout_test1x.setBackgroundDrawable(btnDrawable);
        layout_test2x.setBackgroundDrawable(btnDrawable);
        layout_test3x.setBackgroundDrawable(btnDrawable);
        layout_test4x.setBackgroundDrawable(btnDrawable);
        layout_test5x.setBackgroundDrawable(btnDrawable);
    }
    /**
    * 选择消失
     */
    void cleanAllCheck(){
        // clearCheck triggers the radio listener with the unchecked id, then with -1.
        r_group_test1x1.clearCheck();
        r_group_test2x1.clearCheck();
        r_group_test3x1.clearCheck();
        r_group_test4x1.clearCheck();
        // After clearCheck the buttons are also unchecked one by one, so the isChecked tests in
        // getSelectTest see none of them checked.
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
     * 获取测试选择
     */
    public Test_EnInfo getSelectTest(){
        Test_EnInfo test_enInfo = null;//注意这里不能直接new,因为null代表着用户没有作过测试选择
        // selectFlagBoolean is tested first, so a page with choices never returns the row-5 result
        // even if noAbnormal were also true.
        if (selectFlagBoolean) {
            test_enInfo = new Test_EnInfo();
            // Each group allows one check, so each pair adds 1 or 2 at most; for example, the
            // second button of row 1 with the first of row 4 gives qixu 2, tanshi 1 and shire 1.
            if (rbtn_test1x1X1.isChecked()) {
                // The current value is read through IntUtil with 0 passed as the second argument,
                // then the row's score is added.
                test_enInfo.setS_qixu(IntUtil.getInstance().getIntFromInteger(test_enInfo.getS_qixu(), 0) + 1);
            }
            if (rbtn_test1x1X2.isChecked()) {
                test_enInfo.setS_qixu(IntUtil.getInstance().getIntFromInteger(test_enInfo.getS_qixu(), 0) + 2);
            }
            if (rbtn_test2x1X1.isChecked()) {
                test_enInfo.setS_yangxu(IntUtil.getInstance().getIntFromInteger(test_enInfo.getS_yangxu(), 0) + 1);
            }
            if (rbtn_test2x1X2.isChecked()) {
                test_enInfo.setS_yangxu(IntUtil.getInstance().getIntFromInteger(test_enInfo.getS_yangxu(), 0) + 2);
            }
            if (rbtn_test3x1X1.isChecked()) {
                test_enInfo.setS_yinxu(IntUtil.getInstance().getIntFromInteger(test_enInfo.getS_yinxu(), 0) + 1);
            } else if (rbtn_test3x1X2.isChecked()) {
                test_enInfo.setS_yinxu(IntUtil.getInstance().getIntFromInteger(test_enInfo.getS_yinxu(), 0) + 2);
            }
            if (rbtn_test4x1X1.isChecked()) {
                // The row 4 score is added to two fields at once, tanshi and shire, so both end
                // with the same value.
                int s_tanshi = IntUtil.getInstance().getIntFromInteger(test_enInfo.getS_tanshi(), 0);
                int s_shire = IntUtil.getInstance().getIntFromInteger(test_enInfo.getS_shire(), 0);
                test_enInfo.setS_tanshi(s_tanshi + 1);
                test_enInfo.setS_shire(s_shire + 1);
            }
            if (rbtn_test4x1X2.isChecked()) {
                int s_tanshi = IntUtil.getInstance().getIntFromInteger(test_enInfo.getS_tanshi(), 0);
                int s_shire = IntUtil.getInstance().getIntFromInteger(test_enInfo.getS_shire(), 0);
                test_enInfo.setS_tanshi(s_tanshi  + 2);
                test_enInfo.setS_shire(s_shire + 2);
            }
            return test_enInfo;
        } else if (noAbnormal) {
            //平和body
            test_enInfo = new Test_EnInfo();
            // The row-5 path fills only pinghe, using the same read-then-add-1 step.
            test_enInfo.setS_pinghe(IntUtil.getInstance().getIntFromInteger(test_enInfo.getS_pinghe(), 0)+1);
        }
        // Null when neither flag is set, for example on a fresh page or after the last choice is
        // deleted.
        return test_enInfo;
    }
}
