/*
 * Shows a two-row question: tapping the first row highlights it and reveals a two-button radio
 * group, and tapping the second row highlights it as a no-abnormality answer while the group stays
 * hidden. Each row click first resets both rows through closeAllLayout and then sets noAbnormal
 * and selectFlagBoolean, and the group listener sets selectFlagBoolean once a button is checked.
 * getSelectTest reads those flags to return null, an empty Test_EnInfo, or one with s_guomin
 * raised by 1 or 2.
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

public class ZTest_C_6_Fragment extends Fragment {
    private View rootView;

    Context ctx;

    LinearLayout layout_test1x;
    LinearLayout layout_test2x;

    TextView txt_test1x0;
    TextView txt_test2x0;

    RadioGroup r_group_test1x1;

    RadioButton rbtn_test1x1X1;
    RadioButton rbtn_test1x1X2;

    /**
     * Set only by tapping the second row; it makes getSelectTest return an empty Test_EnInfo.
     */
    Boolean noAbnormal = false;  //无异常
    /**
     * Set when a group button is checked, and cleared by every row click that gets past the early
     * return.
     */
    Boolean selectFlagBoolean = false;    //选中任意一个radio.

    public ZTest_C_6_Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.z_ac_test_c_6, container, false);
        ctx = rootView.getContext();
        initView(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Both rows share one click listener, and the single radio group gets the check listener.
     */
    private void initView(View rootView) {
        layout_test1x = (LinearLayout) rootView.findViewById(R.id.test1x);
        layout_test2x = (LinearLayout) rootView.findViewById(R.id.test2x);
        layout_test1x.setOnClickListener(layout_OnClickListener);
        layout_test2x.setOnClickListener(layout_OnClickListener);

        txt_test1x0 = (TextView) rootView.findViewById(R.id.test1x0);
        txt_test2x0 = (TextView) rootView.findViewById(R.id.test2x0);

        r_group_test1x1 = (RadioGroup) rootView.findViewById(R.id.test1x1);
        r_group_test1x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);

        rbtn_test1x1X1 = (RadioButton) rootView.findViewById(R.id.test1x1X1);
        rbtn_test1x1X2 = (RadioButton) rootView.findViewById(R.id.test1x1X2);
    }

    View.OnClickListener layout_OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();

            //         子集已显示时再点击自己不做处理.
            if (id == layout_test1x.getId()) {
                // Tapping the first row again while its group is showing returns early, so a
                // checked answer is not wiped.
                if (r_group_test1x1.getVisibility() == View.VISIBLE) {
                    return;
                }
            }

            //    之前界面上各选中项复默认态
            closeAllLayout();

            //    重置radiogroup的值.
            noAbnormal = false;
            // The flags are reset after closeAllLayout because its clearCheck can reach the group
            // listener with the old id, which sets selectFlagBoolean true.
            selectFlagBoolean = false;
            //   设置自身为选中
            Drawable btnDrawable = ctx.getResources().getDrawable(R.drawable.shape_5_test_select);
            // Whichever row was tapped gets the select shape; closeAllLayout has just given both
            // rows shape_5.
            view.setBackgroundDrawable(btnDrawable);

            if (id == layout_test1x.getId()) {
                // Only the first row reveals the group; after a tap on the second row it stays
                // hidden.
                r_group_test1x1.setVisibility(View.VISIBLE);
                setViewTextColor(txt_test1x0, 1);
            } else if (id == layout_test2x.getId()) {
                //        不选择任何item
                noAbnormal = true;
                //    无异常,整个栏目都不选.
                selectFlagBoolean = false;
                setViewTextColor(txt_test2x0, 1);
            }
        }
    };

    /**
     * Any button check cancels a none answer; this listener never clears selectFlagBoolean, only
     * row clicks do.
     */
    RadioGroup.OnCheckedChangeListener rGroup_OnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int radioButtonId) {
            //获取变更后的选中项的ID
            if (radioButtonId != -1) {
                //       选中了组中的一个,
                // closeAllLayout's clearCheck also gets here with the unchecked id; the row click
                // resets the flags after it. The -1 from clearCheck is ignored.
                selectFlagBoolean = true;
                noAbnormal = false;
            }
        }
    };

    // on_out: -1 未选中色, 其它为选中色
    void setViewTextColor(TextView txt_View, int on_out) {
        // Any on_out other than -1 picks the selected colour; callers pass 1 or -1, and a null
        // colour list leaves the text colour unchanged.
        ColorStateList csl;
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
     * Unstyles both rows and titles and hides and clears the group; callers reset the flags
     * afterwards because the clearCheck may notify the group listener.
     */
    void closeAllLayout() {
        //    各item的title都有选中态定义.在未选中时需要全部复位.
        Drawable btnDrawable = ctx.getResources().getDrawable(R.drawable.shape_5);
        layout_test1x.setBackgroundDrawable(btnDrawable);
        layout_test2x.setBackgroundDrawable(btnDrawable);
        r_group_test1x1.setVisibility(View.GONE);
        //      重置选中
        r_group_test1x1.clearCheck();
        setViewTextColor(txt_test1x0, -1);
        setViewTextColor(txt_test2x0, -1);
    }

    /**
     * For example, tapping the first row and checking X2 raises s_guomin by 2, tapping the second
     * row gives an empty Test_EnInfo, and with neither flag set the result is null.
     */
    public Test_EnInfo getSelectTest() {
        Test_EnInfo test_enInfo = null;
        if (selectFlagBoolean == true) {
            test_enInfo = new Test_EnInfo();
            if (rbtn_test1x1X1.isChecked()) {
                test_enInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(test_enInfo.getS_guomin(), 0) + 1);
            } else if (rbtn_test1x1X2.isChecked()) {
                test_enInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(test_enInfo.getS_guomin(), 0) + 2);
            }
        } else if (noAbnormal == true) {
            test_enInfo = new Test_EnInfo();
        }
        return test_enInfo;
    }
}
