/*
 * Shows one health notice passed in the intent as the serializable extra notify: its title,
 * content, creation time and an optional picture. Without that extra the views keep what the
 * layout gives them.
 */
package com.meldatro.andr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.meldatro.andr.IcallBack.ICallBack_Return;
import com.meldatro.andr.R;
import com.meldatro.andr.lib.model.NotifyInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class Health_DetailActivity extends BaseActivity {
	
	private Context ctx;
	private TextView txt_title;
	private TextView txt_message;
	private TextView txt_date;
	private SmartImageView img_pic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_detail);
		
		ctx = this;
		SetTitle("健康管家");
		
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_message = (TextView) findViewById(R.id.txt_message);
		txt_date = (TextView) findViewById(R.id.txt_date);
		img_pic = (SmartImageView) findViewById(R.id.img_pic);
		
		
		Intent intent = getIntent();
		if (intent.hasExtra("notify")) {
			NotifyInfo notifyInfo = (NotifyInfo) intent.getSerializableExtra("notify");
			if(notifyInfo != null){
				txt_title.setText(notifyInfo.getTitle());
				// The #notify# marker is stripped from the content before display.
				String constr = notifyInfo.getContent().replace("#notify#", "");
				txt_message.setText(constr);
				// Formats the creation time as year-month-day followed by hours and minutes on the
				// 24-hour clock.
				DateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String dateStr = sdf.format(notifyInfo.getCreated_at());
				txt_date.setText(dateStr);
				String a_att = notifyInfo.getImage_url();
				// The picture is loaded only for a non-empty URL, with bg_noimage as the fallback
				// image.
				if(a_att.length()>0){
					img_pic.setImageUrl(a_att,R.drawable.bg_noimage);
				}
			}
		}
		
		showReturn();
		setCallBack_Return(new ICallBack_Return() {
			
			@Override
			public void postExec() {
				finish();
			}
		});
	}
	
	
	
}
