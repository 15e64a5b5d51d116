/*
 * Runs a six-page questionnaire and passes the combined answers to a result screen. Each page is a
 * fragment kept in map_fragments and shown in fragment_container; six text views act as a progress
 * bar. The first page is shared, and the page index carried by its answer picks one of three
 * five-page follow-up sequences (A, B or C). Each press of the next button reads the current
 * page's selection, folds it into matserTest_EnInfo through TestDataManager, and moves on. After
 * the sixth page GoResult opens ZTestResultActivity and closes this activity.
 */
package com.meldatro.andr.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meldatro.andr.IcallBack.ICallBack_Return;
import com.meldatro.andr.R;
import com.meldatro.andr.lib.common.LogTM;
import com.meldatro.andr.lib.data.TestDataManager;
import com.meldatro.andr.lib.model.Test_EnInfo;

import java.util.HashMap;

public class ZTestActivity extends BaseActivity {

	/**
	 * Progress indicators, one per page; setTestTitile paints the first n of them green and the
	 * rest gray.
	 */
	TextView tt1;
	TextView tt2;
	TextView tt3;
	TextView tt4;
	TextView tt5;
	TextView tt6;

	ScrollView scrollView1;
	FrameLayout fragment_container;
	Button btn_next_test;
	Context ctx;
	/**
	 * Tag of the page on screen. onOther compares it with ==, so it must only ever be assigned one
	 * of the tag fields below; an equal string built another way would match no branch.
	 */
	String current_fragment = "";
	/**
	 * Running total of every answer so far, created on the first next press and replaced by the
	 * value calculateTest returns after each valid answer.
	 */
	Test_EnInfo  matserTest_EnInfo=null;
	
	/**
	 * Each tag is both the map_fragments key and the fragment-manager tag for one page; tagA_1 is
	 * the shared first page, and the B and C sequences start at page 2.
	 */
	final String tagA_1="ZTest_A_1_Fragment";
	final String tagA_2="ZTest_A_2_Fragment";
	final String tagA_3="ZTest_A_3_Fragment";
	final String tagA_4="ZTest_A_4_Fragment";
	final String tagA_5="ZTest_A_5_Fragment";
	final String tagA_6="ZTest_A_6_Fragment";
	
	final String tagB_2="ZTest_B_2_Fragment";
	final String tagB_3="ZTest_B_3_Fragment";
	final String tagB_4="ZTest_B_4_Fragment";
	final String tagB_5="ZTest_B_5_Fragment";
	final String tagB_6="ZTest_B_6_Fragment";

	final String tagC_2="ZTest_C_2_Fragment";
	final String tagC_3="ZTest_C_3_Fragment";
	final String tagC_4="ZTest_C_4_Fragment";
	final String tagC_5="ZTest_C_5_Fragment";
	final String tagC_6="ZTest_C_6_Fragment";
	
	/**
	 * Sequence chosen on the first page (the page index of that answer, expected 1, 2 or 3);
	 * GoResult writes it into the result so the next screen knows which sequence was answered.
	 */
	int testBatch=1;

	/**
	 * One-based number of the next page to be shown, used to paint the progress bar and then
	 * incremented by showFragment; onCreate's first call paints page 1 and leaves it at 2.
	 */
	Integer pageIndex=1;
	/**
	 * One fragment instance per page, created once and reused on each replace.
	 */
	private HashMap<String, Fragment> map_fragments=new HashMap<String, Fragment>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_ac_test);
		ctx=this;
		SetTitle("中医体检");
		showReturn();
		
		// The return button just finishes the activity, so answers given so far are discarded and
		// no result screen is opened.
		setCallBack_Return(new ICallBack_Return() {
			@Override
			public void postExec() {
				finish();
			}
		});
		
		initView();
		initFraments();
		// initFraments must run first: showFragment does nothing for a tag that is not in the map.
		showFragment(tagA_1);
		current_fragment=tagA_1;

	}
	/**
	 * Paints indicators 1 through pageIndex green and the rest gray; for example pageIndex 3 gives
	 * tt1 to tt3 green and tt4 to tt6 gray. A value outside 1 to 6 matches no case and leaves the
	 * colors as they were.
	 */
	void setTestTitile(int pageIndex){

		switch (pageIndex) {
		case  1:
			
			tt1.setBackgroundResource(R.color.text_green);
			tt2.setBackgroundResource(R.color.text_gray);
			tt3.setBackgroundResource(R.color.text_gray);
			tt4.setBackgroundResource(R.color.text_gray);
			tt5.setBackgroundResource(R.color.text_gray);
			tt6.setBackgroundResource(R.color.text_gray);			
			
			break;
		case  2:
			tt1.setBackgroundResource(R.color.text_green);
			tt2.setBackgroundResource(R.color.text_green);
			tt3.setBackgroundResource(R.color.text_gray);
			tt4.setBackgroundResource(R.color.text_gray);
			tt5.setBackgroundResource(R.color.text_gray);
			tt6.setBackgroundResource(R.color.text_gray);				
			
			break;
		case  3:
			tt1.setBackgroundResource(R.color.text_green);
			tt2.setBackgroundResource(R.color.text_green);
			tt3.setBackgroundResource(R.color.text_green);
			tt4.setBackgroundResource(R.color.text_gray);
			tt5.setBackgroundResource(R.color.text_gray);
			tt6.setBackgroundResource(R.color.text_gray);				
			
			break;
		case  4:
			tt1.setBackgroundResource(R.color.text_green);
			tt2.setBackgroundResource(R.color.text_green);
			tt3.setBackgroundResource(R.color.text_green);
			tt4.setBackgroundResource(R.color.text_green);
			tt5.setBackgroundResource(R.color.text_gray);
			tt6.setBackgroundResource(R.color.text_gray);			
			break;
		case  5:
			tt1.setBackgroundResource(R.color.text_green);
			tt2.setBackgroundResource(R.color.text_green);
			tt3.setBackgroundResource(R.color.text_green);
			tt4.setBackgroundResource(R.color.text_green);
			tt5.setBackgroundResource(R.color.text_green);
			tt6.setBackgroundResource(R.color.text_gray);			
			
			break;
		case  6:
			tt1.setBackgroundResource(R.color.text_green);
			tt2.setBackgroundResource(R.color.text_green);
			tt3.setBackgroundResource(R.color.text_green);
			tt4.setBackgroundResource(R.color.text_green);
			tt5.setBackgroundResource(R.color.text_green);
			tt6.setBackgroundResource(R.color.text_green);			
			break;
		}			
	}
	private void initView() {
		
		tt1 = (TextView) findViewById(R.id.tt1);
		tt2 = (TextView) findViewById(R.id.tt2);
		tt3 = (TextView) findViewById(R.id.tt3);
		tt4 = (TextView) findViewById(R.id.tt4);
		tt5 = (TextView) findViewById(R.id.tt5);
		tt6 = (TextView) findViewById(R.id.tt6);
		
		scrollView1=(ScrollView)findViewById(R.id.scrollView1);
		fragment_container = (FrameLayout) findViewById(R.id.fragment_container);
		btn_next_test=(Button)findViewById(R.id.btn_next_test);

		// The next button is the only way forward through the pages; all validation and navigation
		// happen in onOther.
		btn_next_test.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onOther();
			}
		});

	}
	/**
	 * Does nothing when the tag has no fragment, so pageIndex and the progress bar move only when
	 * a page is actually replaced. The order matters: the bar is painted with the current
	 * pageIndex before it is incremented.
	 */
	protected void showFragment(String tag) {
		
		Fragment f=getFragment(tag);

		if(f!=null)
		{
			current_fragment=tag;
			// Replacing with the same cached instance shows that page's existing object again, so
			// a page's selection lives in its fragment object rather than in this activity.
			this.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, f, tag).commit();
			setTestTitile(pageIndex);
		
			pageIndex+=1;
			
			
		}
	}
	/**
	 * Returns the cached fragment for the tag, or null when the tag was never registered.
	 */
	Fragment getFragment(String tag)
	{
		Fragment ff=null;
		if(map_fragments.containsKey(tag))
		{
			ff=map_fragments.get(tag);
		}
		
		return ff;
	}
	/**
	 * Registers one fragment per tag, sixteen in all. Each put is guarded by containsKey, so
	 * calling this again keeps the instances already stored instead of replacing them.
	 */
	void initFraments()
	{

		if (!(map_fragments.containsKey(tagA_1))) {
			Fragment f = new ZTest_A_1_Fragment();
			map_fragments.put(tagA_1, f);
		}
		if (!(map_fragments.containsKey(tagA_2))) {
			Fragment f = new ZTest_A_2_Fragment();
			map_fragments.put(tagA_2, f);
		}		
		if (!(map_fragments.containsKey(tagA_3))) {
			Fragment f = new ZTest_A_3_Fragment();
			map_fragments.put(tagA_3, f);
		}
		if (!(map_fragments.containsKey(tagA_4))) {
			Fragment f = new ZTest_A_4_Fragment();
			map_fragments.put(tagA_4, f);
		}		
		if (!(map_fragments.containsKey(tagA_5))) {
			Fragment f = new ZTest_A_5_Fragment();
			map_fragments.put(tagA_5, f);
		}
		if (!(map_fragments.containsKey(tagA_6))) {
			Fragment f = new ZTest_A_6_Fragment();
			map_fragments.put(tagA_6, f);
		}		
		
		if (!(map_fragments.containsKey(tagB_2))) {
			Fragment f = new ZTest_B_2_Fragment();
			map_fragments.put(tagB_2, f);
		}		
		if (!(map_fragments.containsKey(tagB_3))) {
			Fragment f = new ZTest_B_3_Fragment();
			map_fragments.put(tagB_3, f);
		}
		if (!(map_fragments.containsKey(tagB_4))) {
			Fragment f = new ZTest_B_4_Fragment();
			map_fragments.put(tagB_4, f);
		}		
		if (!(map_fragments.containsKey(tagB_5))) {
			Fragment f = new ZTest_B_5_Fragment();
			map_fragments.put(tagB_5, f);
		}
		if (!(map_fragments.containsKey(tagB_6))) {
			Fragment f = new ZTest_B_6_Fragment();
			map_fragments.put(tagB_6, f);
		}		
		
		if (!(map_fragments.containsKey(tagC_2))) {
			Fragment f = new ZTest_C_2_Fragment();
			map_fragments.put(tagC_2, f);
		}		
		if (!(map_fragments.containsKey(tagC_3))) {
			Fragment f = new ZTest_C_3_Fragment();
			map_fragments.put(tagC_3, f);
		}
		if (!(map_fragments.containsKey(tagC_4))) {
			Fragment f = new ZTest_C_4_Fragment();
			map_fragments.put(tagC_4, f);
		}		
		if (!(map_fragments.containsKey(tagC_5))) {
			Fragment f = new ZTest_C_5_Fragment();
			map_fragments.put(tagC_5, f);
		}
		if (!(map_fragments.containsKey(tagC_6))) {
			Fragment f = new ZTest_C_6_Fragment();
			map_fragments.put(tagC_6, f);
		}				
	}

	/**
	 * Logs the eight score fields of an answer under the tag "test", joined with "-" in a fixed
	 * order.
	 */
	void logx(Test_EnInfo txEnInfoInfo1)
	{
		LogTM.I("test", txEnInfoInfo1.getS_guomin()+"-"+txEnInfoInfo1.getS_pinghe()
				+"-"+txEnInfoInfo1.getS_qixu()+"-"+txEnInfoInfo1.getS_shire()+"-"+txEnInfoInfo1.getS_tanshi()
				+"-"+txEnInfoInfo1.getS_xueyi()+"-"+txEnInfoInfo1.getS_yangxu()+"-"+txEnInfoInfo1.getS_yinxu());
	}
	/**
	 * Handles the next button: finds the page on screen, asks it for its selection, and on a valid
	 * one accumulates it and shows the next page or, after the sixth page of a sequence, the
	 * result. When no selection exists, only a prompt dialog is shown and nothing advances.
	 */
	void onOther(){
	
		Test_EnInfo  txEnInfoInfo=null;
		
		// Created lazily so the first call to calculateTest always receives a non-null total.
		if(matserTest_EnInfo==null)matserTest_EnInfo=new Test_EnInfo();
		// Runs before the selection check, so the scroll view jumps to the top even when the
		// prompt dialog is shown.
		scrollView1.scrollTo(0, 0);
		
		// Identity comparison of strings; it works because current_fragment is only ever set from
		// these same constant fields.
		if (current_fragment == tagA_1) {
			ZTest_A_1_Fragment  f=(ZTest_A_1_Fragment)map_fragments.get(tagA_1);
			 txEnInfoInfo=f.getSelectTest();
			// A null selection means nothing was chosen on the page; the dialog's button has no
			// listener, so it only dismisses and the user stays on the same page.
			if (txEnInfoInfo == null) {
				new AlertDialog.Builder(ctx).setMessage("请进行选中，然后再进行下一题")
						.setPositiveButton("确定", null).show();
			}else
			{
				logx(txEnInfoInfo);
				// The answer is added to the total before the page changes, so pressing next again
				// on a later page never counts an earlier page twice.
				matserTest_EnInfo=TestDataManager.getInstanct().calculateTest(matserTest_EnInfo, txEnInfoInfo);
			
				// Remembered here because only the first page's answer chooses the sequence, and
				// GoResult needs it at the end.
				testBatch=txEnInfoInfo.getS_page_index();
				
				// Page index 1 continues with sequence A, 2 with B and 3 with C; for example an
				// answer with page index 2 shows tagB_2, paints two indicators green and sets
				// pageIndex to 3. Any other value shows no page.
				if(txEnInfoInfo.getS_page_index()==1)
				{
					showFragment(tagA_2);
				}else if(txEnInfoInfo.getS_page_index()==2)
				{
					showFragment(tagB_2);
				}else if(txEnInfoInfo.getS_page_index()==3)
				{
					showFragment(tagC_2);
				}
			}
		} else if (current_fragment == tagA_2) {
			ZTest_A_2_Fragment  f=(ZTest_A_2_Fragment)map_fragments.get(tagA_2);
			 txEnInfoInfo=f.getSelectTest();
			if (txEnInfoInfo == null) {
				new AlertDialog.Builder(ctx).setMessage("请进行选中，然后再进行下一题")
						.setPositiveButton("确定", null).show();
			}else
			{
				logx(txEnInfoInfo);
				matserTest_EnInfo=TestDataManager.getInstanct().calculateTest(matserTest_EnInfo, txEnInfoInfo);
				showFragment(tagA_3);
			}
		} else if (current_fragment == tagA_3) {
			
			ZTest_A_3_Fragment  f=(ZTest_A_3_Fragment)map_fragments.get(tagA_3);
			 txEnInfoInfo=f.getSelectTest();
			if (txEnInfoInfo == null) {
				new AlertDialog.Builder(ctx).setMessage("请进行选中，然后再进行下一题")
						.setPositiveButton("确定", null).show();
			}else
			{
				logx(txEnInfoInfo);
				matserTest_EnInfo=TestDataManager.getInstanct().calculateTest(matserTest_EnInfo, txEnInfoInfo);
				showFragment(tagA_4);
			}
		} else if (current_fragment == tagA_4) {
			ZTest_A_4_Fragment  f=(ZTest_A_4_Fragment)map_fragments.get(tagA_4);
			 txEnInfoInfo=f.getSelectTest();
			if (txEnInfoInfo == null) {
				new AlertDialog.Builder(ctx).setMessage("请进行选中，然后再进行下一题")
						.setPositiveButton("确定", null).show();
			}else
			{
				logx(txEnInfoInfo);
				matserTest_EnInfo=TestDataManager.getInstanct().calculateTest(matserTest_EnInfo, txEnInfoInfo);
				showFragment(tagA_5);
			}
		}else if (current_fragment == tagA_5) {
			ZTest_A_5_Fragment  f=(ZTest_A_5_Fragment)map_fragments.get(tagA_5);
			 txEnInfoInfo=f.getSelectTest();
			if (txEnInfoInfo == null) {
				new AlertDialog.Builder(ctx).setMessage("请进行选中，然后再进行下一题")
						.setPositiveButton("确定", null).show();
			}else
			{
				logx(txEnInfoInfo);
				matserTest_EnInfo=TestDataManager.getInstanct().calculateTest(matserTest_EnInfo, txEnInfoInfo);
				showFragment(tagA_6);
			}
		}else if (current_fragment == tagA_6) {
			ZTest_A_6_Fragment  f=(ZTest_A_6_Fragment)map_fragments.get(tagA_6);
			 txEnInfoInfo=f.getSelectTest();
			if (txEnInfoInfo == null) {
				new AlertDialog.Builder(ctx).setMessage("请进行选中，然后再进行下一题")
						.setPositiveButton("确定", null).show();
			}else
			{
				logx(txEnInfoInfo);
				matserTest_EnInfo=TestDataManager.getInstanct().calculateTest(matserTest_EnInfo, txEnInfoInfo);				
			
				// Sixth page of sequence A: the total now includes all six answers and the result
				// screen takes over.
				GoResult(matserTest_EnInfo);
				
			}			
		}else if (current_fragment == tagB_2) {
			
			ZTest_B_2_Fragment  f=(ZTest_B_2_Fragment)map_fragments.get(tagB_2);
			 txEnInfoInfo=f.getSelectTest();
			if (txEnInfoInfo == null) {
				new AlertDialog.Builder(ctx).setMessage("请进行选中，然后再进行下一题")
						.setPositiveButton("确定", null).show();
			}else
			{
				logx(txEnInfoInfo);
				matserTest_EnInfo=TestDataManager.getInstanct().calculateTest(matserTest_EnInfo, txEnInfoInfo);
				showFragment(tagB_3);
			}
		} else if (current_fragment == tagB_3) {
			
			ZTest_B_3_Fragment  f=(ZTest_B_3_Fragment)map_fragments.get(tagB_3);
			 txEnInfoInfo=f.getSelectTest();
			if (txEnInfoInfo == null) {
				new AlertDialog.Builder(ctx).setMessage("请进行选中，然后再进行下一题")
						.setPositiveButton("确定", null).show();
			}else
			{
				logx(txEnInfoInfo);
				matserTest_EnInfo=TestDataManager.getInstanct().calculateTest(matserTest_EnInfo, txEnInfoInfo);
				showFragment(tagB_4);
			}
		} else if (current_fragment == tagB_4) {
			ZTest_B_4_Fragment  f=(ZTest_B_4_Fragment)map_fragments.get(tagB_4);
			 txEnInfoInfo=f.getSelectTest();
			if (txEnInfoInfo == null) {
				new AlertDialog.Builder(ctx).setMessage("请进行选中，然后再进行下一题")
						.setPositiveButton("确定", null).show();
			}else
			{
				logx(txEnInfoInfo);
				matserTest_EnInfo=TestDataManager.getInstanct().calculateTest(matserTest_EnInfo, txEnInfoInfo);
				showFragment(tagB_5);
			}
		}else if (current_fragment == tagB_5) {
			ZTest_B_5_Fragment  f=(ZTest_B_5_Fragment)map_fragments.get(tagB_5);
			 txEnInfoInfo=f.getSelectTest();
			if (txEnInfoInfo == null) {
				new AlertDialog.Builder(ctx).setMessage("请进行选中，然后再进行下一题")
						.setPositiveButton("确定", null).show();
			}else
			{
				logx(txEnInfoInfo);
				matserTest_EnInfo=TestDataManager.getInstanct().calculateTest(matserTest_EnInfo, txEnInfoInfo);
				showFragment(tagB_6);
			}
		}else if (current_fragment == tagB_6) {
			ZTest_B_6_Fragment  f=(ZTest_B_6_Fragment)map_fragments.get(tagB_6);
			 txEnInfoInfo=f.getSelectTest();
			if (txEnInfoInfo == null) {
				new AlertDialog.Builder(ctx).setMessage("请进行选中，然后再进行下一题")
						.setPositiveButton("确定", null).show();
			}else
			{
				logx(txEnInfoInfo);
				matserTest_EnInfo=TestDataManager.getInstanct().calculateTest(matserTest_EnInfo, txEnInfoInfo);
				// Sixth page of sequence B, handled the same way as the end of sequence A.
				GoResult(matserTest_EnInfo);
			}			
		}else if (current_fragment == tagC_2) {
		
			ZTest_C_2_Fragment  f=(ZTest_C_2_Fragment)map_fragments.get(tagC_2);
			 txEnInfoInfo=f.getSelectTest();
			if (txEnInfoInfo == null) {
				new AlertDialog.Builder(ctx).setMessage("请进行选中，然后再进行下一题")
						.setPositiveButton("确定", null).show();
			}else
			{
				logx(txEnInfoInfo);
				matserTest_EnInfo=TestDataManager.getInstanct().calculateTest(matserTest_EnInfo, txEnInfoInfo);
				showFragment(tagC_3);
			}
		} else if (current_fragment == tagC_3) {
			
			ZTest_C_3_Fragment  f=(ZTest_C_3_Fragment)map_fragments.get(tagC_3);
			 txEnInfoInfo=f.getSelectTest();
			if (txEnInfoInfo == null) {
				new AlertDialog.Builder(ctx).setMessage("请进行选中，然后再进行下一题")
						.setPositiveButton("确定", null).show();
			}else
			{
				logx(txEnInfoInfo);
				matserTest_EnInfo=TestDataManager.getInstanct().calculateTest(matserTest_EnInfo, txEnInfoInfo);
				showFragment(tagC_4);
			}
		} else if (current_fragment == tagC_4) {
			ZTest_C_4_Fragment  f=(ZTest_C_4_Fragment)map_fragments.get(tagC_4);
			 txEnInfoInfo=f.getSelectTest();
			if (txEnInfoInfo == null) {
				new AlertDialog.Builder(ctx).setMessage("请进行选中，然后再进行下一题")
						.setPositiveButton("确定", null).show();
			}else
			{
				logx(txEnInfoInfo);
				matserTest_EnInfo=TestDataManager.getInstanct().calculateTest(matserTest_EnInfo, txEnInfoInfo);
				showFragment(tagC_5);
			}
		}else if (current_fragment == tagC_5) {
			ZTest_C_5_Fragment  f=(ZTest_C_5_Fragment)map_fragments.get(tagC_5);
			 txEnInfoInfo=f.getSelectTest();
			if (txEnInfoInfo == null) {
				new AlertDialog.Builder(ctx).setMessage("请进行选中，然后再进行下一题")
						.setPositiveButton("确定", null).show();
			}else
			{
				logx(txEnInfoInfo);
				matserTest_EnInfo=TestDataManager.getInstanct().calculateTest(matserTest_EnInfo, txEnInfoInfo);
				showFragment(tagC_6);
			}
		}else if (current_fragment == tagC_6) {
			ZTest_C_6_Fragment  f=(ZTest_C_6_Fragment)map_fragments.get(tagC_6);
			 txEnInfoInfo=f.getSelectTest();
			if (txEnInfoInfo == null) {
				new AlertDialog.Builder(ctx).setMessage("请进行选中，然后再进行下一题")
						.setPositiveButton("确定", null).show();
			}else
			{
				logx(txEnInfoInfo);
				matserTest_EnInfo=TestDataManager.getInstanct().calculateTest(matserTest_EnInfo, txEnInfoInfo);
				// Sixth page of sequence C, handled the same way as the end of sequence A.
				GoResult(matserTest_EnInfo);
			}			
		}	
	}

	/**
	 * Hands the accumulated result to ZTestResultActivity as a serializable extra under
	 * "test_result_data", then finishes so back navigation does not return to the finished
	 * questionnaire.
	 */
	void GoResult(Test_EnInfo test_EnInfo){
		
		Intent intent=new Intent();
		intent.setClass(ctx, ZTestResultActivity.class);
		
		Bundle bd=new Bundle();
		// Overwrites the result's page index with the sequence chosen on the first page, replacing
		// whatever calculateTest left there.
		test_EnInfo.setS_page_index(testBatch);
		
		bd.putSerializable("test_result_data", test_EnInfo);
		logx(test_EnInfo);
		
		intent.putExtras(bd);
		startActivity(intent);
		// Called after startActivity so the result screen is already queued when this activity is
		// closed.
		finish();
	}
}
