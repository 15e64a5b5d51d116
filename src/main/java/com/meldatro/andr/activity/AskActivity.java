/*
 * Lets a logged-in user type a question, optionally attach one picture, and send it to the server.
 * KApplication.ask_TempSaveInfo carries draft text across a login: it is filled when a logged-out
 * user submits, and read back and cleared on the next onCreate. file1 is shared by the picture
 * picker callback, the delete dialog and the submit handler, and it decides whether the request
 * goes out as a GET or as a multipart POST. A success response is parsed into an AskInfo, marked
 * read, stored in the app and the screen closes.
 */
package com.meldatro.andr.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.meldatro.andr.IcallBack.ICallBack_Other;
import com.meldatro.andr.IcallBack.ICallBack_PicturePicker;
import com.meldatro.andr.IcallBack.ICallBack_Return;
import com.meldatro.andr.R;
import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.lib.common.FileUtil;
import com.meldatro.andr.lib.common.INetCallBack;
import com.meldatro.andr.lib.common.INetCallBack_Error;
import com.meldatro.andr.lib.common.LogTM;
import com.meldatro.andr.lib.common.NetUtil;
import com.meldatro.andr.lib.data.AskDataManager;
import com.meldatro.andr.lib.model.AskInfo;
import com.meldatro.andr.lib.model.Ask_TempSaveInfo;
import com.meldatro.andr.lib.model.JsonModel;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AskActivity extends BaseActivity {
	private Context ctx;
	
	private EditText edit_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask);

		ctx = this;

		SetTitle("我要提问");

		edit_content = (EditText) findViewById(R.id.edit_content);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);		
		
		// Safe to call getContent() here because a draft is only stored when its trimmed text is
		// non-empty.
		if(KApplication.ask_TempSaveInfo!=null && KApplication.ask_TempSaveInfo.getContent().length()>0){
			edit_content.setText(KApplication.ask_TempSaveInfo.getContent());
		}
		
		showReturn();
		setCallBack_Return(new ICallBack_Return() {
			public void postExec() {
				finish();
			}
		});

		showOther("提问");
		setCallBack_Other(new ICallBack_Other() {
			public void postExec() {
				String content = edit_content.getText().toString().trim();

				if(!NetUtil.isNetworkConnected(ctx)){
					MessageShow("没有网络，请稍后再试");
				}else if(!KApplication.hasLoginInfo()){
					// An empty draft is not saved, so the login round trip then returns to a blank
					// question.
					if(content.length()>0){
						Ask_TempSaveInfo atm = new Ask_TempSaveInfo();
						atm.setContent(content);
						KApplication.ask_TempSaveInfo = atm;
					}
					Intent in = new Intent(ctx, LoginActivity.class);
					startActivity(in);
					finish();					
				}else if(content.length()==0){
					MessageShow("请输入咨询内容");
				}else if(content.length()>250){
					MessageShow("您的咨询内容过长，请简要编写");					
				}else{

					Map<String, Object> maps = new HashMap<String, Object>();
					maps.put("anycode", "1234");
					maps.put("userid", KApplication.loginInfo.getUser_id());
					// URL-encoded, because the parameters go into the URL built by spellUrl.
					maps.put("content", URLEncoder.encode(content));

					showRoundProcessDialog(ctx);

					// Both callbacks are set before the transfer starts, so the response cannot
					// arrive before its handler.
					netUtil.setCallBack_Error(new INetCallBack_Error() {
						@Override
						public void postExec(String exString) {
							dismissRoundProcessDialog();
							setOtherEable(true);
						}
					});
					
					netUtil.setCallBack(new INetCallBack() {
						public void postExec(JsonModel jsonModel) {
							// Only code 1000 counts as success; any other code shows the server's
							// error and enables the button again.
							if(jsonModel.get_resultCode()==1000){
								LogTM.I(jsonModel.get_data().toString());
								
								// The cast assumes a successful response carries a JSON object as
								// its data.
								AskInfo na = AskDataManager.getInstanct().load((JSONObject)jsonModel.get_data());
								na.setIs_read(1);
								AskDataManager.getInstanct().setInfoToApp(na);
								MessageShow("操作成功");
								finish();																
							}else{
								MessageShow("操作失败："+jsonModel.get_error());
								setOtherEable(true);
							}
							
							// Runs after both branches, so the progress dialog closes on success
							// and on failure.
							dismissRoundProcessDialog();
						}
					});

					Map<String, File> files = new HashMap<String, File>();
					// With no picture the question goes out as a GET; with one, as a POST whose
					// file part is named "image".
					if(file1==null){
						String JSONDataUrl = netUtil.spellUrl(ctx,
								R.string.json_root, R.string.json_ask_add_get,
								maps);
						LogTM.I("test", JSONDataUrl);
						netUtil.TransferData_Get(ctx, JSONDataUrl);						
					}else{
						files.put("image", file1);
						String JSONDataUrl = netUtil.spellUrl(ctx,
								R.string.json_root, R.string.json_ask_add_post,
								maps);
						LogTM.I("test", JSONDataUrl);
						netUtil.TransferData_Post(ctx, files, JSONDataUrl);
					}

					// Disabled once the request is sent, so a second tap cannot submit the
					// question twice; a failure enables it again for a retry.
					setOtherEable(false);
				}
			}
		});
		setCallBack_PicturePicker(new ICallBack_PicturePicker() {
			
			@Override
			public void postExec(File pictureFile, Bitmap smallBitmap) {
				FileUtil fl = new FileUtil();
				// The upload uses this saved copy of the reduced bitmap, not pictureFile itself.
				file1 = fl.save(ctx, smallBitmap);

				imageView01.setImageBitmap(smallBitmap);
				image_del.setVisibility(View.VISIBLE);
			}
		});		

		imageView01 = (ImageView) findViewById(R.id.imageView01);
		imageView02 = (ImageView) findViewById(R.id.imageView02);
		image_del = (ImageView) findViewById(R.id.image_del);

		// Clearing file1 makes the next submit a GET without a picture, and the placeholder icon
		// shows again.
		DialogInterface.OnClickListener delImageOnClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				file1 = null;
				imageView01.setImageResource(R.drawable.ico_ask);
				image_del.setVisibility(View.GONE);
			}
		};
		
		imageView01.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(!NetUtil.isNetworkConnected(ctx)){
					MessageShow("没有网络，请稍后再试");
				}else if(!KApplication.hasLoginInfo()){
					Intent in = new Intent(ctx, LoginActivity.class);
					startActivity(in);
					finish();					
				}else{
					// With a picture already attached, a tap asks to delete it; otherwise it opens
					// the picker.
					if(file1!=null){
						new AlertDialog.Builder(ctx).setMessage("确认删除照片")
						.setPositiveButton("是", delImageOnClickListener)
						.setNegativeButton("否", null)
						.show();						
					}else{
						showPicturePicker(ctx, false);						
					}
				}
			}
		});

		// Runs after the draft has been copied into the text box, so it is restored only once.
		KApplication.ask_TempSaveInfo = null;
	}

	private File file1 = null;

	private ImageView imageView01;
	private ImageView imageView02;
	private ImageView image_del;
}
