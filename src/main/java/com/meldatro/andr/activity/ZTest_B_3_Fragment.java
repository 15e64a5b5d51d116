/*
 * Shows two choices and turns the selection into a Test_EnInfo: row 1 opens a two-button radio
 * group, and row 2 sets noAbnormal with nothing to pick. onCreateView inflates the layout, and
 * initView binds the views and attaches the listeners. A click on a row that is not already open
 * runs closeAllLayout, which collapses and unchecks the group and resets frames and colours, and
 * then highlights the clicked row. A check in the group sets selectFlagBoolean, and getSelectTest
 * reads both flags and the buttons to build the result.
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

public class ZTest_B_3_Fragment extends Fragment {
    /***************************************************************************
     * 成员变量 *
     ***************************************************************************/
    Context ctx;                    // 上下文
    private View rootView;//缓存Fragment view
    /**
     * Row 1 opens the radio group; row 2 is a choice with no group.
     */
    LinearLayout layout_test1x, layout_test2x;             // 测试值选择
    TextView txt_test1x0, txt_test2x0;             // 测试值选择
    RadioGroup r_group_test1x1;        // 测试值选择
    RadioButton rbtn_test1x1X1, rbtn_test1x1X2;            // 测试值选择
    /**
     * True only after row 2 is clicked. It stays true until row 1 is opened or a button in the
     * group is checked.
     */
    Boolean noAbnormal = false;
    /**
     * Set true once a button is checked. It is reset on every row click except a repeat click on
     * the open row 1.
     */
    Boolean selectFlagBoolean = false;//标记有选中项

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载fragment的layout
        rootView = inflater.inflate(R.layout.z_ac_test_b_3, container, false);
        ctx = rootView.getContext();
        initView(rootView);//初始化view
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 初始化列表与监听
     */
    private void initView(View view) {
        /*测试值选择外框*/
        layout_test1x = (LinearLayout) view.findViewById(R.id.test1x);
        layout_test2x = (LinearLayout) view.findViewById(R.id.test2x);
        // Both rows share one click listener, which tells them apart by view id.
        layout_test1x.setOnClickListener(layout_OnClickListener);
        layout_test2x.setOnClickListener(layout_OnClickListener);
        /*测试值TEXT*/
        txt_test1x0 = (TextView) view.findViewById(R.id.test1x0);
        txt_test2x0 = (TextView) view.findViewById(R.id.test2x0);
        /*测试值选择*/
        r_group_test1x1 = (RadioGroup) view.findViewById(R.id.test1x1);
        r_group_test1x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
        rbtn_test1x1X1 = (RadioButton) view.findViewById(R.id.test1x1X1);
        rbtn_test1x1X2 = (RadioButton) view.findViewById(R.id.test1x1X2);
    }

    /**
     * 设置文字颜色，on_out 为 -1 时使用未选中颜色
     */
    void setViewTextColor(TextView txt_View, int on_out) {

        // Any on_out other than -1 selects the highlighted colour list. The list is loaded again
        // from resources on each call.
        ColorStateList csl = null;
        Resources resource = ctx.getApplicationContext().getResources();
        if (on_out == -1) {
            csl = resource.getColorStateList(R.color.test_txt_out);
        } else {
            csl = resource.getColorStateList(R.color.test_txt_on);
        }

        if (csl != null) {
            txt_View.setTextColor(csl);
        }

    }

    /**
     * 重置所有测试条目
     */
    void closeAllLayout() {

        Drawable btnDrawable = null;
        // shape_5 is the neutral frame for both rows; the caller then gives the clicked row
        // shape_5_test_select.
        btnDrawable = ctx.getResources().getDrawable(R.drawable.shape_5);
        layout_test1x.setBackgroundDrawable(btnDrawable);
        layout_test2x.setBackgroundDrawable(btnDrawable);

        // Collapsing also clears the check. clearCheck first reports the unchecked id, which sets
        // selectFlagBoolean, so the caller resets the flags itself.
        r_group_test1x1.setVisibility(View.GONE);
        r_group_test1x1.clearCheck();

        setViewTextColor(txt_test1x0, -1);
        setViewTextColor(txt_test2x0, -1);

    }

    /**
     * 无异常事件监听
     */
    View.OnClickListener layout_OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int ID_button = v.getId();

            // 已展开的条目再次点击时不做处理
            if (ID_button != layout_test1x.getId() || r_group_test1x1.getVisibility() != View.VISIBLE) {
                // Example: row 1 is open with X2 checked, then row 2 is clicked. The group is
                // hidden and unchecked, both frames and labels are reset, the flags are cleared,
                // and row 2 is highlighted with noAbnormal true.
                closeAllLayout();
                noAbnormal = false;
                selectFlagBoolean = false;
                Drawable btnDrawable = null;
                btnDrawable = ctx.getResources().getDrawable(R.drawable.shape_5_test_select);
                v.setBackgroundDrawable(btnDrawable);

                // Opening row 1 leaves both flags false, so getSelectTest returns null until a
                // button is checked.
                if (ID_button == layout_test1x.getId()) {
                    r_group_test1x1.setVisibility(View.VISIBLE);
                    setViewTextColor(txt_test1x0, 1);
                } else if (ID_button == layout_test2x.getId()) {
                    noAbnormal = true;
                    selectFlagBoolean = false;
                    setViewTextColor(txt_test2x0, 1);
                }

            }


        }
    };

    /**
     * 单选组监听
     */
    RadioGroup.OnCheckedChangeListener rGroup_OnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedID) {

            // The -1 from clearCheck is ignored, so unchecking never clears selectFlagBoolean;
            // only a row click does.
            if (checkedID != -1) {
                group.getCheckedRadioButtonId();
                selectFlagBoolean = true;
                noAbnormal = false;
            }

        }
    };

    /***************************************************************************
     * 获取选择结果 *
     ***************************************************************************/
    public Test_EnInfo getSelectTest() {
        // Returns null when neither flag is set, for example when row 1 is open with nothing
        // checked. It returns an empty Test_EnInfo when row 2 was chosen, and otherwise one whose
        // s_xueyi is 1 for X1 or 2 for X2.
        Test_EnInfo test_EnInfo = null;

        if (selectFlagBoolean == true) {
            test_EnInfo = new Test_EnInfo();

            if (rbtn_test1x1X1.isChecked() == true) {
                test_EnInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_xueyi(), 0) + 1);
            } else if (rbtn_test1x1X2.isChecked() == true) {
                test_EnInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_xueyi(), 0) + 2);
            }

        } else if (noAbnormal == true) {
            test_EnInfo = new Test_EnInfo();
        }

        return test_EnInfo;
    }

}
