/*
 * Builds a questionnaire page of four two-choice radio rows plus a fifth "none" row, and turns the
 * answers into a Test_EnInfo score. Checking a radio highlights its row, shows that row's delete
 * control and unstyles the none row. The delete control clears its row again. Tapping the none row
 * wipes every row and marks the page as answered with no abnormality. The three Boolean flags are
 * the shared state: selectFlagBoolean and noAbnormal tell getSelectTest what to return, and
 * deleteFlagBoolean tells the group listener to skip the event that a delete's clearCheck raises.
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

public class ZTest_C_5_Fragment extends Fragment {

    /**
     * Layout inflated in onCreateView; initView looks every child view up in it, so all view
     * fields stay null until onCreateView has run.
     */
    private View rootView;

    Context ctx;

    /**
     * Resources from the view's context, used to load the select and unselect row backgrounds; the
     * text colours come from the separate resource field, read through the application context.
     */
    Resources resources;

    /**
     * Per-row delete controls: hidden at start, shown when that row's group gets a check, and each
     * one hides itself again when clicked.
     */
    LinearLayout image1x;
    LinearLayout image2x;
    LinearLayout image3x;
    LinearLayout image4x;


    /**
     * Answer row containers; each background switches between the select and unselect shapes, and
     * cleanAllColor sets it to the neutral shape_5.
     */
    RelativeLayout layout_test1x;
    RelativeLayout layout_test2x;
    RelativeLayout layout_test3x;
    RelativeLayout layout_test4x;

    //无此选项
    RelativeLayout layout_test5x;

    /**
     * Row titles, coloured csl_on while their row is selected and csl_out otherwise.
     */
    TextView txt_test1x0;
    TextView txt_test2x0;
    TextView txt_test3x0;
    TextView txt_test4x0;
    TextView txt_test5x0;     // 5,无此选项

    /**
     * One group per answer row, each holding two buttons; all four share
     * rGroup_OnCheckedChangeListener, which tells them apart by group id.
     */
    RadioGroup r_group_test1x1;
    RadioGroup r_group_test2x1;
    RadioGroup r_group_test3x1;
    RadioGroup r_group_test4x1;

    /**
     * In getSelectTest each X1 button counts 1 and each X2 button counts 2.
     */
    RadioButton rbtn_test1x1X1;
    RadioButton rbtn_test1x1X2;
    RadioButton rbtn_test2x1X1;
    RadioButton rbtn_test2x1X2;
    RadioButton rbtn_test3x1X1;
    RadioButton rbtn_test3x1X2;
    RadioButton rbtn_test4x1X1;
    RadioButton rbtn_test4x1X2;
    Drawable btnDrawable_select;
    Drawable btnDrawable_unselect;

    /**
     * True only after the none row was tapped and before any later radio check; it makes
     * getSelectTest return an empty Test_EnInfo instead of null.
     */
    Boolean noAbnormal = false;  //无异常
    /**
     * True while a group holds a check; the delete listener recomputes it from all four groups,
     * and the none row clears it.
     */
    Boolean selectFlagBoolean = false;    //选中任意一个radio.
    /**
     * Set by the delete listener just before clearCheck, so the group listener skips the one event
     * that clearCheck reports with the old button id; the listener resets it on that event.
     */
    Boolean deleteFlagBoolean = false;          //删除指定的选中

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; all
     * setup happens in onCreateView.
     */
    public ZTest_C_5_Fragment() {
        // Required empty public constructor
    }

    /**
     * Inflates without attaching to container, since the fragment manager adds the returned view;
     * ctx is taken from the inflated view before initView, which loads resources through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.z_ac_test_c_5, container, false);
        ctx = rootView.getContext();
        initView(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initView(View rootView) {
        //  设置radio组背景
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
//        刚开始同示不显示,点击后设置显示.
        image1x.setVisibility(View.GONE);
        image2x.setVisibility(View.GONE);
        image3x.setVisibility(View.GONE);
        image4x.setVisibility(View.GONE);
        image1x.setOnClickListener(delete_OnClickListener);
        image2x.setOnClickListener(delete_OnClickListener);
        image3x.setOnClickListener(delete_OnClickListener);
        image4x.setOnClickListener(delete_OnClickListener);

        layout_test1x = (RelativeLayout) rootView.findViewById(R.id.test1x);
        layout_test2x = (RelativeLayout) rootView.findViewById(R.id.test2x);
        layout_test3x = (RelativeLayout) rootView.findViewById(R.id.test3x);
        layout_test4x = (RelativeLayout) rootView.findViewById(R.id.test4x);

        layout_test5x = (RelativeLayout) rootView.findViewById(R.id.test5x);
        // Only the none row gets a click listener; the four answer rows react through their radio
        // groups instead.
        layout_test5x.setOnClickListener(layout_OnClickListener);

        txt_test1x0 = (TextView) rootView.findViewById(R.id.test1x0);
        txt_test2x0 = (TextView) rootView.findViewById(R.id.test2x0);
        txt_test3x0 = (TextView) rootView.findViewById(R.id.test3x0);
        txt_test4x0 = (TextView) rootView.findViewById(R.id.test4x0);

        txt_test5x0 = (TextView) rootView.findViewById(R.id.test5x0);

        r_group_test1x1 = (RadioGroup) rootView.findViewById(R.id.test1x1);
        r_group_test2x1 = (RadioGroup) rootView.findViewById(R.id.test2x1);
        r_group_test3x1 = (RadioGroup) rootView.findViewById(R.id.test3x1);
        r_group_test4x1 = (RadioGroup) rootView.findViewById(R.id.test4x1);

        r_group_test1x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
        r_group_test2x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
        r_group_test3x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
        r_group_test4x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);

        rbtn_test1x1X1 = (RadioButton) rootView.findViewById(R.id.test1x1X1);
        rbtn_test1x1X2 = (RadioButton) rootView.findViewById(R.id.test1x1X2);
        rbtn_test2x1X1 = (RadioButton) rootView.findViewById(R.id.test2x1X1);
        rbtn_test2x1X2 = (RadioButton) rootView.findViewById(R.id.test2x1X2);
        rbtn_test3x1X1 = (RadioButton) rootView.findViewById(R.id.test3x1X1);
        rbtn_test3x1X2 = (RadioButton) rootView.findViewById(R.id.test3x1X2);
        rbtn_test4x1X1 = (RadioButton) rootView.findViewById(R.id.test4x1X1);
        rbtn_test4x1X2 = (RadioButton) rootView.findViewById(R.id.test4x1X2);
    }

    /**
     * Handles a check change in any of the four groups. The -1 that clearCheck reports last is
     * ignored by the outer test, and the earlier old-id event from a delete is skipped through
     * deleteFlagBoolean, so a cleared row is not highlighted again.
     */
    RadioGroup.OnCheckedChangeListener rGroup_OnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int radioButtonId) {
            //获取变更后的选中项的ID
            if (radioButtonId != -1) {
                //    当前是删除动作导致的选中动作.
                if (deleteFlagBoolean == true) {
                    // Resetting here means exactly one event is skipped per delete; the -1 that
                    // follows is already filtered by the outer test.
                    deleteFlagBoolean = false;
                    return;
                }
                // A real choice cancels a none answer, so the none row's title and background go
                // back to the unselected style.
                noAbnormal = false;
                //       选中了组中的一个,就设置未选中初始色
                txt_test5x0.setTextColor(csl_out);
                layout_test5x.setBackgroundDrawable(btnDrawable_unselect);

                //  设置有选中
                selectFlagBoolean = true;

                // The group id picks which row to style; a group that matches none of the four
                // gets only the shared updates above.
                if (radioGroup.getId() == r_group_test1x1.getId()) {
                    image1x.setVisibility(View.VISIBLE);
                    layout_test1x.setBackgroundDrawable(btnDrawable_select);
                    txt_test1x0.setTextColor(csl_on);

                } else if (radioGroup.getId() == r_group_test2x1.getId()) {
                    image2x.setVisibility(View.VISIBLE);
                    layout_test2x.setBackgroundDrawable(btnDrawable_select);
                    txt_test2x0.setTextColor(csl_on);

                } else if (radioGroup.getId() == r_group_test3x1.getId()) {
                    image3x.setVisibility(View.VISIBLE);
                    layout_test3x.setBackgroundDrawable(btnDrawable_select);
                    txt_test3x0.setTextColor(csl_on);
                } else if (radioGroup.getId() == r_group_test4x1.getId()) {
                    image4x.setVisibility(View.VISIBLE);
                    layout_test4x.setBackgroundDrawable(btnDrawable_select);
                    txt_test4x0.setTextColor(csl_on);
                }
            }
        }
    };

    View.OnClickListener layout_OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();

            //        点击后重置全部值.
            noAbnormal = false;
            // Only the none row carries this listener, so this is the branch that does the work;
            // the noAbnormal reset above is overwritten at its end.
            if (id == layout_test5x.getId()) {
                // These clearCheck calls reach the group listener with the unchecked id, then -1.
                cleanAllCheck();
                // cleanAllColor and cleanAllDelete must come after cleanAllCheck: its clearCheck
                // calls reach the group listener with deleteFlagBoolean false, which highlights
                // rows, shows delete controls and sets selectFlagBoolean, and these calls plus the
                // flag writes below undo all of that.
                cleanAllColor();
                cleanAllDelete();
                //        不选择任何item, 此时带选中色.
                txt_test5x0.setTextColor(csl_on);
                // The none row alone keeps the select shape after cleanAllColor gave every row
                // shape_5.
                view.setBackgroundDrawable(btnDrawable_select);
                noAbnormal = true;
                //    无异常,整个栏目都不选.
                selectFlagBoolean = false;
            }
        }
    };

    //  5,删除默认取消选中

    View.OnClickListener delete_OnClickListener = new View.OnClickListener() {
        // Unstyles and clears the row whose delete control was clicked, then hides that control
        // and recomputes selectFlagBoolean from the groups.
        @Override
        public void onClick(View view) {
            int id = view.getId();

            //    设置取消radio的反向值
            deleteFlagBoolean = true;
            // Each case restyles its row before clearCheck, and the group listener skips the event
            // that clearCheck raises because of the flag set above.
            switch (id) {
                case R.id.image1x:
                    //    删除样式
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
            // The control appears again only when its group is checked again.
            view.setVisibility(View.GONE);
            // Deleting the last choice leaves the page unanswered.
            selectFlagBoolean = r_group_test1x1.getCheckedRadioButtonId() != -1 || r_group_test2x1.getCheckedRadioButtonId() != -1
                    || r_group_test3x1.getCheckedRadioButtonId() != -1 || r_group_test4x1.getCheckedRadioButtonId() != -1;
        }
    };


    /**
     * Hides all four delete controls; used by the none-row click after the rows are cleared.
     */
    void cleanAllDelete() {
        image1x.setVisibility(View.GONE);
        image2x.setVisibility(View.GONE);
        image3x.setVisibility(View.GONE);
        image4x.setVisibility(View.GONE);
    }


    //    ! 选中某项 ，其它的清空.
    void cleanAllColor() {
        //    各item的title都有选中态定义.在未选中时需要全部复位.
        txt_test1x0.setTextColor(csl_out);
        txt_test2x0.setTextColor(csl_out);
        txt_test3x0.setTextColor(csl_out);
        txt_test4x0.setTextColor(csl_out);
        txt_test5x0.setTextColor(csl_out);

        // One neutral shape_5 drawable is loaded and set on all five rows, the none row included,
        // which the none-row click then overrides with the select shape.
        Drawable btnDrawable = ctx.getResources().getDrawable(R.drawable.shape_5);
        layout_test1x.setBackgroundDrawable(btnDrawable);
        layout_test2x.setBackgroundDrawable(btnDrawable);
        layout_test3x.setBackgroundDrawable(btnDrawable);
        layout_test4x.setBackgroundDrawable(btnDrawable);
        layout_test5x.setBackgroundDrawable(btnDrawable);
    }

    /**
     * Clears all four groups; each clearCheck on a group that holds a check also reaches the
     * shared group listener, which is why the none-row click restyles everything afterwards.
     */
    void cleanAllCheck() {
//        radiogroup选中
        r_group_test1x1.clearCheck();
        r_group_test2x1.clearCheck();
        r_group_test3x1.clearCheck();
        r_group_test4x1.clearCheck();

        // Each button is also set false directly, so isChecked, which getSelectTest reads, is
        // false for all eight.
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
     * Text colours for selected (csl_on) and unselected (csl_out) titles, loaded once in initView.
     */
    ColorStateList csl_out;
    ColorStateList csl_on;
    Resources resource;

    /**
     * Returns null when nothing is answered, an empty Test_EnInfo when only the none row is
     * chosen, and otherwise one whose s_guomin is raised by 1 for each checked X1 button and by 2
     * for each checked X2 button. For example, with group 1 on X2 and group 3 on X1 the value is
     * raised by 2 and then by 1, so by 3 in all.
     */
    public Test_EnInfo getSelectTest() {
        Test_EnInfo test_enInfo = null;
        if (selectFlagBoolean == true) {
            test_enInfo = new Test_EnInfo();
            if (rbtn_test1x1X1.isChecked()) {
                test_enInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(test_enInfo.getS_guomin(), 0) + 1);
            }
            if (rbtn_test1x1X2.isChecked()) {
                test_enInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(test_enInfo.getS_guomin(), 0) + 2);
            }
            if (rbtn_test2x1X1.isChecked()) {
                test_enInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(test_enInfo.getS_guomin(), 0) + 1);
            }
            if (rbtn_test2x1X2.isChecked()) {
                test_enInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(test_enInfo.getS_guomin(), 0) + 2);
            }
            if (rbtn_test3x1X1.isChecked()) {
                test_enInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(test_enInfo.getS_guomin(), 0) + 1);
            } else if (rbtn_test3x1X2.isChecked()) {
                test_enInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(test_enInfo.getS_guomin(), 0) + 2);
            }
            if (rbtn_test4x1X1.isChecked()) {
                test_enInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(test_enInfo.getS_guomin(), 0) + 1);
            }
            if (rbtn_test4x1X2.isChecked()) {
                test_enInfo.setS_guomin(IntUtil.getInstance().getIntFromInteger(test_enInfo.getS_guomin(), 0) + 2);
            }
        } else if (noAbnormal == true) {
            // None row chosen: an empty object, unlike null, marks the page as answered with no
            // abnormality.
            test_enInfo = new Test_EnInfo();
        }
        return test_enInfo;
    }
}
