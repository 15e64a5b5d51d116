/*
 * Shows one health-test result and lets the user share it through the WeChat SDK, either to a
 * single chat or to the timeline. The result comes from one of two intent extras: a saved record,
 * which is shown as is, or a raw test, whose result label analyzeResult maps to page text and
 * share text. For a new result, addTest also posts it to the server when the user is logged in and
 * online, and stores the reply locally. The _ResultStr_ fields are the shared state: they are
 * written by analyzeResult or bindData and read by addTest and the share click handler. reg_wx
 * must run in onCreate before any share, or send_WX does nothing.
 */
package com.meldatro.andr.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldatro.andr.IcallBack.ICallBack_Return;
import com.meldatro.andr.R;
import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.lib.common.INetCallBack;
import com.meldatro.andr.lib.common.INetCallBack_Error;
import com.meldatro.andr.lib.common.LogTM;
import com.meldatro.andr.lib.common.NetUtil;
import com.meldatro.andr.lib.data.TestDataManager;
import com.meldatro.andr.lib.data.UserTestDataManager;
import com.meldatro.andr.lib.model.JsonModel;
import com.meldatro.andr.lib.model.Test_EnInfo;
import com.meldatro.andr.lib.model.UserTsetInfo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZTestResultActivity extends BaseActivity {
	/**
	 * Set only by reg_wx or un_reg_wx; it stays null if the device was offline when the screen was
	 * created.
	 */
	IWXAPI api;
	Context	ctx	=	null;
	LinearLayout layout_friend_all,layout_friend_single;
	Test_EnInfo matserTest_EnInfo	=	null;
	TextView text_result=null;
	TextView user_test_title,user_test_content,user_test_date;
	/**
	 * Shared by both share layouts: the single layout sends to a chat session, and any other view
	 * sends to the timeline. Both send _ResultStr_WX, which is still empty if no result label
	 * matched.
	 */
	View.OnClickListener friendClick	=	new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (arg0.getId()==R.id.layout_friend_single) {
				send_WX(_ResultStr_WX,false);
			}else {
				send_WX(_ResultStr_WX,true);
			}
		}
	};
	String WX_APP_ID	=	"YOUR_WX_APP_ID";
	/**
	 * Builds the API client with the flag set to true and registers the app id; a failed
	 * registration only shows a message. When offline, api is left unchanged.
	 */
	void reg_wx(){
		if (NetUtil.isNetworkConnected(ctx)) {
			api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
			Boolean flag	=	api.registerApp(WX_APP_ID);
			if(!flag){
				MessageShow("WX注册失败");
			}
		}
	}
	/**
	 * Builds a new client without the flag before unregistering, so it does not reuse the instance
	 * made in reg_wx.
	 */
	void un_reg_wx(){
		if (NetUtil.isNetworkConnected(ctx)) {
			api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
			api.unregisterApp();
		}
	}
	/**
	 * The checks run in order: first that the app is installed, then that its API level is
	 * supported. Each failed check shows a message and sends nothing.
	 */
	void send_WX(String text,Boolean isTimelineCb){
		// api stays unset when there was no network at startup
		if (api == null) {
			return;
		}
		if	(!api.isWXAppInstalled()){
			MessageShow("你没有安装微信，请安装微信");
		}else if(!api.isWXAppSupportAPI()){
			MessageShow("你的微信版本太低，请升级你的微信");
		}else if (api.isWXAppInstalled()) {
			// 初始化一个WXWebpageObject对象
	        WXWebpageObject webpage = new WXWebpageObject();
	        webpage.webpageUrl = "http://app.example/apk/get2.html";
	        // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
	        WXMediaMessage message = new WXMediaMessage(webpage);
	        // The thumbnail is decoded from the drawable again on every share.
	        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo_no);

	        message.setThumbImage(thumb);
	        message.title = "HealthApp";
	        message.description = text;

	        SendMessageToWX.Req req = new SendMessageToWX.Req();
	        // The current time in milliseconds serves as the transaction id for this request.
	        req.transaction = String.valueOf(System.currentTimeMillis());
	        // true selects the timeline scene; false selects a one-to-one session.
	        req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
	        req.message = message;
	        api.sendReq(req);
		}else{
            Toast.makeText(this, "您没有安装微信！", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_ac_test_result);
		ctx	=	this;
		if (NetUtil.isNetworkConnected(ctx)) {
			reg_wx();
		}
		SetTitle("体检结果");
		text_result = (TextView) findViewById(R.id.user_test_date);
		layout_friend_single = (LinearLayout) findViewById(R.id.layout_friend_single);
		layout_friend_single.setOnClickListener(friendClick);
		layout_friend_all = (LinearLayout) findViewById(R.id.layout_friend_all);
		layout_friend_all.setOnClickListener(friendClick);
		user_test_title = (TextView) findViewById(R.id.user_test_title);
		user_test_content = (TextView) findViewById(R.id.user_test_content);
		user_test_date = (TextView) findViewById(R.id.user_test_date);
		Intent intent = getIntent();
		// A saved record takes priority: if both extras are present, only test_result_detail is
		// used. If neither is present, every field stays empty and no request is made.
		if (intent.hasExtra("test_result_detail")) {
			UserTsetInfo userTsetInfo = (UserTsetInfo)intent.getSerializableExtra("test_result_detail");
			bindData(userTsetInfo);

		}else if (intent.hasExtra("test_result_data")) {
			matserTest_EnInfo	=	(Test_EnInfo)intent.getSerializableExtra("test_result_data");
			// If the extra deserializes to null, the analysis is skipped, but addTest still runs
			// with the title and page text still empty.
			if (matserTest_EnInfo!=null) {
				// 得到测试结果
				String result = TestDataManager.getInstanct().getTesetREsult(matserTest_EnInfo);
				_ResultStr_title	=	result;
				analyzeResult(result);
			}
			addTest();
		}
		showReturn();
		// The back action simply closes this activity.
		setCallBack_Return(new ICallBack_Return() {
			@Override
			public void postExec() {
				finish();
			}
		});
	}
	/**
	 * Page text, share text and result label, in that order; each starts empty until analyzeResult
	 * or bindData fills it.
	 */
	String _ResultStr_Page =	"";
	String _ResultStr_WX =	"";
	String _ResultStr_title =	"";
	/**
	 * Matches the label with exact equals, so similar labels such as 血瘀体质 and 严重血瘀体质 cannot shadow
	 * each other, whatever their order. An empty label returns before any view is touched. An
	 * unknown label leaves both strings as they were but still writes them to the views.
	 */
	private void analyzeResult(String result) {
		if(result.length()==0)
			return;

		if(result.equals("平和体质")){
			_ResultStr_Page	= "亲，恭喜您，您是百里挑一的健康女性！望您能够继续保持良好的生活习惯、健康的生活方式和积极乐观的生活态度！想成为健康达人，请在素问上享受更专业、优质、贴心的中医健康管理服务。";
			_ResultStr_WX	=	"我在“素问医生”上作了女性中医体检，发现是平和体质，特别难得，大家要祝贺我啊！你们也来测一测吧！";
		}else if(result.equals("气虚体质"))
		{
			_ResultStr_Page	= "亲，经过我们初步评估，您是气虚体质，要多让你的朋友们请你经常吃人参、跳操，可以改善体质啊！想成为健康达人，请在素问上享受更专业、优质、贴心的中医健康管理服务。";
			_ResultStr_WX	=	"我在“素问医生”上作了女性中医体检，发现是气虚体质，你们可要多请我吃人参、跳操啊！你们也来测一测吧！";
		}else if(result.equals("阳虚体质"))
		{
			_ResultStr_Page	= "亲，经过我们初步评估，您是阳虚体质，要多让你的朋友们经常请您按摩、足疗，可以改善体质啊！想成为健康达人，请在素问上享受更专业、优质、贴心的中医健康管理服务。";
			_ResultStr_WX	=	"你们也来测一测吧！我在“素问医生”上作了女性中医体检，发现是阳虚体质，你们可要多请我按摩、足疗啊！你们也来测一测吧！";
		}else if(result.equals("阴虚体质"))
		{
			_ResultStr_Page	= "亲，经过我们初步评估，您是阴虚体质，要多让你的朋友们经常请您吃燕窝、甲鱼和板鸭，可以改善体质啊！想成为健康达人，请在素问上享受更专业、优质、贴心的中医健康管理服务。";
			_ResultStr_WX	=	"我在“素问医生”上作了女性中医体检，发现是阴虚体质，你们可要多请我吃燕窝、甲鱼和板鸭啊！你们也来测一测吧！";
		}else if(result.equals("痰湿体质"))
		{
			_ResultStr_Page	= "亲，经过我们初步评估，您是痰湿体质，要多让你的朋友们经常请您听音乐会、打高尔夫，可以改善体质啊！想成为健康达人，请在素问上享受更专业、优质、贴心的中医健康管理服务。";
			_ResultStr_WX	=	"我在“素问医生”上作了女性中医体检，发现是痰湿体质，你们可要多请我听音乐会、打高尔夫啊！你们也来测一测吧！";
		}else if(result.equals("湿热体质"))
		{
			_ResultStr_Page	= "亲，经过我们初步评估，您是湿热体质，要多让你的朋友们经常请您练习琴棋书画，可以改善体质啊！想成为健康达人，请在素问上享受更专业、优质、贴心的中医健康管理服务。";
			_ResultStr_WX	=	"我在“素问医生”上作了女性中医体检，发现是湿热体质，你们可要多请我练习琴棋书画啊！你们也来测一测吧！";
		}else if (result.equals("复合体质")) {
			_ResultStr_Page	= "亲，经过我们初步评估，您是复合体制，要想进一步了解您的健康信息，请再素问上享受更专业、优质、贴心的中医健康管理服务。";
			_ResultStr_WX	=	"我在“素问医生”上作了女性中医体检，发现是复合体质，你们可要多请我吃喝玩乐啊！你们也来测一测吧！";
		}else if (result.equals("气虚倾向体质")) {
			_ResultStr_Page	= "亲，经过我们初步评估，您是气虚倾向体质，要多让你的朋友们时不时地请你吃人参、跳操，可以改善体质啊！想成为健康达人，请在素问上享受更专业、优质、贴心的中医健康管理服务。";
			_ResultStr_WX	=	"我在“素问医生”上作了女性中医体检，发现是气虚倾向体质，你们可要多请我吃人参、跳操啊！";
		}else if (result.equals("阳虚倾向体质")) {
			_ResultStr_Page	= "亲，经过我们初步评估，您是阳虚倾向体质，要多让你的朋友们时不时地请您按摩、足疗，可以改善体质啊！想成为健康达人，请在素问上享受更专业、优质、贴心的中医健康管理服务。";
			_ResultStr_WX	=	"我在“素问医生”上作了女性中医体检，发现是阳虚倾向体质，你们可要多请我按摩、足疗啊！你们也来测一测吧！";
		}else if (result.equals("阴虚倾向体质")) {
			_ResultStr_Page	= "亲，经过我们初步评估，您是阴虚倾向体质，要多让你的朋友们时不时地请您吃燕窝、甲鱼和板鸭，可以改善体质啊！想成为健康达人，请在素问上享受更专业、优质、贴心的中医健康管理服务。";
			_ResultStr_WX	=	"我在“素问医生”上作了女性中医体检，发现是阴虚倾向体质，你们可要多请我吃燕窝、甲鱼和板鸭啊！你们也来测一测吧！";
		}else if (result.equals("痰湿倾向体质")) {
			_ResultStr_Page	= "亲，经过我们初步评估，您是痰湿倾向体质，要多让你的朋友们时不时地请您听音乐会、打高尔夫，可以改善体质啊！想成为健康达人，请在素问上享受更专业、优质、贴心的中医健康管理服务。";
			_ResultStr_WX	=	"我在“素问医生”上作了女性中医体检，发现是痰湿倾向体质，你们可要多请我听音乐会、打高尔夫啊！你们也来测一测吧！";
		}else if (result.equals("湿热倾向体质")) {
			_ResultStr_Page	= "亲，经过我们初步评估，您是湿热倾向体质，要多让你的朋友们时不时地请您练习琴棋书画，可以改善体质啊！想成为健康达人，请在素问上享受更专业、优质、贴心的中医健康管理服务。";
			_ResultStr_WX	=	"我在“素问医生”上作了女性中医体检，发现是湿热倾向体质，你们可要多请我练习琴棋书画啊！你们也来测一测吧！";
		}else if (result.equals("气郁倾向体质")) {
			_ResultStr_Page	= "亲，经过我们初步评估，您是气郁体质，要多让你的朋友们请您逛街、跳舞、打牌、做瑜珈，可以改善体质啊！想成为健康达人，请在素问上享受更专业、优质、贴心的中医健康管理服务。";
			_ResultStr_WX	=	"我在“素问医生”上作了女性中医体检，发现是气郁体质，你们可要多请我逛街、跳舞、打牌、做瑜珈啊！你们也来测一测吧！";
		}else if (result.equals("严重血瘀体质")) {
			_ResultStr_Page	= "亲，经过我们初步评估，您是严重血瘀体质，要让你的朋友们天天请您健身、按摩，可以改善体质啊！想成为健康达人，请在素问上享受更专业、优质、贴心的中医健康管理服务。";
			_ResultStr_WX	=	"我在“素问医生”上作了女性中医体检，发现是严重血瘀体质，你们可要天天请我健身、按摩啊！你们也来测一测吧！";
		}else if (result.equals("血瘀体质")) {
			_ResultStr_Page	= "亲，经过我们初步评估，您是血瘀体质，要让你的朋友们不停地请您健身、按摩，可以改善体质啊！想成为健康达人，请在素问上享受更专业、优质、贴心的中医健康管理服务。";
			_ResultStr_WX	=	"我在“素问医生”上作了女性中医体检，发现是血瘀体质，你们可要不停地请我健身、按摩啊！你们也来测一测吧！";
		}else if (result.equals("血瘀倾向体质")) {
			_ResultStr_Page	= "亲，经过我们初步评估，您是血瘀倾向体质，要让你的朋友们多请您健身、按摩，可以改善体质啊！想成为健康达人，请在素问上享受更专业、优质、贴心的中医健康管理服务。";
			_ResultStr_WX	=	"我在“素问医生”上作了女性中医体检，发现是血瘀倾向体质，你们可要多请我健身、按摩啊！你们也来测一测吧！";
		}else if (result.equals("轻微血瘀倾向体质")) {
			_ResultStr_Page	= "亲，经过我们初步评估，您是轻微血瘀倾向体质，要让你的朋友们时不时地请您健身、按摩，可以改善体质啊！想成为健康达人，请在素问上享受更专业、优质、贴心的中医健康管理服务。";
			_ResultStr_WX	=	"我在“素问医生”上作了女性中医体检，发现是轻微血瘀倾向体质，你们可要时不时地请我健身、按摩啊！你们也来测一测吧！";
		}else if (result.equals("严重特禀体质")) {
			_ResultStr_Page	= "亲，经过我们初步评估，您是严重特禀体质，要让你的朋友们天天请您吃燕窝、给您买貂皮，可以改善体质啊！想成为健康达人，请在素问上享受更专业、优质、贴心的中医健康管理服务。";
			_ResultStr_WX	=	"我在“素问医生”上作了女性中医体检，发现是严重特禀体质，你们可要天天请我吃燕窝、给我买貂皮啊！你们也来测一测吧！";
		}else if (result.equals("特禀体质")) {
			_ResultStr_Page	= "亲，经过我们初步评估，您是特禀体质，要让你的朋友们不停地请您吃燕窝、给您买貂皮，可以改善体质啊！想成为健康达人，请在素问上享受更专业、优质、贴心的中医健康管理服务。";
			_ResultStr_WX	=	"我在“素问医生”上作了女性中医体检，发现是特禀体质，你们可要不停地请我吃燕窝、给我买貂皮啊！你们也来测一测吧！";
		}else if (result.equals("特禀倾向体质")) {
			_ResultStr_Page	= "亲，经过我们初步评估，您是特禀倾向体质，要让你的朋友们多请您吃燕窝、给您买貂皮，可以改善体质啊！想成为健康达人，请在素问上享受更专业、优质、贴心的中医健康管理服务。";
			_ResultStr_WX	=	"我在“素问医生”上作了女性中医体检，发现是特禀倾向体质，你们可要多请我吃燕窝、给我买貂皮啊！你们也来测一测吧！";
		}else if (result.equals("轻微特禀倾向体质")) {
			_ResultStr_Page	= "亲，经过我们初步评估，您是轻微特禀倾向体质，要让你的朋友们时不时地请您吃燕窝、给您买貂皮，可以改善体质啊！想成为健康达人，请在素问上享受更专业、优质、贴心的中医健康管理服务。";
			_ResultStr_WX	=	"我在“素问医生”上作了女性中医体检，发现是轻微特禀倾向体质，你们可要时不时地请我吃燕窝、给我买貂皮啊！你们也来测一测吧！";
		}
		// Both views get the page text here; in the new-result path, addTest then replaces the
		// title with the label.
		user_test_title.setText(_ResultStr_Page);
		user_test_content.setText(_ResultStr_Page);
	}

	/**
	 * Fills the views from a stored record. SimpleDateFormat.format accepts only a Date or a
	 * Number, so getUpdated_at must return one of these. For example, a date-time of 09:05 on the
	 * 3rd of March 2024 renders as 2024-03-03 09:05. The stored content becomes the share text.
	 */
	void bindData(UserTsetInfo info){
		DateFormat	sdf	=	new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateStr = sdf.format(info.getUpdated_at());
		user_test_title.setText(info.getTitle());
		user_test_content.setText(info.getContent());
		user_test_date.setText(dateStr);
		_ResultStr_WX	=	info.getContent();
	}
	/**
	 * Shows the label and page text first, then posts them only when login info exists and the
	 * network is up. Otherwise the result is displayed but not saved.
	 */
	void addTest(){
		user_test_title.setText(_ResultStr_title);
		user_test_content.setText(_ResultStr_Page);
		if (KApplication.hasLoginInfo()&&NetUtil.isNetworkConnected(ctx)) {
			Long _user_id	=	KApplication.loginInfo.getUser_id();
			Map<String, Object>	maps = new HashMap<String, Object>();
			maps.put("anycode","1234");
			maps.put("user_id",_user_id);
			// The one-argument URLEncoder.encode uses the platform default charset, so the server
			// must decode with the same charset to read the Chinese text back.
			maps.put("title",URLEncoder.encode(_ResultStr_title));
			maps.put("content",URLEncoder.encode(_ResultStr_Page));
			// The GET URL is built from two string resources plus the parameter map.
			String JSONDataUrl =	netUtil.spellUrl(ctx, R.string.json_root,R.string.json_user_test_add,maps);
			showRoundProcessDialog(ctx);
			// On a network error, the progress dialog is only dismissed; the user gets no message.
			netUtil.setCallBack_Error(new INetCallBack_Error() {
				@Override
				public void postExec(String _Str) {
					dismissRoundProcessDialog();
				}
			});
			LogTM.I(JSONDataUrl);
			netUtil.setCallBack(new INetCallBack() {
				@Override
				public void postExec(JsonModel _JsonModel) {
					// A result code of 1000 counts as success. The data is then read as a
					// JSONObject and saved to the local store only if it parses to a non-null
					// record. Any other code shows the server error.
					if(_JsonModel.get_resultCode().intValue()==1000){
						UserTsetInfo info = UserTestDataManager.getInstanct().load((JSONObject)_JsonModel.get_data());
						if(info!=null)
							UserTestDataManager.getInstanct().setInfoToAppDB(info);
					}else{
						MessageShow("新增失败："+_JsonModel.get_error());
					}
						dismissRoundProcessDialog();
				}
			});
			// Both callbacks are set before the request goes out, so they are in place when it
			// completes.
			netUtil.TransferData_Get(ctx, JSONDataUrl);
		}
	}
}
