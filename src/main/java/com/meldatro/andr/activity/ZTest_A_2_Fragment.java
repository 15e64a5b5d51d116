/*
 * Shows five two-choice rows plus a sixth row that excludes them, keeps each row's highlight, text
 * colour and X view in step with the choices, and turns the final answers into a Test_EnInfo score
 * record. onCreateView inflates the layout, and initView binds every view, loads the drawables and
 * colours, hides the five X views and attaches the listeners. Picking a radio button highlights
 * its row, shows its X and unmarks the sixth row; tapping an X clears that one row; tapping the
 * sixth row clears all five. The flags isDisplayImageFlag and isNoAbnormal record which of these
 * states the page is in, and getSelectTest reads them together with the button states. Every
 * listener and getSelectTest use fields that are only set by onCreateView, so the view must be
 * created first.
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

public class ZTest_A_2_Fragment extends Fragment {
	/**
	 * Taken from the inflated root view; initView and cleanAllColor both read it, so both depend
	 * on onCreateView having run.
	 */
	Context ctx;
	private View rootView;

	// isNoAbnormal
	Boolean isNoAbnormal = false;

	/**
	 * True while at least one of rows 1 to 5 holds a choice. getSelectTest tests it before
	 * isNoAbnormal, so it wins if both are ever true.
	 */
	Boolean isDisplayImageFlag = false;
	/**
	 * One-shot flag: the X listener sets it just before clearCheck, and the next checked-change
	 * callback with a real id consumes it.
	 */
	Boolean isDeleteImageFlag = false;

	/**
	 * Application-context resources used only for the two colour lists below; drawables come from
	 * the separate resources field.
	 */
	Resources resource = null;
	/**
	 * Text colour for an unmarked row; myCSL_on is the colour for a marked one.
	 */
	ColorStateList myCSL_out = null;
	ColorStateList myCSL_on = null;

	/**
	 * Shared by the five X views, each mapped by its id to its own row. The row goes back to
	 * btnDrawable_unselect and myCSL_out, its group is cleared, and the X hides itself.
	 */
	View.OnClickListener image_OnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			// Must come before clearCheck, because clearCheck calls the checked-change listener at
			// once; without the flag that callback would mark again the row being cleared and
			// unmark the sixth row.
			isDeleteImageFlag = true;
			switch (id) {
			case R.id.image1x:
				layout_test1x.setBackgroundDrawable(btnDrawable_unselect);
				txt_test1x0.setTextColor(myCSL_out);
				r_group_test1x1.clearCheck();
				break;
			case R.id.image2x:
				layout_test2x.setBackgroundDrawable(btnDrawable_unselect);
				txt_test2x0.setTextColor(myCSL_out);
				r_group_test2x1.clearCheck();
				break;
			case R.id.image3x:
				layout_test3x.setBackgroundDrawable(btnDrawable_unselect);
				txt_test3x0.setTextColor(myCSL_out);
				r_group_test3x1.clearCheck();
				break;
			case R.id.image4x:
				layout_test4x.setBackgroundDrawable(btnDrawable_unselect);
				txt_test4x0.setTextColor(myCSL_out);
				r_group_test4x1.clearCheck();
				break;
			case R.id.image5x:
				layout_test5x.setBackgroundDrawable(btnDrawable_unselect);
				txt_test5x0.setTextColor(myCSL_out);
				r_group_test5x1.clearCheck();
				break;
			}
			v.setVisibility(View.GONE);
			// Clearing the last choice leaves the page unanswered.
			isDisplayImageFlag = r_group_test1x1.getCheckedRadioButtonId() != -1 || r_group_test2x1.getCheckedRadioButtonId() != -1
					|| r_group_test3x1.getCheckedRadioButtonId() != -1 || r_group_test4x1.getCheckedRadioButtonId() != -1
					|| r_group_test5x1.getCheckedRadioButtonId() != -1;
		}
	};

	/**
	 * Only layout_test6x has this listener. The row is exclusive: every group, colour and X is
	 * cleared before it marks itself, so getSelectTest then sets only s_pinghe. The callbacks
	 * raised by cleanAllCheck come before those resets and do not undo this.
	 */
	View.OnClickListener layout_OnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			isNoAbnormal = false;
			if (id == layout_test6x.getId()) {
				cleanAllCheck();
				cleanAllColor();
				cleanAllDelete();
				// Done after the three clean calls so their resets do not overwrite this row's
				// marking.
				txt_test6x0.setTextColor(myCSL_on);
				v.setBackgroundDrawable(btnDrawable_select);
				isNoAbnormal = true;
				// With this false, getSelectTest takes the isNoAbnormal branch and records only
				// s_pinghe.
				isDisplayImageFlag = false;
			}

		}
	};

	// RadioGroupListener
	RadioGroup.OnCheckedChangeListener rGroup_OnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		// One instance serves all five groups; the branch below is chosen by the group's id, not
		// by checkedId.
		public void onCheckedChanged(RadioGroup group,
				int checkedId) {
			// clearCheck() ends by reporting -1 here; returning keeps that call from highlighting
			// its row again or dropping the test6x row.
			if (checkedId == -1) {
				return;
			}
			// The X tap's own clearCheck first reports the id it unchecks, then -1. That first
			// callback is ignored here and resets isDeleteImageFlag, so the next choice counts.
			if (isDeleteImageFlag) {
				isDeleteImageFlag = false;
				return;
			}

			// A real choice in any row ends the exclusive state, so both the flag and the sixth
			// row's marking are reset.
			isNoAbnormal = false;
			txt_test6x0.setTextColor(myCSL_out);
			layout_test6x.setBackgroundDrawable(btnDrawable_unselect);

			// Reset by a click on the test6x row, or by an X that clears the last choice.
			isDisplayImageFlag = true;
			// Moving from X1 to X2 in the same row only repeats this marking; the score difference
			// is read later from the button states in getSelectTest.
			if (group.getId() == r_group_test1x1.getId()) {
				image1x.setVisibility(View.VISIBLE);
				layout_test1x.setBackgroundDrawable(btnDrawable_select);
				txt_test1x0.setTextColor(myCSL_on);
			} else if (group.getId() == r_group_test2x1.getId()) {
				image2x.setVisibility(View.VISIBLE);
				layout_test2x.setBackgroundDrawable(btnDrawable_select);
				txt_test2x0.setTextColor(myCSL_on);
			} else if (group.getId() == r_group_test3x1.getId()) {
				image3x.setVisibility(View.VISIBLE);
				layout_test3x.setBackgroundDrawable(btnDrawable_select);
				txt_test3x0.setTextColor(myCSL_on);
			} else if (group.getId() == r_group_test4x1.getId()) {
				image4x.setVisibility(View.VISIBLE);
				layout_test4x.setBackgroundDrawable(btnDrawable_select);
				txt_test4x0.setTextColor(myCSL_on);
			} else if (group.getId() == r_group_test5x1.getId()) {
				image5x.setVisibility(View.VISIBLE);
				layout_test5x.setBackgroundDrawable(btnDrawable_select);
				txt_test5x0.setTextColor(myCSL_on);
			}
		}
	};

	/*
	 * Layout 測試各 1.2.3.4.5
	 */
	RelativeLayout layout_test1x, layout_test2x, layout_test3x, layout_test4x,
			layout_test5x;
	/**
	 * The only row with a click listener; rows 1 to 5 react through their radio groups instead.
	 */
	RelativeLayout layout_test6x;

	/*
	 * TextView Text 0
	 */
	TextView txt_test1x0, txt_test2x0, txt_test3x0, txt_test4x0, txt_test5x0;
	TextView txt_test6x0;// 平核

	/*
	 * Image2X
	 */
	LinearLayout image1x, image2x, image3x, image4x, image5x;

	/*
	 * RadioGroup
	 */
	RadioGroup r_group_test1x1, r_group_test2x1, r_group_test3x1,
			r_group_test4x1, r_group_test5x1;

	/*
	 * RadioButton test1 X 1
	 */
	RadioButton rbtn_test1x1X1, rbtn_test1x1X2, rbtn_test2x1X1,
			rbtn_test2x1X2, rbtn_test3x1X1, rbtn_test3x1X2, rbtn_test4x1X1,
			rbtn_test4x1X2, rbtn_test5x1X1, rbtn_test5x1X2;

	Resources resources;
	/**
	 * btnDrawable_select is the single drawable object set on every marked row. X taps and a new
	 * choice use btnDrawable_unselect, whereas cleanAllColor uses shape_5.
	 */
	Drawable btnDrawable_select, btnDrawable_unselect; // 各Layout按下

	/**
	 * Fragments need a public no-argument constructor so the framework can create them again.
	 */
	public ZTest_A_2_Fragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.z_ac_test_a_2,
				container, false);
		ctx = rootView.getContext();

		// Runs before returning so all views are bound and the listeners attached before the user
		// can touch them.
		initView(rootView);

		return rootView;

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Reads ctx, so it must follow its assignment in onCreateView.
	 */
	private void initView(View inflatedView) {
		resources = ctx.getResources();
		btnDrawable_select = resources
				.getDrawable(R.drawable.shape_5_test_select);
		btnDrawable_unselect = resources
				.getDrawable(R.drawable.shape_5_test_unselect);

		resource = ctx.getApplicationContext().getResources();
		myCSL_out = resource.getColorStateList(R.color.test_txt_out);
		myCSL_on = resource.getColorStateList(R.color.test_txt_on);

		// Image2X
		image1x = (LinearLayout) inflatedView.findViewById(R.id.image1x);
		image2x = (LinearLayout) inflatedView.findViewById(R.id.image2x);
		image3x = (LinearLayout) inflatedView.findViewById(R.id.image3x);
		image4x = (LinearLayout) inflatedView.findViewById(R.id.image4x);
		image5x = (LinearLayout) inflatedView.findViewById(R.id.image5x);
		// Every X starts hidden; it only appears after its row gets a choice.
		image1x.setVisibility(View.GONE);
		image2x.setVisibility(View.GONE);
		image3x.setVisibility(View.GONE);
		image4x.setVisibility(View.GONE);
		image5x.setVisibility(View.GONE);
		image1x.setOnClickListener(image_OnClickListener);
		image2x.setOnClickListener(image_OnClickListener);
		image3x.setOnClickListener(image_OnClickListener);
		image4x.setOnClickListener(image_OnClickListener);
		image5x.setOnClickListener(image_OnClickListener);

		// Layout1X...
		layout_test1x = (RelativeLayout) inflatedView.findViewById(R.id.test1x);
		layout_test2x = (RelativeLayout) inflatedView.findViewById(R.id.test2x);
		layout_test3x = (RelativeLayout) inflatedView.findViewById(R.id.test3x);
		layout_test4x = (RelativeLayout) inflatedView.findViewById(R.id.test4x);
		layout_test5x = (RelativeLayout) inflatedView.findViewById(R.id.test5x);

		// Layout平核
		layout_test6x = (RelativeLayout) inflatedView.findViewById(R.id.test6x);
		layout_test6x.setOnClickListener(layout_OnClickListener);

		// TextView1X0...
		txt_test1x0 = (TextView) inflatedView.findViewById(R.id.test1x0);
		txt_test2x0 = (TextView) inflatedView.findViewById(R.id.test2x0);
		txt_test3x0 = (TextView) inflatedView.findViewById(R.id.test3x0);
		txt_test4x0 = (TextView) inflatedView.findViewById(R.id.test4x0);
		txt_test5x0 = (TextView) inflatedView.findViewById(R.id.test5x0);

		// TextView平核0
		txt_test6x0 = (TextView) inflatedView.findViewById(R.id.test6x0);

		// 初始化觸發 listener
		// RadioGroup
		r_group_test1x1 = (RadioGroup) inflatedView
				.findViewById(R.id.test1x1);
		r_group_test2x1 = (RadioGroup) inflatedView
				.findViewById(R.id.test2x1);
		r_group_test3x1 = (RadioGroup) inflatedView
				.findViewById(R.id.test3x1);
		r_group_test4x1 = (RadioGroup) inflatedView
				.findViewById(R.id.test4x1);
		r_group_test5x1 = (RadioGroup) inflatedView
				.findViewById(R.id.test5x1);
		// The same listener instance is attached to all five groups.
		r_group_test1x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		r_group_test2x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		r_group_test3x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		r_group_test4x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		r_group_test5x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);

		// RadioButtonX1...
		rbtn_test1x1X1 = (RadioButton) inflatedView
				.findViewById(R.id.test1x1X1);
		rbtn_test1x1X2 = (RadioButton) inflatedView
				.findViewById(R.id.test1x1X2);
		rbtn_test2x1X1 = (RadioButton) inflatedView
				.findViewById(R.id.test2x1X1);
		rbtn_test2x1X2 = (RadioButton) inflatedView
				.findViewById(R.id.test2x1X2);
		rbtn_test3x1X1 = (RadioButton) inflatedView
				.findViewById(R.id.test3x1X1);
		rbtn_test3x1X2 = (RadioButton) inflatedView
				.findViewById(R.id.test3x1X2);
		rbtn_test4x1X1 = (RadioButton) inflatedView
				.findViewById(R.id.test4x1X1);
		rbtn_test4x1X2 = (RadioButton) inflatedView
				.findViewById(R.id.test4x1X2);
		rbtn_test5x1X1 = (RadioButton) inflatedView
				.findViewById(R.id.test5x1X1);
		rbtn_test5x1X2 = (RadioButton) inflatedView
				.findViewById(R.id.test5x1X2);

	}

	/**
	 * Hides all five X views; called from the sixth row's click after the groups are cleared.
	 */
	void cleanAllDelete() {
		// 未點選狀態下上方X未點選狀態
		image1x.setVisibility(View.GONE);
		image2x.setVisibility(View.GONE);
		image3x.setVisibility(View.GONE);
		image4x.setVisibility(View.GONE);
		image5x.setVisibility(View.GONE);
	}

	/**
	 * Puts rows 1 to 6 back in their unmarked colours. shape_5 is loaded once per call, and that
	 * one object is set as the background of all six rows.
	 */
	void cleanAllColor() {
		// TextView Color 0 0
		txt_test1x0.setTextColor(myCSL_out);
		txt_test2x0.setTextColor(myCSL_out);
		txt_test3x0.setTextColor(myCSL_out);
		txt_test4x0.setTextColor(myCSL_out);
		txt_test5x0.setTextColor(myCSL_out);
		// The sixth row is reset too; the click listener marks it again right after this call.
		txt_test6x0.setTextColor(myCSL_out);
		Drawable mBtnDrawable = ctx.getResources().getDrawable(
				R.drawable.shape_5);
		layout_test1x.setBackgroundDrawable(mBtnDrawable);
		layout_test2x.setBackgroundDrawable(mBtnDrawable);
		layout_test3x.setBackgroundDrawable(mBtnDrawable);
		layout_test4x.setBackgroundDrawable(mBtnDrawable);
		layout_test5x.setBackgroundDrawable(mBtnDrawable);
		layout_test6x.setBackgroundDrawable(mBtnDrawable);
	}

	/**
	 * Each clearCheck on a group with a choice fires the shared listener, which marks that row for
	 * a moment. Callers must therefore follow with cleanAllColor and cleanAllDelete, as the sixth
	 * row's click does.
	 */
	void cleanAllCheck() {
		// 取消已選取RadioButton(讓畫面不會顯示已中RadioButton))
		r_group_test1x1.clearCheck();
		r_group_test2x1.clearCheck();
		r_group_test3x1.clearCheck();
		r_group_test4x1.clearCheck();
		r_group_test5x1.clearCheck();

		// 清除選中紀錄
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
	 * Builds a new Test_EnInfo on each call from the current flags and button states. It returns
	 * null when neither flag is set, i.e. when nothing has been chosen yet, so callers must handle
	 * null.
	 */
	public Test_EnInfo getSelectTest() {
		Test_EnInfo selectTest_EnInfo = null;
		// Rows 1 and 2 both add to s_qixu and s_yangxu, so their values add up. If a fresh object
		// reads as 0, choosing X2 in row 1 and X1 in row 2 gives both fields 0 + 2 + 1 = 3.
		if (isDisplayImageFlag) {
			selectTest_EnInfo = new Test_EnInfo();
			int myQiShi, myYangShi;
			// Each checked button reads the field's current value back through IntUtil, with 0
			// passed as the default, and stores it plus 1 for an X1 button or plus 2 for an X2
			// button.
			if (rbtn_test1x1X1.isChecked()) {
				myQiShi = IntUtil.getInstance().getIntFromInteger(
						selectTest_EnInfo.getS_qixu(), 0);
				myYangShi = IntUtil.getInstance().getIntFromInteger(
						selectTest_EnInfo.getS_yangxu(), 0);
				selectTest_EnInfo.setS_qixu((myQiShi + 1));
				selectTest_EnInfo.setS_yangxu((myYangShi + 1));
			}
			if (rbtn_test1x1X2.isChecked()) {
				myQiShi = IntUtil.getInstance().getIntFromInteger(
						selectTest_EnInfo.getS_qixu(), 0);
				myYangShi = IntUtil.getInstance().getIntFromInteger(
						selectTest_EnInfo.getS_yangxu(), 0);
				selectTest_EnInfo.setS_qixu((myQiShi + 2));
				selectTest_EnInfo.setS_yangxu((myYangShi + 2));
			}

			if (rbtn_test2x1X1.isChecked()) {
				myQiShi = IntUtil.getInstance().getIntFromInteger(
						selectTest_EnInfo.getS_qixu(), 0);
				myYangShi = IntUtil.getInstance().getIntFromInteger(
						selectTest_EnInfo.getS_yangxu(), 0);
				selectTest_EnInfo.setS_qixu((myQiShi + 1));
				selectTest_EnInfo.setS_yangxu((myYangShi + 1));
			}
			if (rbtn_test2x1X2.isChecked()) {
				myQiShi = IntUtil.getInstance().getIntFromInteger(
						selectTest_EnInfo.getS_qixu(), 0);
				myYangShi = IntUtil.getInstance().getIntFromInteger(
						selectTest_EnInfo.getS_yangxu(), 0);
				selectTest_EnInfo.setS_qixu((myQiShi + 2));
				selectTest_EnInfo.setS_yangxu((myYangShi + 2));
			}

			// In row 3, X2 is only scored when X1 is not checked; the other rows test both buttons
			// with separate ifs.
			if (rbtn_test3x1X1.isChecked()) {
				myQiShi = IntUtil.getInstance().getIntFromInteger(
						selectTest_EnInfo.getS_yinxu(), 0);
				selectTest_EnInfo.setS_yinxu((myQiShi + 1));
			} else if (rbtn_test3x1X2.isChecked()) {
				myQiShi = IntUtil.getInstance().getIntFromInteger(
						selectTest_EnInfo.getS_yinxu(), 0);
				selectTest_EnInfo.setS_yinxu((myQiShi + 2));
			}
			// Rows 4 and 5 each feed one field of their own: s_tanshi and s_shire.
			if (rbtn_test4x1X1.isChecked()) {
				myQiShi = IntUtil.getInstance().getIntFromInteger(
						selectTest_EnInfo.getS_tanshi(), 0);
				selectTest_EnInfo.setS_tanshi((myQiShi + 1));
			}
			if (rbtn_test4x1X2.isChecked()) {
				myQiShi = IntUtil.getInstance().getIntFromInteger(
						selectTest_EnInfo.getS_tanshi(), 0);
				selectTest_EnInfo.setS_tanshi((myQiShi + 2));
			}
			if (rbtn_test5x1X1.isChecked()) {
				myQiShi = IntUtil.getInstance().getIntFromInteger(
						selectTest_EnInfo.getS_shire(), 0);
				selectTest_EnInfo.setS_shire((myQiShi + 1));
			}
			if (rbtn_test5x1X2.isChecked()) {
				myQiShi = IntUtil.getInstance().getIntFromInteger(
						selectTest_EnInfo.getS_shire(), 0);
				selectTest_EnInfo.setS_shire((myQiShi + 2));
			}

		} else if (isNoAbnormal) {
			selectTest_EnInfo = new Test_EnInfo();
			int myPingShi;
			myPingShi = IntUtil.getInstance().getIntFromInteger(
					selectTest_EnInfo.getS_pinghe(), 0);
			selectTest_EnInfo.setS_pinghe((myPingShi + 1));
		}
		return selectTest_EnInfo;
	}

}
