/*
 * Drives one page of a five-row questionnaire: each row has a two-option RadioGroup, a label, a
 * highlightable background and a hidden delete mark, and a sixth row stands for no abnormality.
 * One shared check listener highlights the answered row and shows its mark, the delete listener
 * clears a single row, and the sixth row's click listener clears all rows before selecting itself.
 * The listeners keep three flags in step: selectFlagBoolean says some row is answered, noAbnormal
 * says the sixth row is chosen, and deleteFlagBoolean lets the check callback raised by a delete's
 * clearCheck pass without re-highlighting. getSelectTest reads those flags and the buttons to
 * build a Test_EnInfo score, or null when nothing is chosen.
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
 * View fields stay null until onCreateView has run; getSelectTest still returns null then, because
 * both flags start false and it touches no view unless one of them is set.
 */
public class ZTest_A_6_Fragment extends Fragment{

	private View rootView;

	/** 查询所在的Context **/
	Context ctx;

	// in resources
	Resources resources;

	/**
	 * Background for a highlighted row, used for answered rows and for the chosen no-abnormality
	 * row.
	 */
	Drawable btnDrawable_select;

	/**
	 * Background given to a single row when its answer is deleted, and to the no-abnormality row
	 * when any row is answered; cleanAllColor resets rows with a different drawable, shape_5.
	 */
	Drawable  btnDrawable_unselect;

	/** 测试项的布局 **/
	RelativeLayout layout_test1x;

	/** 测试项的布局 **/
	RelativeLayout layout_test2x;

	/** 测试项的布局 **/
	RelativeLayout layout_test3x;

	/** 测试项的布局 **/
	RelativeLayout layout_test4x;

	/** 测试项的布局 **/
	RelativeLayout layout_test5x;
	
	/** 无异常的布局 **/
	RelativeLayout layout_test6x;

	// 文字展示区
	TextView txt_test1x0;
	// 文字展示区
	TextView txt_test2x0;
	// 文字展示区
	TextView txt_test3x0;
	// 文字展示区
	TextView txt_test4x0;
	// 文字展示区
	TextView txt_test5x0;

	// 文字展示区
	TextView txt_test6x0;

	// 标记
	LinearLayout image1x;
	// 标记
	LinearLayout image2x;
	// 标记
	LinearLayout image3x;
	// 标记
	LinearLayout image4x;
	// 标记
	LinearLayout image5x;

	// 选择答案布局
	RadioGroup r_group_test1x1;
	// 选择答案布局
	RadioGroup r_group_test2x1;
	// 选择答案布局
	RadioGroup r_group_test3x1;
	// 选择答案布局
	RadioGroup r_group_test4x1;
	// 选择答案布局
	RadioGroup r_group_test5x1;

	// 单选按钮
	RadioButton rbtn_test1x1X1;
	// 单选按钮
	RadioButton rbtn_test1x1X2;
	// 单选按钮
	RadioButton rbtn_test2x1X1;
	// 单选按钮
	RadioButton rbtn_test2x1X2;
	// 单选按钮
	RadioButton rbtn_test3x1X1;
	// 单选按钮
	RadioButton rbtn_test3x1X2;
	// 单选按钮
	RadioButton rbtn_test4x1X1;
	// 单选按钮
	RadioButton rbtn_test4x1X2;
	// 单选按钮
	RadioButton rbtn_test5x1X1;
	// 单选按钮
	RadioButton rbtn_test5x1X2;

	/** 没有异常标志位 **/
	Boolean noAbnormal = false;
	/** 测试项目被选择了标志位 **/
	Boolean selectFlagBoolean = false;

	/** 测试删除项目被选择了标志位 **/
	Boolean deleteFlagBoolean = false;

	// 应用资源
	Resources resource = null;

	// 选择框内文字的颜色
	ColorStateList csl_out = null;

	// 选择框内文字的颜色
	ColorStateList csl_on = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container, since the fragment manager adds the
		// returned view itself; ctx is taken from this view because initView reads resources
		// through it.
		rootView = inflater.inflate(R.layout.z_ac_test_a_6, container, false);
		ctx = rootView.getContext();

		initView(rootView);

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Loads drawables and text colours first, then looks up each row's views and registers
	 * listeners. The listener fields are initialised when the fragment is constructed, so they are
	 * already non-null here. Only the sixth row layout gets a click listener; rows one to five
	 * react through their RadioGroups.
	 */
	private void initView(View contentView) {
		// Needs ctx, so onCreateView must assign it before calling this method.
		resources = ctx.getResources();

		// 选择高亮背景
		btnDrawable_select = resources.getDrawable(R.drawable.shape_5_test_select);

		btnDrawable_unselect = resources.getDrawable(R.drawable.shape_5_test_unselect);

		// 检索应用资源
		resource = ctx.getApplicationContext().getResources();

		// 检索key轻
		csl_out = resource.getColorStateList(R.color.test_txt_out);
		// 检索key首次点亮
		csl_on = resource.getColorStateList(R.color.test_txt_on);

		// 加载删除标记
		image1x = (LinearLayout) contentView.findViewById(R.id.image1x);
		image2x = (LinearLayout) contentView.findViewById(R.id.image2x);
		image3x = (LinearLayout) contentView.findViewById(R.id.image3x);
		image4x = (LinearLayout) contentView.findViewById(R.id.image4x);
		image5x = (LinearLayout) contentView.findViewById(R.id.image5x);

		// A mark becomes visible only in the check listener, after its row is answered.
		image1x.setVisibility(View.GONE);
		image2x.setVisibility(View.GONE);
		image3x.setVisibility(View.GONE);
		image4x.setVisibility(View.GONE);
		image5x.setVisibility(View.GONE);

		// All five marks share one listener, which tells them apart by view id.
		image1x.setOnClickListener(delete_OnClickListener);
		image2x.setOnClickListener(delete_OnClickListener);
		image3x.setOnClickListener(delete_OnClickListener);
		image4x.setOnClickListener(delete_OnClickListener);
		image5x.setOnClickListener(delete_OnClickListener);

		// 加载测试项布局
		layout_test1x = (RelativeLayout) contentView.findViewById(R.id.test1x);
		// 加载测试项布局
		layout_test2x = (RelativeLayout) contentView.findViewById(R.id.test2x);
		// 加载测试项布局
		layout_test3x = (RelativeLayout) contentView.findViewById(R.id.test3x);
		// 加载测试项布局
		layout_test4x = (RelativeLayout) contentView.findViewById(R.id.test4x);
		// 加载测试项布局
		layout_test5x = (RelativeLayout) contentView.findViewById(R.id.test5x);
		// 加载无异常布局
		layout_test6x = (RelativeLayout) contentView.findViewById(R.id.test6x);
		// 添加事件
		layout_test6x.setOnClickListener(layout_OnClickListener);

		// 状态文字展示
		txt_test1x0 = (TextView) contentView.findViewById(R.id.test1x0);
		// 状态文字展示
		txt_test2x0 = (TextView) contentView.findViewById(R.id.test2x0);
		// 状态文字展示
		txt_test3x0 = (TextView) contentView.findViewById(R.id.test3x0);
		// 状态文字展示
		txt_test4x0 = (TextView) contentView.findViewById(R.id.test4x0);
		// 状态文字展示
		txt_test5x0 = (TextView) contentView.findViewById(R.id.test5x0);

		// 状态文字展示
		txt_test6x0 = (TextView) contentView.findViewById(R.id.test6x0);

		//以下是选择事件
		r_group_test1x1 = (RadioGroup) contentView.findViewById(R.id.test1x1);
		r_group_test2x1 = (RadioGroup) contentView.findViewById(R.id.test2x1);
		r_group_test3x1 = (RadioGroup) contentView.findViewById(R.id.test3x1);
		r_group_test4x1 = (RadioGroup) contentView.findViewById(R.id.test4x1);

		r_group_test5x1 = (RadioGroup) contentView.findViewById(R.id.test5x1);
		// 事件
		r_group_test1x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		// 事件
		r_group_test2x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		// 事件
		r_group_test3x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		// 事件
		r_group_test4x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);
		// 事件
		r_group_test5x1.setOnCheckedChangeListener(rGroup_OnCheckedChangeListener);

		// The buttons are only read, by getSelectTest for scoring and by cleanAllCheck for
		// resetting; selection events arrive through the groups.
		rbtn_test1x1X1 = (RadioButton) contentView.findViewById(R.id.test1x1X1);
		rbtn_test1x1X2 = (RadioButton) contentView.findViewById(R.id.test1x1X2);
		rbtn_test2x1X1 = (RadioButton) contentView.findViewById(R.id.test2x1X1);
		rbtn_test2x1X2 = (RadioButton) contentView.findViewById(R.id.test2x1X2);
		rbtn_test3x1X1 = (RadioButton) contentView.findViewById(R.id.test3x1X1);
		rbtn_test3x1X2 = (RadioButton) contentView.findViewById(R.id.test3x1X2);
		rbtn_test4x1X1 = (RadioButton) contentView.findViewById(R.id.test4x1X1);
		rbtn_test4x1X2 = (RadioButton) contentView.findViewById(R.id.test4x1X2);
		rbtn_test5x1X1 = (RadioButton) contentView.findViewById(R.id.test5x1X1);
		rbtn_test5x1X2 = (RadioButton) contentView.findViewById(R.id.test5x1X2);

	}

	/**
	 * 取消所有的删除
	 */
	void cleanAllDelete() {
		// 标记的清理
		image1x.setVisibility(View.GONE);
		// 标记的清理
		image2x.setVisibility(View.GONE);
		// 标记的清理
		image3x.setVisibility(View.GONE);
		// 标记的清理
		image4x.setVisibility(View.GONE);
		// 标记的清理
		image5x.setVisibility(View.GONE);
	}

	/**
	 * 取消所有颜色
	 */
	void cleanAllColor() {

		// 清理颜色
		txt_test1x0.setTextColor(csl_out);
		// 清理颜色
		txt_test2x0.setTextColor(csl_out);
		// 清理颜色
		txt_test3x0.setTextColor(csl_out);
		// 清理颜色
		txt_test4x0.setTextColor(csl_out);
		// 清理颜色
		txt_test5x0.setTextColor(csl_out);
		// 清理颜色
		txt_test6x0.setTextColor(csl_out);

		// 清理背景颜色
		Drawable btnDrawable = ctx.getResources().getDrawable(R.drawable.shape_5);
		// 背景颜色
		layout_test1x.setBackgroundDrawable(btnDrawable);
		// 背景颜色
		layout_test2x.setBackgroundDrawable(btnDrawable);
		// 背景颜色
		layout_test3x.setBackgroundDrawable(btnDrawable);
		// 背景颜色
		layout_test4x.setBackgroundDrawable(btnDrawable);
		// 背景颜色
		layout_test5x.setBackgroundDrawable(btnDrawable);
		// 背景颜色
		layout_test6x.setBackgroundDrawable(btnDrawable);
	}

	/**
	 * 取消所有选择
	 */
	void cleanAllCheck() {
		// clearCheck fires the check listener with the unchecked id and then -1; the caller resets
		// the rows after this. The setChecked calls that follow then uncheck each button directly.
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
	 * 添加按钮的删除事件
	 */
	View.OnClickListener delete_OnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Example: with rows 1 and 3 answered, deleting row 1 clears group 1, so only group 3
			// still reports a checked id and selectFlagBoolean stays true; deleting row 3 as well
			// makes it false. noAbnormal is not touched, so getSelectTest then returns null.
			int id = v.getId();

			// Must be set before clearCheck below: clearCheck reports the previously checked id to
			// the shared check listener, which sees this flag, resets it and returns without
			// re-highlighting the row or unselecting the no-abnormality row.
			deleteFlagBoolean = true;
			// 每一项目的删除
			switch (id) {
			// 删除事件
			case R.id.image1x:
				// 背景颜色
				layout_test1x.setBackgroundDrawable(btnDrawable_unselect);
				// 清理颜色
				txt_test1x0.setTextColor(csl_out);

				// 清理选择
				r_group_test1x1.clearCheck();
				break;
			// 删除事件
			case R.id.image2x:
				// 背景颜色
				layout_test2x.setBackgroundDrawable(btnDrawable_unselect);
				// 清理颜色
				txt_test2x0.setTextColor(csl_out);

				// 清理选择
				r_group_test2x1.clearCheck();
				break;
			// 删除事件
			case R.id.image3x:
				// 背景颜色
				layout_test3x.setBackgroundDrawable(btnDrawable_unselect);
				// 清理颜色
				txt_test3x0.setTextColor(csl_out);

				// 清理选择
				r_group_test3x1.clearCheck();
				break;
			// 删除事件
			case R.id.image4x:
				// 背景颜色
				layout_test4x.setBackgroundDrawable(btnDrawable_unselect);
				// 清理颜色
				txt_test4x0.setTextColor(csl_out);

				// 清理选择
				r_group_test4x1.clearCheck();
				break;
			// 删除事件
			case R.id.image5x:
				// 背景颜色
				layout_test5x.setBackgroundDrawable(btnDrawable_unselect);
				// 清理颜色
				txt_test5x0.setTextColor(csl_out);

				// 清理选择
				r_group_test5x1.clearCheck();
				break;

			// Any other id triggers no clearCheck; the view is only hidden below.
			default:
				break;
			}

			// 标记的清理
			v.setVisibility(View.GONE);
			// Deleting the last answer leaves the page unanswered.
			selectFlagBoolean = r_group_test1x1.getCheckedRadioButtonId() != -1 || r_group_test2x1.getCheckedRadioButtonId() != -1
					|| r_group_test3x1.getCheckedRadioButtonId() != -1 || r_group_test4x1.getCheckedRadioButtonId() != -1
					|| r_group_test5x1.getCheckedRadioButtonId() != -1;
		}
	};

	/**
	 * 添加按钮的事件
	 */
	View.OnClickListener layout_OnClickListener = new View.OnClickListener() {
		// Registered only on the no-abnormality row in initView, so the id test below matches
		// every click this listener receives here.
		public void onClick(View v) {
			int id = v.getId();

			// Order matters in the branch below: cleanAllCheck's clearCheck calls reach the check
			// listener, and when deleteFlagBoolean is false each answered row is re-highlighted,
			// its mark shown, noAbnormal cleared and selectFlagBoolean set; cleanAllColor,
			// cleanAllDelete and the final flag assignments undo that, so they must stay after it.
			noAbnormal = false;
			// 无异常事件
			if (id == layout_test6x.getId()) {
				// 删除所有的单选项目
				cleanAllCheck();
				// 删除所有的颜色
				cleanAllColor();
				// 删除所有的删除button
				cleanAllDelete();

				// 设置文字颜色
				txt_test6x0.setTextColor(csl_on);
				// 背景颜色
				v.setBackgroundDrawable(btnDrawable_select);

				// 记录信息
				noAbnormal = true;
				// 测试项目被选择了标志位
				selectFlagBoolean = false;
			}
		}
	};

	/**
	 * radio's click方法
	 */
	RadioGroup.OnCheckedChangeListener rGroup_OnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		// Shared by all five groups; the answered row is found by comparing group ids, and a group
		// matching none of them still unselects the no-abnormality row and sets selectFlagBoolean.
		@Override
		public void onCheckedChanged(RadioGroup group, int checkId) {
			// -1 is the last id reported when a group is cleared, and it is skipped. The call with
			// the unchecked id before it is skipped after a delete mark; after the no-abnormality
			// item, that item resets the rows and flags itself.
			switch (checkId) {
			// 取消选择
			case -1:
				break;

			// 其他
			default:
				//当扣除的时候
				if(deleteFlagBoolean) {
					// 测试删除项目被选择了标志位
					deleteFlagBoolean = false;
				}else{
					// 没有异常
					noAbnormal = false;
					// 设置文字颜色
					txt_test6x0.setTextColor(csl_out);
					// 背景颜色
					layout_test6x.setBackgroundDrawable(btnDrawable_unselect);

					// 测试项目被选择了标志位
					selectFlagBoolean = true;

					// Example: choosing an option in group 3 after the no-abnormality row was
					// chosen turns row 6 back to the unselected look, sets noAbnormal false and
					// selectFlagBoolean true, then highlights row 3 and shows image3x.
					if(group.getId() == r_group_test1x1.getId()) {
						image1x.setVisibility(View.VISIBLE);
						// 背景颜色
						layout_test1x.setBackgroundDrawable(btnDrawable_select);
						// 设置文字颜色
						txt_test1x0.setTextColor(csl_on);
					}else if(group.getId() == r_group_test2x1.getId()) {
						image2x.setVisibility(View.VISIBLE);
						// 背景颜色
						layout_test2x.setBackgroundDrawable(btnDrawable_select);
						// 设置文字颜色
						txt_test2x0.setTextColor(csl_on);
					}else if(group.getId() == r_group_test3x1.getId()) {
						image3x.setVisibility(View.VISIBLE);
						// 背景颜色
						layout_test3x.setBackgroundDrawable(btnDrawable_select);
						// 设置文字颜色
						txt_test3x0.setTextColor(csl_on);
					}else if(group.getId() == r_group_test4x1.getId()) {
						image4x.setVisibility(View.VISIBLE);
						// 背景颜色
						layout_test4x.setBackgroundDrawable(btnDrawable_select);
						// 设置文字颜色
						txt_test4x0.setTextColor(csl_on);
					}else if(group.getId() == r_group_test5x1.getId()) {
						image5x.setVisibility(View.VISIBLE);
						// 背景颜色
						layout_test5x.setBackgroundDrawable(btnDrawable_select);
						// 设置文字颜色
						txt_test5x0.setTextColor(csl_on);
					}
				}
				break;
			}
		}
	};

	/**
	 * 获取 选择的TEst项目
	 * @return Test_EnInfo
	 */
	public Test_EnInfo getSelectTest (){
		// Stays null when neither flag is set, for example before any choice or after every answer
		// has been deleted.
		Test_EnInfo vo =null;
		//有选择选项的时候
		if(selectFlagBoolean) {
			// selectFlagBoolean is tested first; the listeners never leave it and noAbnormal both
			// true, since choosing either one clears the other.
			vo = new Test_EnInfo();
			// 气虚
			if(rbtn_test1x1X1.isChecked()){
				// The first option adds 1 and the second adds 2 to the field's current value on
				// the fresh object, read through IntUtil with 0 as the fallback argument. Example:
				// row 1 second option and row 4 first option give s_qixu 2 and s_tanshi 1, while
				// the yangxu, yinxu and shire fields are never set.
				vo.setS_qixu(IntUtil.getInstance().getIntFromInteger(vo.getS_qixu(), 0) + 1);
			}
			// 气虚
			if(rbtn_test1x1X2.isChecked()){
				vo.setS_qixu(IntUtil.getInstance().getIntFromInteger(vo.getS_qixu(), 0) + 2);
			}

			// 阳虚
			if(rbtn_test2x1X1.isChecked()){
				vo.setS_yangxu(IntUtil.getInstance().getIntFromInteger(vo.getS_yangxu(), 0) + 1);
			}
			// 阳虚
			if(rbtn_test2x1X2.isChecked()){
				vo.setS_yangxu(IntUtil.getInstance().getIntFromInteger(vo.getS_yangxu(), 0) + 2);
			}

			//阴虚
			if(rbtn_test3x1X1.isChecked()){
				vo.setS_yinxu(IntUtil.getInstance().getIntFromInteger(vo.getS_yinxu(), 0) + 1);
			// 阴虚
			}else if(rbtn_test3x1X2.isChecked()){
				vo.setS_yinxu(IntUtil.getInstance().getIntFromInteger(vo.getS_yinxu(), 0) + 2);
			}

			// 痰湿
			if(rbtn_test4x1X1.isChecked()){
				vo.setS_tanshi(IntUtil.getInstance().getIntFromInteger(vo.getS_tanshi(), 0) + 1);
			}
			// 痰湿
			if(rbtn_test4x1X2.isChecked()){
				vo.setS_tanshi(IntUtil.getInstance().getIntFromInteger(vo.getS_tanshi(), 0) + 2);
			}

			// 湿热
			if(rbtn_test5x1X1.isChecked()){
				vo.setS_shire(IntUtil.getInstance().getIntFromInteger(vo.getS_shire(), 0) + 1);
			}
			// 湿热
			if(rbtn_test5x1X2.isChecked()){
				vo.setS_shire(IntUtil.getInstance().getIntFromInteger(vo.getS_shire(), 0) + 2);
			}
			// 选择无异常的时候
		}else if(noAbnormal) {
			// Reached only when no row is answered; it sets s_pinghe alone, to 1 on the fresh
			// object.
			vo = new Test_EnInfo();
			// 平和
			vo.setS_pinghe(IntUtil.getInstance().getIntFromInteger(vo.getS_pinghe(), 0) + 1);
		}
		return vo;
	}
}
