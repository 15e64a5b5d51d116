/*
 * Shows one submitted question read-only, taken from the intent extras a_content, a_date and
 * a_attachment. The picture is loaded from the attachment URL with bg_noimage as the fallback
 * image, and only when that string is non-empty. Nothing is shown unless a_content is present, and
 * the return button closes the screen.
 */
package com.meldatro.andr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.meldatro.andr.IcallBack.ICallBack_Return;
import com.meldatro.andr.R;

//查看提问
public class AskRefActivity extends BaseActivity {
	private Context ctx;
	
	private TextView txt_message;//问题
	private TextView txt_date;
	private SmartImageView img_pic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_ref);

		ctx = this;

		SetTitle("你的提问");

		txt_message = (TextView) findViewById(R.id.txt_message);
		txt_date = (TextView) findViewById(R.id.txt_date);
		img_pic = (SmartImageView)findViewById(R.id.img_pic);
		
		Intent intent=this.getIntent();
		if(intent.hasExtra("a_content")){
			txt_message.setText(intent.getStringExtra("a_content"));
			txt_date.setText(intent.getStringExtra("a_date"));
			String a_att = intent.getStringExtra("a_attachment");
			if(a_att.length()>0){
				img_pic.setImageUrl(a_att,R.drawable.bg_noimage);
			}
		}
		
		showReturn();
		setCallBack_Return(new ICallBack_Return() {
			public void postExec() {
				finish();
			}
		});

		
	}

}
