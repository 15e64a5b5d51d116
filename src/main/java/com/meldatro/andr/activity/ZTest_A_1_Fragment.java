/*
 * Shows the first page of the 中医 test as a Fragment with seven rows: six questions that each
 * expand a two-option radio group, and a seventh row with no group. A row tap runs closeAllLayout
 * to collapse and clear every row, resets both flags, then highlights the tapped row and either
 * expands its group or, for row 7, sets noAbnormal. Checking any button sets selectFlagBoolean.
 * The host reads the result through getSelectTest, which turns the flags and checked buttons into
 * a new Test_EnInfo or null. Every view field and ctx is set in onCreateView, so the listeners and
 * getSelectTest depend on it having run first.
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
import android.widget.TextView;

import com.meldatro.andr.R;
import com.meldatro.andr.lib.common.IntUtil;
import com.meldatro.andr.lib.model.Test_EnInfo;

/**
 * 中医体检第一页
 */

public class ZTest_A_1_Fragment extends Fragment {

    /**
     * Taken from the inflated root view in onCreateView; used for resources in setViewTextColor
     * and closeAllLayout.
     */
    Context ctx;

    /**
     * Seven rows; row 7 has a label but no radio group, so its choice lives only in noAbnormal.
     */
    LinearLayout layout_test1x, layout_test2x, layout_test3x,
            layout_test4x, layout_test5x, layout_test6x, layout_test7x;
    RadioGroup r_group_test1x1, r_group_test2x1, r_group_test3x1, r_group_test4x1, r_group_test5x1, r_group_test6x1;
    RadioButton rbtn_test1x1X1, rbtn_test1x1X2, rbtn_test2x1X1,
            rbtn_test2x1X2, rbtn_test3x1X1, rbtn_test3x1X2,
            rbtn_test4x1X1, rbtn_test4x1X2, rbtn_test5x1X1, rbtn_test5x1X2, rbtn_test6x1X1, rbtn_test6x1X2;
    TextView txt_test1x0, txt_test2x0, txt_test3x0,
            txt_test4x0, txt_test5x0, txt_test6x0, txt_test7x0;

    /**
     * 是否没有异常，平和质为1
     */
    Boolean noAbnormal = false;

    /**
     * 当前页面，标识用户是否做出了选择；
     * 如果有选择，则为用户选择异常添加积分
     */
    Boolean selectFlagBoolean = false;

    /**
     * Handles taps on all seven rows by comparing the tapped view's id to each row's id. Example:
     * with row 1 open, tapping row 3 collapses and clears group 1, highlights row 3, shows group 3
     * and colors label 3.
     */
    View.OnClickListener layout_OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int q_id = v.getId();
            // 点击已展开的问题时不做处理
            if (q_id == layout_test1x.getId() && r_group_test1x1.getVisibility() == View.VISIBLE) {
            } else if (q_id == layout_test2x.getId() && r_group_test2x1.getVisibility() == View.VISIBLE) {
            } else if (q_id == layout_test3x.getId() && r_group_test3x1.getVisibility() == View.VISIBLE) {
            } else if (q_id == layout_test4x.getId() && r_group_test4x1.getVisibility() == View.VISIBLE) {
            } else if (q_id == layout_test5x.getId() && r_group_test5x1.getVisibility() == View.VISIBLE) {
            } else if (q_id == layout_test6x.getId() && r_group_test6x1.getVisibility() == View.VISIBLE) {
            } else if (q_id == layout_test7x.getId() && noAbnormal == true) {
            } else {
                closeAllLayout();
                noAbnormal = false;
                selectFlagBoolean = false;
                // closeAllLayout has just given every row the plain shape_5 background, so only
                // the tapped row v ends up highlighted.
                Drawable btnDrawable = ctx.getResources().getDrawable(R.drawable.shape_5_test_select);
                v.setBackgroundDrawable(btnDrawable);
                if (q_id == layout_test1x.getId()) {
                    r_group_test1x1.setVisibility(View.VISIBLE);
                    setViewTextColor(txt_test1x0, 1);
                } else if (q_id == layout_test2x.getId()) {
                    r_group_test2x1.setVisibility(View.VISIBLE);
                    setViewTextColor(txt_test2x0, 1);
                } else if (q_id == layout_test3x.getId()) {
                    r_group_test3x1.setVisibility(View.VISIBLE);
                    setViewTextColor(txt_test3x0, 1);
                } else if (q_id == layout_test4x.getId()) {
                    r_group_test4x1.setVisibility(View.VISIBLE);
                    setViewTextColor(txt_test4x0, 1);
                } else if (q_id == layout_test5x.getId()) {
                    r_group_test5x1.setVisibility(View.VISIBLE);
                    setViewTextColor(txt_test5x0, 1);
                } else if (q_id == layout_test6x.getId()) {
                    r_group_test6x1.setVisibility(View.VISIBLE);
                    setViewTextColor(txt_test6x0, 1);
                } else if (q_id == layout_test7x.getId()) {
                    // Row 7 records its choice only in this flag; the guard above ignores further
                    // taps on it while it stays true.
                    noAbnormal = true;
                    selectFlagBoolean = false;
                    setViewTextColor(txt_test7x0, 1);
                }
            }
        }
    };

    /**
     * The group argument is not read, so a check in any of the six groups counts the same.
     */
    RadioGroup.OnCheckedChangeListener rGroup_OnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // clearCheck reports the id it unchecks, then -1. The row click resets both flags after
            // closeAllLayout, so clearing does not count as a selection. Any real answer turns
            // noAbnormal off, so the two flags are never true at the same time.
            if (checkedId != -1) {
                selectFlagBoolean = true;
                noAbnormal = false;
            }
        }
    };

    /**
     * Builds a fresh Test_EnInfo from the page state; the else-if chain stops at the first checked
     * button in order 1X1, 1X2, 2X1 and so on. Questions 1 to 4 add 1 for X1 or 2 for X2 to the
     * value read through IntUtil with 0 as its second argument: if rbtn_test2x1X2 is checked and
     * that read yields 0, s_yinxu becomes 2.
     */
    public Test_EnInfo getSelectTest() {
        Test_EnInfo test_EnInfo = null;
        if (selectFlagBoolean == true) {
            test_EnInfo = new Test_EnInfo();
            if (rbtn_test1x1X1.isChecked()) {
                test_EnInfo.setS_qixu(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_qixu(), 0) + 1);
            } else if (rbtn_test1x1X2.isChecked()) {
                test_EnInfo.setS_qixu(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_qixu(), 0) + 2);
            } else if (rbtn_test2x1X1.isChecked()) {
                test_EnInfo.setS_yinxu(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_yinxu(), 0) + 1);
            } else if (rbtn_test2x1X2.isChecked()) {
                test_EnInfo.setS_yinxu(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_yinxu(), 0) + 2);
            } else if (rbtn_test3x1X1.isChecked()) {
                test_EnInfo.setS_tanshi(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_tanshi(), 0) + 1);
            } else if (rbtn_test3x1X2.isChecked()) {
                test_EnInfo.setS_tanshi(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_tanshi(), 0) + 2);
            } else if (rbtn_test4x1X1.isChecked()) {
                test_EnInfo.setS_shire(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_shire(), 0) + 1);
            } else if (rbtn_test4x1X2.isChecked()) {
                test_EnInfo.setS_shire(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_shire(), 0) + 2);
            } else if (rbtn_test5x1X1.isChecked()) {
                // Questions 5 and 6 add no score; both of their buttons set the same page index, 2
                // for question 5 and 3 for question 6.
                test_EnInfo.setS_page_index(2);
            } else if (rbtn_test5x1X2.isChecked()) {
                test_EnInfo.setS_page_index(2);
            } else if (rbtn_test6x1X1.isChecked()) {
                test_EnInfo.setS_page_index(3);
            } else if (rbtn_test6x1X2.isChecked()) {
                test_EnInfo.setS_page_index(3);
            }
        } else if (noAbnormal == true) {
            // Row 7 chosen with no radio answer adds one point to s_pinghe.
            test_EnInfo = new Test_EnInfo();
            test_EnInfo.setS_pinghe(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_pinghe(), 0) + 1);
        }
        // Null when neither flag is set, so callers must handle a page with no choice made.
        return test_EnInfo;
    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment's container attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.z_ac_test_a_1, container, false);
        ctx = rootView.getContext();

        // Must run before returning the view, since the listeners and getSelectTest read the
        // fields it fills.
        this.initView(rootView);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 初始化当前页的控件
     */
    private void initView(View view) {
        // Looks up seven rows and labels but six groups and twelve buttons, matching row 7's lack
        // of a group.
        layout_test1x = (LinearLayout) view.findViewById(R.id.test1x);
        layout_test2x = (LinearLayout) view.findViewById(R.id.test2x);
        layout_test3x = (LinearLayout) view.findViewById(R.id.test3x);
        layout_test4x = (LinearLayout) view.findViewById(R.id.test4x);
        layout_test5x = (LinearLayout) view.findViewById(R.id.test5x);
        layout_test6x = (LinearLayout) view.findViewById(R.id.test6x);
        layout_test7x = (LinearLayout) view.findViewById(R.id.test7x);
        layout_test1x.setOnClickListener(layout_OnClickListener);
        layout_test2x.setOnClickListener(layout_OnClickListener);
        layout_test3x.setOnClickListener(layout_OnClickListener);
        layout_test4x.setOnClickListener(layout_OnClickListener);
        layout_test5x.setOnClickListener(layout_OnClickListener);
        layout_test6x.setOnClickListener(layout_OnClickListener);
        layout_test7x.setOnClickListener(layout_OnClickListener);

        txt_test1x0 = (TextView) view.findViewById(R.id.test1x0);
        txt_test2x0 = (TextView) view.findViewById(R.id.test2x0);
        txt_test3x0 = (TextView) view.findViewById(R.id.test3x0);
        txt_test4x0 = (TextView) view.findViewById(R.id.test4x0);
        txt_test5x0 = (TextView) view.findViewById(R.id.test5x0);
        txt_test6x0 = (TextView) view.findViewById(R.id.test6x0);
        txt_test7x0 = (TextView) view.findViewById(R.id.test7x0);

        r_group_test1x1 = (RadioGroup) view.findViewById(R.id.test1x1);
        r_group_test2x1 = (RadioGroup) view.findViewById(R.id.test2x1);
        r_group_test3x1 = (RadioGroup) view.findViewById(R.id.test3x1);
        r_group_test4x1 = (RadioGroup) view.findViewById(R.id.test4x1);
        r_group_test5x1 = (RadioGroup) view.findViewById(R.id.test5x1);
        r_group_test6x1 = (RadioGroup) view.findViewById(R.id.test6x1);

        r_group_test1x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
        r_group_test2x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
        r_group_test3x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
        r_group_test4x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
        r_group_test5x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
        r_group_test6x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);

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

        rbtn_test6x1X1 = (RadioButton) view.findViewById(R.id.test6x1X1);
        rbtn_test6x1X2 = (RadioButton) view.findViewById(R.id.test6x1X2);
    }

    /**
     * 设置颜色值， on_out 为 -1 ：未选择，其他值：题目选择
     */
    void setViewTextColor(TextView txt_View, int on_out) {

        // on_out -1 picks test_txt_out and any other value picks test_txt_on; the callers here
        // pass only 1 or -1.
        Resources resource = ctx.getApplicationContext().getResources();
        ColorStateList csl;
        if (on_out == -1) {
            csl = resource.getColorStateList(R.color.test_txt_out);
        } else {
            csl = resource.getColorStateList(R.color.test_txt_on);
        }
        // The color is applied only when a ColorStateList was obtained; otherwise the label keeps
        // its current color.
        if (csl != null) {
            txt_View.setTextColor(csl);
        }
    }

    /**
     * 关闭所有问题，初始化状态
     */
    void closeAllLayout() {
        // One Drawable instance is set as the background of all seven rows.
        Drawable btnDrawable = ctx.getResources().getDrawable(R.drawable.shape_5);
        layout_test1x.setBackgroundDrawable(btnDrawable);
        layout_test2x.setBackgroundDrawable(btnDrawable);
        layout_test3x.setBackgroundDrawable(btnDrawable);
        layout_test4x.setBackgroundDrawable(btnDrawable);
        layout_test5x.setBackgroundDrawable(btnDrawable);
        layout_test6x.setBackgroundDrawable(btnDrawable);
        layout_test7x.setBackgroundDrawable(btnDrawable);
        // GONE hides each group and frees its space in the layout, so only the group opened
        // afterwards takes room.
        r_group_test1x1.setVisibility(View.GONE);
        r_group_test2x1.setVisibility(View.GONE);
        r_group_test3x1.setVisibility(View.GONE);
        r_group_test4x1.setVisibility(View.GONE);
        r_group_test5x1.setVisibility(View.GONE);
        r_group_test6x1.setVisibility(View.GONE);

        // Clearing a checked group first reports its old id, which sets selectFlagBoolean; the
        // row click resets the flags after this method.
        r_group_test1x1.clearCheck();
        r_group_test2x1.clearCheck();
        r_group_test3x1.clearCheck();
        r_group_test4x1.clearCheck();
        r_group_test5x1.clearCheck();
        r_group_test6x1.clearCheck();
        // 字体 设置出
        setViewTextColor(this.txt_test1x0, -1);
        setViewTextColor(this.txt_test2x0, -1);
        setViewTextColor(this.txt_test3x0, -1);
        setViewTextColor(this.txt_test4x0, -1);
        setViewTextColor(this.txt_test5x0, -1);
        setViewTextColor(this.txt_test6x0, -1);
        // Row 7's label is reset too, although it has no group to hide or clear.
        setViewTextColor(this.txt_test7x0, -1);

    }
}
