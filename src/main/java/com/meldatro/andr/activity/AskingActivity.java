/*
 * Shows one question's chat thread with a doctor and sends text or image replies to it. onCreate
 * branches on the "SessionId" extra. With a session it loads the doctor from the local user store,
 * shows the stored history and starts TimeCount, whose ticks append unread local messages. Without
 * a session it hides the input footer and shows only the question text. sendMessage builds the
 * request and registers callbacks on the shared netUtil. On success the reply is saved locally and
 * appended through refreshChatList, which owns list and the lazily created adapter.
 */
package com.meldatro.andr.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldatro.andr.IcallBack.ICallBack_Other;
import com.meldatro.andr.IcallBack.ICallBack_PicturePicker;
import com.meldatro.andr.IcallBack.ICallBack_Return;
import com.meldatro.andr.R;
import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.chat.ChatMsgEntity;
import com.meldatro.andr.chat.ChatMsgViewAdapter;
import com.meldatro.andr.lib.common.FileUtil;
import com.meldatro.andr.lib.common.INetCallBack;
import com.meldatro.andr.lib.common.INetCallBack_Error;
import com.meldatro.andr.lib.common.LogTM;
import com.meldatro.andr.lib.data.AskDataManager;
import com.meldatro.andr.lib.data.AskSessionMessageDataManager;
import com.meldatro.andr.lib.data.UserDataManager;
import com.meldatro.andr.lib.model.AskInfo;
import com.meldatro.andr.lib.model.AskSessionMessageInfo;
import com.meldatro.andr.lib.model.JsonModel;
import com.meldatro.andr.lib.model.UserBriefInfo;
import com.meldatro.andr.lib.model.UserInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AskingActivity extends BaseActivity {
	private static final String TAG = AskingActivity.class.getSimpleName();

	private ListView talkView;
	private EditText edit_content;

	Context ctx;
	
	/**
	 * Becomes true once the adapter is attached; later messages only call notifyDataSetChanged on
	 * the same list.
	 */
	Boolean is_setAdapter = false;
	/**
	 * Backing list for ChatMsgViewAdapter; it is only ever appended to, so the thread grows in
	 * arrival order.
	 */
	private ArrayList<ChatMsgEntity> list = new ArrayList<ChatMsgEntity>();

	TextView txt_getmessage;
	TextView txt_message_info;
	private TextView txt_send;
	private ImageButton imgbtn_inputimage;
	RelativeLayout layout_foot;
	RelativeLayout layout_msg_ico;
	LinearLayout llayout_hint;
	LinearLayout layout_camera;
	LinearLayout layout_photo;
	Long req_session_id;
	Long req_doctor_id;
	/**
	 * When non-null and non-empty, the next sendMessage posts these files instead of sending text;
	 * the "image" key holds the picked picture.
	 */
	Map<String, File> files;
	ChatMsgViewAdapter myAdapter;
	// 存临时发送的消息文本
	String msgText_Temp;
	// 保存头像url
	String doctorAvatar;
	// 保存医生姓名
	String req_doctor_name;
	
	private Map<Long, UserBriefInfo> userBriefInfos=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_ing);
		ctx = this;

		userBriefInfos=KApplication.getUserBriefInfos();
		
		// Ticks every 3000 ms for up to 10,000,000 ms, which is about 3,333 polls of the local
		// store; it is started only in the session branch.
		time=new TimeCount(10000000, 3000);

		// 设置Title
		showReturn();
		setCallBack_Return(new ICallBack_Return() {
			@Override
			public void postExec() {
				finish();
			}
		});
		showOther("你的提问");
		setCallBack_Other(new ICallBack_Other() {
			@Override
			public void postExec() {
				// 查看提问
				Intent intent = new Intent(ctx, AskRefActivity.class);
				Intent in = getIntent();
				// The original question's extras are forwarded only when "a_content" is present;
				// otherwise AskRefActivity opens with no extras.
				if (in.hasExtra("a_content")) {
					intent.putExtra("a_content", in.getStringExtra("a_content"));

					intent.putExtra("a_attachment", in.getStringExtra("a_attachment"));
					intent.putExtra("a_date", in.getStringExtra("a_date"));

					intent.putExtra("a_attachment", in.getStringExtra("a_attachment"));
				}
				startActivity(intent);
			}
		});
		
		setCallBack_PicturePicker(new ICallBack_PicturePicker() {
			@Override
			public void postExec(File pictureFile, Bitmap smallBitmap) {
				FileUtil fl = new FileUtil();
				// The small bitmap is saved, not pictureFile. The empty text passed to sendMessage
				// does not matter, because the non-empty files map sends it down the image branch,
				// which skips the length checks.
				File file = fl.save(ctx, smallBitmap);
				files = new HashMap<String, File>();
				files.put("image", file);
				sendMessage("");
			}
		});
		

		talkView = (ListView) findViewById(R.id.list);
		layout_foot = (RelativeLayout) findViewById(R.id.layout_foot);

		imgbtn_inputimage = (ImageButton) findViewById(R.id.imgbtn_inputimage);
		txt_send = (TextView) findViewById(R.id.txt_send);
		edit_content = (EditText) findViewById(R.id.edit_content);
		layout_msg_ico = (RelativeLayout) findViewById(R.id.include_msg_ico);
		layout_camera = (LinearLayout) layout_msg_ico.findViewById(R.id.layout_camera);
		layout_photo = (LinearLayout) layout_msg_ico.findViewById(R.id.layout_photo);
		layout_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TAKE_PICTURE(false);
			}
		});
		layout_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CHOOSE_PICTURE(false);
			}
		});

		edit_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				// Swaps the attach button for the send button while the field has any text, so
				// only one of them is visible at a time.
				if (text.length() > 0) {
					imgbtn_inputimage.setVisibility(View.INVISIBLE);
					txt_send.setVisibility(View.VISIBLE);
				} else {
					imgbtn_inputimage.setVisibility(View.VISIBLE);
					txt_send.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable edit) {

			}
		});

		//*********业务代码*********
		View.OnClickListener sendMessageListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendMessage(getText());
			}
		};

		if (getIntent().hasExtra("SessionId")) {
			req_session_id = getIntent().getLongExtra("SessionId", -1);
			req_doctor_id = getIntent().getLongExtra("doctor_id", -1);
			// If no brief is stored for the doctor, doctorAvatar and req_doctor_name stay null,
			// and the title is set from that null name.
			List<UserBriefInfo> ubs = UserDataManager.getInstanct().getUserBriefListFromAppDB(req_doctor_id);
			if (ubs != null && ubs.size() > 0) {
				doctorAvatar = ubs.get(0).getAvatar();
				req_doctor_name = ubs.get(0).getNickname();
			} else {
				MessageShow("没有数据");
			}
			SetTitle(req_doctor_name);
			//加载本地聊天记录
			BindLocalMessage();
			time.start();
		} else {
			SetTitle("等待医生解答");
			// 对于新提的问题，没有session概念，只显示提问内容
			String ask_content = getIntent().getStringExtra("ask_content");
			// A new question has no session, so replying is impossible; the content is shown once
			// with RSID 1.
			layout_foot.setVisibility(View.GONE);
			refreshChatList(KApplication.loginInfo.getUser_id(), KApplication.loginInfo.getAvatar(), ask_content, 1, "");

		}

		Long ask_id = getIntent().getLongExtra("ask_id", -1);
		// Only a positive ask id marks the question read locally; the default of -1 skips this.
		if (ask_id > 0) {
			AskDataManager.getInstanct().update_IsRead_FromApp(ask_id,1);
		}

		imgbtn_inputimage.setOnClickListener(inputimage_OnClickListener);
		txt_send.setOnClickListener(sendMessageListener);
	}

	View.OnClickListener inputimage_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Showing the picture panel also calls closeInput, so the panel is not covered by the
			// keyboard.
			if (layout_msg_ico.getVisibility() == View.GONE) {
				layout_msg_ico.setVisibility(View.VISIBLE);
				closeInput();
			} else {
				layout_msg_ico.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1021) {

			LogTM.I("test", "返回");
			String content = data.getStringExtra("content");
			LogTM.I("test", content);

		}
		// Result 2000 carrying "sayItem" is sent at once as a text message; result 1021 is only
		// logged.
		if (resultCode == 2000) {

			if (data.hasExtra("sayItem")) {
				String sayItemString = data.getStringExtra("sayItem");
				sendMessage(sayItemString);
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
     * 发送消息
     */
	void sendMessage(String msgText) {
		if (req_session_id < 0) {
			LogTM.I("test", "非法进入");
			return;
		}
		// Stored in a field because the network callback runs later and reads msgText_Temp; a
		// second send before the reply arrives replaces the text that gets displayed.
		msgText_Temp = msgText;
		UserInfo userInfo = KApplication.loginInfo;
		Map<String, Object> maps = new HashMap<String, Object>();

		maps.put("anycode", "1234");
		maps.put("session_id", this.req_session_id);
		maps.put("userid", userInfo.getUser_id());
		maps.put("target_user", this.req_doctor_id);
		try {
			// The text is URL-encoded before spellUrl; if encoding fails, the request goes out
			// without a "msg" key.
			maps.put("msg", URLEncoder.encode(msgText, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		maps.put("android_support", 1);

		// netUtil is shared, so every send replaces the error and success callbacks set by earlier
		// requests.
		netUtil.setCallBack_Error(new INetCallBack_Error() {
			@Override
			public void postExec(String exString) {
				dismissRoundProcessDialog();
			}
		});
		netUtil.setCallBack(new INetCallBack() {
			@Override
			public void postExec(JsonModel jsonModel) {
				// Result 1000 carries three payloads: the new message in data, user briefs in
				// dataReserve1 and the ask in dataReserve2. Both the message and the ask are
				// stored as read, so polling will not append this message a second time.
				if (jsonModel.get_resultCode() == 1000) {

					UserInfo userInfo = KApplication.loginInfo;
					// 取出返回msg数据
					AskSessionMessageInfo info = AskSessionMessageDataManager.getInstance().load((JSONObject) jsonModel.get_data());
					// 取出返回UserBirefList数据
					UserDataManager.getInstanct().loadUserBrief((JSONObject) jsonModel.get_dataReserve1());
					//取出提问数据
					AskInfo askInfo = AskDataManager.getInstanct().load((JSONObject) jsonModel.get_dataReserve2());

					info.setIs_read(1);
					askInfo.setIs_read(1);
					AskSessionMessageDataManager.getInstance().setAskMsgToApp(info);
					AskDataManager.getInstanct().setInfoToApp(askInfo);

					// The bubble shows the locally held text rather than the server's message
					// text, together with the server's image URL.
					refreshChatList(userInfo.getId(), userInfo.getAvatar(), msgText_Temp, 1, info.getImage_url());

					edit_content.setText("");
					files = null;
					MessageShow("操作成功");
				} else
					MessageShow("操作失败：" + jsonModel.get_error());
				dismissRoundProcessDialog();
			}

		});

		String JSONDataUrl;
		// 发送图片
		if (files != null && files.size() > 0) {
			showRoundProcessDialog(ctx);
			JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root, R.string.json_asksessionmessage_add_post, maps);
			netUtil.TransferData_Post(ctx, files, JSONDataUrl);
			// files is cleared here and again on success, so a failed upload is not retried on the
			// next send.
			files = null;
		}
		// 发送文本
		else {
			// Text must be 1–250 characters after trimming. For example, 251 characters are
			// rejected before any dialog or request.
			if (msgText_Temp.trim().length() == 0) {
				MessageShow("内容不能为空");
				return;
			} else if (msgText_Temp.trim().length() > 250) {
				MessageShow("字数过多");
				return;
			}
			showRoundProcessDialog(ctx);
			JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root, R.string.json_asksessionmessage_add_get, maps);
			netUtil.TransferData_Get(ctx, JSONDataUrl);
		}
		LogTM.I(JSONDataUrl);
	}
	
	/**
	 * 加载本地聊天数据
	 */
	void BindLocalMessage(){
		List<AskSessionMessageInfo> listData = AskSessionMessageDataManager.getInstance().getMsgListFromApp(req_session_id);
		if(listData.size()>0){
			BindData(listData);
		}
	}
   /**
    * 加载聊天未读数据
    */
	void BindLocalMessageNoRead(){
		// Called on every timer tick. Messages are not appended twice only because BindData marks
		// each one read as it binds it.
		List<AskSessionMessageInfo> listData = AskSessionMessageDataManager.getInstance().getMsgListNoReadFromApp(req_session_id);
		if(listData.size()>0){
			BindData(listData);
		}
	}
	
	/**
	 * 把数据应用到listView
	 * @param askSessionMessageInfoList
	 */
	void BindData(List<AskSessionMessageInfo> askSessionMessageInfoList	){
		UserInfo userInfo = KApplication.loginInfo;
		int RSID = 0;
		String avatar="";
		String msgText="";
		Long userId=0l;
		String imageUrl = "";
		for(AskSessionMessageInfo msgInfo : askSessionMessageInfoList){
			
			// Messages from the logged-in user get RSID 1 and the user's own avatar. All others
			// get RSID 0 and doctorAvatar.
			if(msgInfo.getUser_id().equals(userInfo.getUser_id())){
				RSID = 1;
				userId = userInfo.getId();
				avatar = userInfo.getAvatar();
				msgText = msgInfo.getMsg();
			}
			else{
				RSID = 0;
				userId = msgInfo.getUser_id();
				avatar = doctorAvatar;
				msgText = msgInfo.getMsg();
				//清除医生发来的通知栏通知
				NotificationManager  mNotificationManager= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);  
	        	// The doctor's notification is cancelled by id sender + 10000; for example, sender
	        	// 42 cancels notification 10042.
	        	mNotificationManager.cancel(userId.intValue() + 10000);
			} 
			
			if(msgInfo.getImage_url()!=null)
				imageUrl = msgInfo.getImage_url();
			else
				imageUrl = "";
			
			refreshChatList(userId, avatar, msgText, RSID, imageUrl);
			
			//更新本地未读数据
			if (msgInfo.getIs_read() <= 0){
				msgInfo.setIs_read(1);
				AskSessionMessageDataManager.getInstance().updateAskMsgToApp(msgInfo);
				AskInfo askInfo = AskDataManager.getInstanct().getInfoFromAppBysession(req_session_id);
				if(askInfo.getIs_read().intValue() <= 0){
				
					askInfo.setIs_read(1);
					AskDataManager.getInstanct().setInfoToApp(askInfo);
				}
					
				}
			
		}
		
	}
	
	
	void refreshChatList(Long userId, String avatar, String msgText, int RSID, String imageUrl) {
		String name = getName();
		String date = getDate();

		// 消息中含有#99999#表示系统提示
		int layoutId = 0;

		// The "#99999#" marker overrides RSID and drops any image, so system notices never show a
		// picture.
		if (msgText.contains("#99999#")) {
			layoutId = R.layout.item_say_sys_any;
			imageUrl = "";
		} else {
			if (RSID == 0) {
				layoutId = R.layout.item_say_me_any;
			} else {
				layoutId = R.layout.item_say_he_any;
			}
		}

		// name is always "my" and date is the current day, whatever the message's own time.
		ChatMsgEntity newMessage = new ChatMsgEntity(userId, avatar, name, date, msgText, layoutId, imageUrl);
		list.add(newMessage);

		if (!is_setAdapter) {
			myAdapter = new ChatMsgViewAdapter(ctx, list);
			talkView.setAdapter(myAdapter);
			is_setAdapter = true;
		} else {
			myAdapter.notifyDataSetChanged();
		}
		// Scrolls to the last row so the newest message stays visible.
		if (myAdapter.getCount() > 0)
			talkView.setSelection(myAdapter.getCount() - 1);
	}

	private String getName() {
		return "my";
	}

	private String getDate() {
		Calendar c = Calendar.getInstance();

		// Calendar.MONTH从0开始
		String date = String.valueOf(c.get(Calendar.YEAR)) + "-" + String.valueOf(c.get(Calendar.MONTH) + 1) + "-" + String.valueOf(c.get(Calendar.DAY_OF_MONTH));

		return date;
	}

	private String getText() {

		return edit_content.getText().toString();
	}

	@Override
	public void onDestroy() {
		Log.v(TAG, "onDestroy>>>>>>");
		// The timer is cancelled in both finish and onDestroy so that ticks stop touching views
		// after the screen closes.
		time.cancel();
		super.onDestroy();
	}
	
	private TimeCount time;  
    @Override
    public void finish() {
    	time.cancel();
    	super.finish();
    }
    //计时器
    class TimeCount extends CountDownTimer {       
        public TimeCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
        }  
        @Override  
        public void onFinish() {//计时完毕时触发  
        }
        @Override  
        public void onTick(long millisUntilFinished){//计时过程中定时触发
        	
        	//这里写需要定时调用的函数
        	BindLocalMessageNoRead();
        	
        }  
    }  

}
