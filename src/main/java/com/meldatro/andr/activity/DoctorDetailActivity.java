/*
 * Shows one doctor's profile. onCreate wires the title bar, binds the views and then reads
 * "doctor_user_id" from the intent. With a positive id it requests the doctor detail, and on
 * result code 1000 parses the data into DoctorInfo and fills the views. A missing extra finishes
 * the screen. An id of zero or less leaves the views empty without any message.
 */
package com.meldatro.andr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.loopj.android.image.CircleSmartImageView;
import com.meldatro.andr.IcallBack.ICallBack_Return;
import com.meldatro.andr.R;
import com.meldatro.andr.lib.common.INetCallBack;
import com.meldatro.andr.lib.common.INetCallBack_Error;
import com.meldatro.andr.lib.common.LogTM;
import com.meldatro.andr.lib.data.DoctorDataManager;
import com.meldatro.andr.lib.model.DoctorInfo;
import com.meldatro.andr.lib.model.JsonModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DoctorDetailActivity extends BaseActivity {
	Context ctx;
	CircleSmartImageView doctor_head;
	TextView doctor_name;
	TextView doctor_position_name;
	TextView doctor_skill;
	TextView doctor_desc;
	TextView doctor_hospital_name;

	Long doctor_user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_detail);
			
		ctx=this;
		initNav();
		initView();
		initData();
	}
	
	private void initNav(){
		SetTitle("医生详情");
		showReturn();
		setCallBack_Return(new ICallBack_Return() {
			
			@Override
			public void postExec() {
				finish();
			}
		});
	}
	private void initView(){
		doctor_head=(CircleSmartImageView) findViewById(R.id.doctor_head);
		doctor_name=(TextView) findViewById(R.id.doctor_name);
		doctor_position_name=(TextView) findViewById(R.id.doctor_position_name);
		doctor_skill=(TextView) findViewById(R.id.doctor_skill);
		doctor_desc=(TextView) findViewById(R.id.doctor_desc);
		doctor_hospital_name=(TextView) findViewById(R.id.doctor_hospital_name);
	}
	
	private void initData(){

		Intent intent=getIntent();
		// Without the extra the screen shows a notice and closes; the request is never built.
		if (!intent.hasExtra("doctor_user_id")) {
			MessageShow("没有医生信息");
			finish();
		} else {
			doctor_user_id=intent.getLongExtra("doctor_user_id", -1);
			// The default of -1 and any non-positive id skip loading, so the page stays blank.
			if(doctor_user_id>0)
				addDataForDetail();
		}
	}
	
	/**
	 * 加载详情数据
	 */
	private void addDataForDetail() {

		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("anycode", "1234");
		maps.put("user_id", doctor_user_id);
		String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root, R.string.json_doctor_detail, maps);
		LogTM.I("test", JSONDataUrl);
		showRoundProcessDialog(ctx);

		// 基本配置
		netUtil.setCallBack_Error(new INetCallBack_Error() {
			@Override
			public void postExec(String exString) {
				dismissRoundProcessDialog();
			}
		});
		netUtil.setCallBack(new INetCallBack() {
			@Override
			public void postExec(JsonModel jsonModel) {
				// 填入数据

				if (jsonModel.get_resultCode() == 1000) {
					DoctorInfo doctorInfo = DoctorDataManager.getInstanct().loadDoctor((JSONObject) jsonModel.get_data());
					bindDataForDetail(doctorInfo);

				} else
					MessageShow("数据异常：" + jsonModel.get_error());

				dismissRoundProcessDialog();
			}
		});
		netUtil.TransferData_Get(ctx, JSONDataUrl);
	}

	private void bindDataForDetail(DoctorInfo doctorInfo) {
		doctor_name.setText(doctorInfo.getDoctod_name());
		doctor_position_name.setText(doctorInfo.getPosition_name());
		doctor_skill.setText(doctorInfo.getSkill());
		doctor_desc.setText(doctorInfo.getDescription());
		// bg_noimage is the placeholder for the round avatar view.
		doctor_head.setImageUrl(doctorInfo.getImage(), R.drawable.bg_noimage);
		doctor_hospital_name.setText(doctorInfo.getHospital_name());
	}
}
