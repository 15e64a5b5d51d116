/*
 * Shows five test rows, each with a two-button radio group, a frame, a label and a hidden delete
 * button, plus a sixth row that sets noAbnormal, and turns the user's choice into a Test_EnInfo.
 * onCreateView inflates the layout, and initView binds every view and attaches the three
 * listeners, so the view fields stay null until then. Checking a button highlights its row and
 * shows its delete button. The delete button clears that row, and clicking row 6 clears rows 1 to
 * 5 and highlights itself. The listeners keep selectFlagBoolean, noAbnormal and deleteFlagBoolean
 * in step with the views, and getSelectTest reads those flags and the buttons' checked states to
 * build the result.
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

public class ZTest_B_2_Fragment extends Fragment {
    /***************************************************************************
     * 成员变量 *
     ***************************************************************************/
    Context ctx;                    // 上下文
    private View rootView;//缓存Fragment view
    /**
     * Delete buttons for rows 1 to 5 in order. Each starts hidden and becomes visible only when
     * its row's group reports a counted check.
     */
    LinearLayout image1x, image2x, image3x, image4x, image5x;   // 删除按钮
    RelativeLayout layout_test1x, layout_test2x, layout_test3x, layout_test4x, layout_test5x, layout_test6x;             // 测试值选择
    TextView txt_test1x0, txt_test2x0, txt_test3x0, txt_test4x0, txt_test5x0, txt_test6x0;             // 测试值选择
    RadioGroup r_group_test1x1, r_group_test2x1, r_group_test3x1, r_group_test4x1, r_group_test5x1;        // 测试值选择
    /**
     * For each row, X1 scores 1 and X2 scores 2 in getSelectTest.
     */
    RadioButton rbtn_test1x1X1, rbtn_test1x1X2, rbtn_test2x1X1, rbtn_test2x1X2, rbtn_test3x1X1, rbtn_test3x1X2, rbtn_test4x1X1, rbtn_test4x1X2, rbtn_test5x1X1, rbtn_test5x1X2;            // 测试值选择
    /*shape*/
    Resources resources;
    /**
     * Loaded once in initView. The same instance is set on whichever frames are highlighted or
     * cleared, so one object may back several rows at once.
     */
    Drawable btnDrawable_select, btnDrawable_unselect;
    /**
     * True only after row 6 is clicked; any counted check in rows 1 to 5 sets it back to false.
     * getSelectTest returns an empty Test_EnInfo when this is true and selectFlagBoolean is false.
     */
    Boolean noAbnormal = false;
    /**
     * Set true by a counted check and false by row 6. It is recomputed from the five groups after
     * each delete.
     */
    Boolean selectFlagBoolean = false;//标记有选中项
    /**
     * Set by the delete handler just before it calls clearCheck. The group listener then consumes
     * the first non -1 report from clearCheck and clears the flag, so that report does not
     * re-highlight the row being deleted.
     */
    Boolean deleteFlagBoolean = false;//标记删除

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载fragment的layout
        rootView = inflater.inflate(R.layout.z_ac_test_b_2, container, false);
        // ctx is taken from the inflated view and used by initView and the later handlers to load
        // drawables and colours.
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
        /*shape*/
        resources = ctx.getResources();
        btnDrawable_select = resources.getDrawable(R.drawable.shape_5_test_select);
        btnDrawable_unselect = resources.getDrawable(R.drawable.shape_5_test_unselect);
        /*color*/
        resource = ctx.getApplicationContext().getResources();
        csl_out = resource.getColorStateList(R.color.test_txt_out);
        csl_on = resource.getColorStateList(R.color.test_txt_on);
        //删除按钮
        image1x = (LinearLayout) view.findViewById(R.id.image1x);
        image2x = (LinearLayout) view.findViewById(R.id.image2x);
        image3x = (LinearLayout) view.findViewById(R.id.image3x);
        image4x = (LinearLayout) view.findViewById(R.id.image4x);
        image5x = (LinearLayout) view.findViewById(R.id.image5x);
        // Delete buttons start hidden; the group listener shows one per checked row.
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
        //测试值选择外框
        layout_test1x = (RelativeLayout) view.findViewById(R.id.test1x);
        layout_test2x = (RelativeLayout) view.findViewById(R.id.test2x);
        layout_test3x = (RelativeLayout) view.findViewById(R.id.test3x);
        layout_test4x = (RelativeLayout) view.findViewById(R.id.test4x);
        layout_test5x = (RelativeLayout) view.findViewById(R.id.test5x);
        layout_test6x = (RelativeLayout) view.findViewById(R.id.test6x);
        // Only row 6's frame gets a click listener. Rows 1 to 5 react through their radio groups
        // instead.
        layout_test6x.setOnClickListener(layout_OnClickListener);
        //测试值TEXT
        txt_test1x0 = (TextView) view.findViewById(R.id.test1x0);
        txt_test2x0 = (TextView) view.findViewById(R.id.test2x0);
        txt_test3x0 = (TextView) view.findViewById(R.id.test3x0);
        txt_test4x0 = (TextView) view.findViewById(R.id.test4x0);
        txt_test5x0 = (TextView) view.findViewById(R.id.test5x0);
        txt_test6x0 = (TextView) view.findViewById(R.id.test6x0);
        //测试值选择
        r_group_test1x1 = (RadioGroup) view.findViewById(R.id.test1x1);
        r_group_test2x1 = (RadioGroup) view.findViewById(R.id.test2x1);
        r_group_test3x1 = (RadioGroup) view.findViewById(R.id.test3x1);
        r_group_test4x1 = (RadioGroup) view.findViewById(R.id.test4x1);
        r_group_test5x1 = (RadioGroup) view.findViewById(R.id.test5x1);
        // All five groups share one listener, which tells the rows apart by group id.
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
     * 隐藏所有删除
     */
    void cleanAllDelete() {
        image1x.setVisibility(View.GONE);
        image2x.setVisibility(View.GONE);
        image3x.setVisibility(View.GONE);
        image4x.setVisibility(View.GONE);
        image5x.setVisibility(View.GONE);

    }

    /**
     * 重置所有测试条目的颜色与背景
     */
    void cleanAllColor() {
        // Cleared labels all take the csl_out colour list, the same one the delete handler uses.
        txt_test1x0.setTextColor(csl_out);
        txt_test2x0.setTextColor(csl_out);
        txt_test3x0.setTextColor(csl_out);
        txt_test4x0.setTextColor(csl_out);
        txt_test5x0.setTextColor(csl_out);
        txt_test6x0.setTextColor(csl_out);

        Drawable btnDrawable = null;
        // One drawable is loaded again on each call and set on all six frames. The frames get
        // shape_5 here, while a single deleted or cancelled row gets btnDrawable_unselect instead.
        btnDrawable = ctx.getResources().getDrawable(R.drawable.shape_5);
        layout_test1x.setBackgroundDrawable(btnDrawable);
        layout_test2x.setBackgroundDrawable(btnDrawable);
        layout_test3x.setBackgroundDrawable(btnDrawable);
        layout_test4x.setBackgroundDrawable(btnDrawable);
        layout_test5x.setBackgroundDrawable(btnDrawable);
        layout_test6x.setBackgroundDrawable(btnDrawable);

    }

    /**
     * 清空所有的选择
     */
    void cleanAllCheck() {
        // clearCheck reports the unchecked id and then -1 to the group listener; row 6 resets the
        // rows and flags after this.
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
     * 删除事件监听
     */
    View.OnClickListener delete_OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int ID_button = v.getId();

            // 赋值标记删除
            deleteFlagBoolean = true;

            // Only the matching row's frame, text colour and check are reset; the other rows are
            // left as they are, and selectFlagBoolean too unless no row is left checked.
            switch (ID_button) {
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

            // v is the delete button that was clicked. Hiding it leaves the row without a delete
            // button until the row is checked again.
            v.setVisibility(View.GONE);
            // Example: rows 1 and 3 are checked and row 1 is deleted. Group 3 still reports a
            // checked id, so the flag stays true. Deleting row 3 as well makes it false, and since
            // noAbnormal is already false, getSelectTest then returns null.
            selectFlagBoolean = r_group_test1x1.getCheckedRadioButtonId() != -1 || r_group_test2x1.getCheckedRadioButtonId() != -1
                    || r_group_test3x1.getCheckedRadioButtonId() != -1 || r_group_test4x1.getCheckedRadioButtonId() != -1
                    || r_group_test5x1.getCheckedRadioButtonId() != -1;

        }
    };

    ColorStateList csl_out = null;
    ColorStateList csl_on = null;
    Resources resource = null;
    /**
     * 无异常事件监听
     */
    View.OnClickListener layout_OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int ID_button = v.getId();
            // The listener is attached only to row 6, so the id test holds on every call.
            // noAbnormal is reset here and set true again at the end.
            noAbnormal = false;
            if (ID_button == layout_test6x.getId()) {
                // cleanAllCheck must run before cleanAllColor and cleanAllDelete. Its clearCheck
                // callbacks run with deleteFlagBoolean false, so they re-highlight each checked
                // row and show its delete button. The two calls after it undo that.
                cleanAllCheck();
                cleanAllColor();
                cleanAllDelete();

                txt_test6x0.setTextColor(csl_on);

                v.setBackgroundDrawable(btnDrawable_select);
                noAbnormal = true;
                // This is assigned last because the clearCheck callbacks above set it to true.
                selectFlagBoolean = false;
            }

        }
    };

    /**
     * 单选组监听
     */
    RadioGroup.OnCheckedChangeListener rGroup_OnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedID) {

            // -1 is the final report of clearCheck and changes nothing here. The callers reset the
            // row's colours, frame and delete button themselves.
            if (checkedID != -1) {
                // Consumes the single report from a delete's clearCheck. Only that callback is
                // skipped, and the -1 that follows is already filtered by the outer test.
                if (deleteFlagBoolean == true) {
                    deleteFlagBoolean = false;
                } else {

                    // A real check cancels row 6, resetting its flag, text colour and frame.
                    noAbnormal = false;
                    txt_test6x0.setTextColor(csl_out);
                    layout_test6x.setBackgroundDrawable(btnDrawable_unselect);

                    selectFlagBoolean = true;

                    // The group's id picks which row to highlight. Checking another button in an
                    // already checked group repeats the same highlighting.
                    if (group.getId() == r_group_test1x1.getId()) {
                        image1x.setVisibility(View.VISIBLE);
                        layout_test1x.setBackgroundDrawable(btnDrawable_select);
                        txt_test1x0.setTextColor(csl_on);
                    } else if (group.getId() == r_group_test2x1.getId()) {
                        image2x.setVisibility(View.VISIBLE);
                        layout_test2x.setBackgroundDrawable(btnDrawable_select);
                        txt_test2x0.setTextColor(csl_on);
                    } else if (group.getId() == r_group_test3x1.getId()) {
                        image3x.setVisibility(View.VISIBLE);
                        layout_test3x.setBackgroundDrawable(btnDrawable_select);
                        txt_test3x0.setTextColor(csl_on);
                    } else if (group.getId() == r_group_test4x1.getId()) {
                        image4x.setVisibility(View.VISIBLE);
                        layout_test4x.setBackgroundDrawable(btnDrawable_select);
                        txt_test4x0.setTextColor(csl_on);
                    } else if (group.getId() == r_group_test5x1.getId()) {
                        image5x.setVisibility(View.VISIBLE);
                        layout_test5x.setBackgroundDrawable(btnDrawable_select);
                        txt_test5x0.setTextColor(csl_on);
                    }

                }
            }

        }
    };

    /***************************************************************************
     * 获取选择结果 *
     ***************************************************************************/
    public Test_EnInfo getSelectTest() {
        // Returns null when neither flag is set, an empty Test_EnInfo when only noAbnormal is set,
        // and otherwise one with scores summed from the checked buttons.
        Test_EnInfo test_EnInfo = null;

        if (selectFlagBoolean == true) {
            test_EnInfo = new Test_EnInfo();

            // Each score is added to the current s_xueyi value as read back through IntUtil, so
            // the rows accumulate. Rows 1, 2, 3 and 5 feed s_xueyi and can reach 8 with every X2
            // checked.
            if (rbtn_test1x1X1.isChecked() == true) {
                test_EnInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_xueyi(), 0) + 1);
            }
            if (rbtn_test1x1X2.isChecked() == true) {
                test_EnInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_xueyi(), 0) + 2);
            }
            if (rbtn_test2x1X1.isChecked() == true) {
                test_EnInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_xueyi(), 0) + 1);
            }
            if (rbtn_test2x1X2.isChecked() == true) {
                test_EnInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_xueyi(), 0) + 2);
            }
            if (rbtn_test3x1X1.isChecked() == true) {
                test_EnInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_xueyi(), 0) + 1);
            } else if (rbtn_test3x1X2.isChecked() == true) {
                test_EnInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_xueyi(), 0) + 2);
            }
            if (rbtn_test4x1X1.isChecked() == true) {
                // Row 4 is the only row scored into s_shire. Example: row 1 X2, row 3 X1 and row 4
                // X2 checked gives s_xueyi 3 and s_shire 2.
                test_EnInfo.setS_shire(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_shire(), 0) + 1);
            }
            if (rbtn_test4x1X2.isChecked() == true) {
                test_EnInfo.setS_shire(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_shire(), 0) + 2);
            }
            if (rbtn_test5x1X1.isChecked() == true) {
                test_EnInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_xueyi(), 0) + 1);
            }
            if (rbtn_test5x1X2.isChecked() == true) {
                test_EnInfo.setS_xueyi(IntUtil.getInstance().getIntFromInteger(test_EnInfo.getS_xueyi(), 0) + 2);
            }

        } else if (noAbnormal == true) {
            // With row 6 chosen, an empty Test_EnInfo with no score set is returned, which keeps
            // this case apart from the null returned when nothing is chosen.
            test_EnInfo = new Test_EnInfo();
        }

        return test_EnInfo;
    }

}
