/*
 * Drives a six-question page whose views are each a row layout, a label and a two-button radio
 * group, all looked up by initView at the end of onCreate. onCreate reads a serialized Test_EnInfo
 * from the "test_result_data" intent extra and installs two title-bar actions: return finishes
 * this instance, and "下一题" checks the first question's group. If that group has a checked button,
 * another instance of this activity is started with no extras; otherwise a toast shows the held
 * Test_EnInfo's s_qixu value. The callbacks read fields that initView fills, which is safe only
 * because taps arrive after onCreate has returned.
 */
package com.meldatro.andr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.meldatro.andr.IcallBack.ICallBack_Other;
import com.meldatro.andr.IcallBack.ICallBack_Return;
import com.meldatro.andr.R;
import com.meldatro.andr.lib.model.Test_EnInfo;

public class ZTest2Activity extends BaseActivity {

    /**
     * Holds the activity itself, because inside the anonymous callbacks below "this" is the
     * callback, not a Context for the Intent and Toast.
     */
    Context ctx;

    /**
     * Row containers for questions 1 to 6, matched to R.id.test1x through test6x; null until
     * initView runs.
     */
    LinearLayout layout_test1x, layout_test2x, layout_test3x,
            layout_test4x, layout_test5x, layout_test6x;

    /**
     * Null when the activity is started without the "test_result_data" extra, as the launch in the
     * "下一题" callback does.
     */
    Test_EnInfo test_EnInfo;
    RadioGroup r_group_test1x1, r_group_test2x1, r_group_test3x1, r_group_test4x1, r_group_test5x1, r_group_test6x1;
    /**
     * Two buttons per question, X1 and X2, each belonging to the group with the same number.
     */
    RadioButton rbtn_test1x1X1, rbtn_test1x1X2, rbtn_test2x1X1,
            rbtn_test2x1X2, rbtn_test3x1X1, rbtn_test3x1X2,
            rbtn_test4x1X1, rbtn_test4x1X2, rbtn_test5x1X1, rbtn_test5x1X2, rbtn_test6x1X1, rbtn_test6x1X2;

    TextView txt_test1x0, txt_test2x0, txt_test3x0,
            txt_test4x0, txt_test5x0, txt_test6x0;

    /**
     * 当前选中哪一个问题
     */
    int checkRadioButtonId = -1;

    View.OnClickListener layout_OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    RadioGroup.OnCheckedChangeListener rGroup_OnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, since findViewById searches only the content view set here.
        setContentView(R.layout.z_ac_test_a_2);
        ctx = this;
        // getSerializableExtra returns null when the key is absent, so this field can start null.
        test_EnInfo = (Test_EnInfo) getIntent().getSerializableExtra("test_result_data");

        this.SetTitle("中医体检");
        this.showReturn();
        // Finishing affects only this instance; any earlier instances stacked by "下一题" remain and
        // reappear on return.
        this.setCallBack_Return(new ICallBack_Return() {
            @Override
            public void postExec() {
                ZTest2Activity.this.finish();
            }
        });

        this.showOther("下一题");
        this.setCallBack_Other(new ICallBack_Other() {
            @Override
            public void postExec() {

                // Brought from the first screen, or created on the first tap of "下一题", and reused
                // on later taps, so the same instance lives as long as this activity.
                if (test_EnInfo == null) {
                    test_EnInfo = new Test_EnInfo();
                }
                // getCheckedRadioButtonId gives -1 when no button in the group is checked, so only
                // this value decides the branch below.
                int c_id_1_old = r_group_test1x1.getCheckedRadioButtonId();
                r_group_test2x1.getCheckedRadioButtonId();
                r_group_test3x1.getCheckedRadioButtonId();
                r_group_test4x1.getCheckedRadioButtonId();
                r_group_test5x1.getCheckedRadioButtonId();
                r_group_test6x1.getCheckedRadioButtonId();

                /**
                 * 数据检测
                 */
                if (c_id_1_old > 0) {
                    rbtn_test1x1X1.getId();
                    rbtn_test1x1X2.getId();
                    rbtn_test2x1X1.getId();
                    rbtn_test2x1X2.getId();
                    rbtn_test3x1X1.getId();
                    rbtn_test3x1X2.getId();
                    rbtn_test4x1X1.getId();
                    rbtn_test4x1X2.getId();
                    rbtn_test5x1X1.getId();
                    rbtn_test5x1X2.getId();
                    rbtn_test6x1X1.getId();
                    rbtn_test6x1X2.getId();
                    // A checked first question leads to a fresh instance of this same screen,
                    // which, lacking the extra, starts with test_EnInfo null.
                    Intent intent = new Intent(ctx, ZTest2Activity.class);
                    ctx.startActivity(intent); // 启动
                } else {
                    // Reached when question 1 has no answer; the shown value comes from whichever
                    // Test_EnInfo this instance holds.
                    Toast.makeText(ctx, "数据：" + test_EnInfo.getS_qixu().intValue(), Toast.LENGTH_SHORT)
                            .show();
                }


            }
        });

        // Runs last in onCreate, yet before any callback can fire, so the callbacks see filled
        // view fields.
        this.initView();

    }

    /**
     * 初始化当前页的控件
     */
    private void initView() {
        // Each cast assumes the layout declares the id with that view type; a mismatch throws
        // ClassCastException here.
        layout_test1x = (LinearLayout) this.findViewById(R.id.test1x);
        layout_test2x = (LinearLayout) this.findViewById(R.id.test2x);
        layout_test3x = (LinearLayout) this.findViewById(R.id.test3x);
        layout_test4x = (LinearLayout) this.findViewById(R.id.test4x);
        layout_test5x = (LinearLayout) this.findViewById(R.id.test5x);
        layout_test6x = (LinearLayout) this.findViewById(R.id.test6x);
        layout_test1x.setOnClickListener(layout_OnClickListener);
        layout_test2x.setOnClickListener(layout_OnClickListener);
        layout_test3x.setOnClickListener(layout_OnClickListener);
        layout_test4x.setOnClickListener(layout_OnClickListener);
        layout_test5x.setOnClickListener(layout_OnClickListener);
        layout_test6x.setOnClickListener(layout_OnClickListener);

        txt_test1x0 = (TextView) this.findViewById(R.id.test1x0);
        txt_test2x0 = (TextView) this.findViewById(R.id.test2x0);
        txt_test3x0 = (TextView) this.findViewById(R.id.test3x0);
        txt_test4x0 = (TextView) this.findViewById(R.id.test4x0);
        txt_test5x0 = (TextView) this.findViewById(R.id.test5x0);
        txt_test6x0 = (TextView) this.findViewById(R.id.test6x0);

        r_group_test1x1 = (RadioGroup) this.findViewById(R.id.test1x1);
        r_group_test2x1 = (RadioGroup) this.findViewById(R.id.test2x1);
        r_group_test3x1 = (RadioGroup) this.findViewById(R.id.test3x1);
        r_group_test4x1 = (RadioGroup) this.findViewById(R.id.test4x1);
        r_group_test5x1 = (RadioGroup) this.findViewById(R.id.test5x1);
        r_group_test6x1 = (RadioGroup) this.findViewById(R.id.test6x1);

        // All six groups share one listener object.
        r_group_test1x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
        r_group_test2x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
        r_group_test3x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
        r_group_test4x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
        r_group_test5x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
        r_group_test6x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);

        rbtn_test1x1X1 = (RadioButton) this.findViewById(R.id.test1x1X1);
        rbtn_test1x1X2 = (RadioButton) this.findViewById(R.id.test1x1X2);

        rbtn_test2x1X1 = (RadioButton) this.findViewById(R.id.test2x1X1);
        rbtn_test2x1X2 = (RadioButton) this.findViewById(R.id.test2x1X2);

        rbtn_test3x1X1 = (RadioButton) this.findViewById(R.id.test3x1X1);
        rbtn_test3x1X2 = (RadioButton) this.findViewById(R.id.test3x1X2);

        rbtn_test4x1X1 = (RadioButton) this.findViewById(R.id.test4x1X1);
        rbtn_test4x1X2 = (RadioButton) this.findViewById(R.id.test4x1X2);

        rbtn_test5x1X1 = (RadioButton) this.findViewById(R.id.test5x1X1);
        rbtn_test5x1X2 = (RadioButton) this.findViewById(R.id.test5x1X2);

        rbtn_test6x1X1 = (RadioButton) this.findViewById(R.id.test6x1X1);
        rbtn_test6x1X2 = (RadioButton) this.findViewById(R.id.test6x1X2);
    }
}
