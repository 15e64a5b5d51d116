/*
 * Routes incoming push payload strings to one of three actions: a logout signal, an app notice or
 * a consultation message. Both notice paths parse the payload as JSON, validate the ids, store the
 * records through the data managers, and then post a system notification. Both notifications use
 * the same logo, ring and vibration pattern. The class is used as one lazily created instance, and
 * tempNotifyId is the state both paths share.
 */
package com.meldatro.andr.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.meldatro.andr.R;
import com.meldatro.andr.activity.AskingActivity;
import com.meldatro.andr.activity.IndexActivity;
import com.meldatro.andr.event.Event_Index_Logout;
import com.meldatro.andr.lib.common.LogTM;
import com.meldatro.andr.lib.data.AskDataManager;
import com.meldatro.andr.lib.data.AskSessionMessageDataManager;
import com.meldatro.andr.lib.data.NotifyDataManager;
import com.meldatro.andr.lib.data.UserDataManager;
import com.meldatro.andr.lib.model.AskInfo;
import com.meldatro.andr.lib.model.AskSessionMessageInfo;
import com.meldatro.andr.lib.model.JsonModel;
import com.meldatro.andr.lib.model.NotifyInfo;
import com.meldatro.andr.lib.model.UserBriefInfo;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息管理
 * 
 */
public class MessageManager {

    private static MessageManager messageManager = null;

    
    /**
     * Starts at 10001 and is incremented after each notification posted by either path; the
     * notification ids themselves come from other values.
     */
    Integer tempNotifyId = 10001;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static MessageManager getInstance() {
		if (messageManager == null) {
			messageManager = new MessageManager();
		}
		return messageManager;
	}
    
    private MessageManager() {

	}
    

    /**
     * 解析信息 定向发送
     * 
     * @param context
     * @param message
     */
    public void analyseMessage(Context context, String message) {
        // The checks run in order and only the first match acts: an exact "logout" string, then
        // any payload containing "#notify#", then payloads holding the data, dataReserve1 and
        // dataReserve2 keys; anything else is dropped. Logout is posted sticky, so subscribers
        // that register later still receive it.
        if (message.equals("logout")) {
            // 提示登录已失效，请重新登录
            EventBus.getDefault().postSticky(new Event_Index_Logout());
            
        } else  if (message.contains("#notify#")) {
        	LogTM.I("test",message);
            /**
             * 判断应用信息
             */
        	getInstance().showAppMessage(context,message);
        } else if (message.contains("data") && message.contains("dataReserve1")
                && message.contains("dataReserve2")) {
            /**
             * 消息
             */
        	getInstance().showAskMessage(context,message);
            
        }
    }

    
    /**
     * 消息到达
     * 
     * @param recevie_ctx
     * @param message
     */
    private void showAskMessage(Context recevie_ctx, String message) {
    	
    	  // 收到消息的处理
        if (message.length() != 0) {
        	// A JSON parse failure leaves myJsonObject null, which the check below turns into a
        	// logged early return; an empty message skips all work.
        	JSONObject myJsonObject = null;
        	JsonModel _JsonModel = null;
            try {
            	myJsonObject = new JSONObject(message);

            	_JsonModel = new JsonModel();
            	_JsonModel.convert2Obj(myJsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

            if (myJsonObject == null) {
            	LogTM.I("test","消息异常");
                return;
            }
            Context appContext = recevie_ctx.getApplicationContext();
            	
            	// The data section holds the session message, dataReserve1 the sender's brief
            	// profile and dataReserve2 the consultation record; each is cast to JSONObject and
            	// loaded by its own data manager.
            	AskSessionMessageInfo _askMessageInfo = AskSessionMessageDataManager.getInstance().load((JSONObject) _JsonModel.get_data());

            	UserBriefInfo _userBriefInfo_Temp = UserDataManager.getInstanct().loadUserBrief((JSONObject)_JsonModel.get_dataReserve1());
            	
            	AskInfo _askInfo = AskDataManager.getInstanct().load((JSONObject) _JsonModel.get_dataReserve2());
            	
            	LogTM.I(_askMessageInfo.getMsg_id()+"-"+ _userBriefInfo_Temp.getUser_id() +_askInfo.getAsk_id());
            	
            	// All three ids must be positive; if any is zero or negative, nothing is stored
            	// and no notification appears.
            	if ( _askMessageInfo.getMsg_id() <= 0 || _userBriefInfo_Temp.getUser_id() <= 0 || _askInfo.getAsk_id() <= 0) {
            		LogTM.I("消息数据异常");
            		return;
            	}
            	

	        	// The message and the consultation are both marked with is_read -1, and all three
	        	// records are saved before the notification is built.
	        	_askMessageInfo.setIs_read(-1);
	        	AskSessionMessageDataManager.getInstance().setAskMsgToApp(_askMessageInfo);
	        	
	        	_askInfo.setIs_read(-1);
	        	AskDataManager.getInstanct().setInfoToApp(_askInfo);	
	            
	        	UserDataManager.getInstanct().setUserBriefToAppDB(_userBriefInfo_Temp);
	        	
	        	newNotity(appContext, _askInfo, _userBriefInfo_Temp);
            
        }
    }
    /**
     * Posts the consultation notification, titled with the sender's nickname and previewing the
     * consultation's last message text; tapping it opens AskingActivity with the session id,
     * sender id and nickname as extras.
     */
    void newNotity(Context appContext, AskInfo _askInfo , UserBriefInfo info){
        Bitmap btm = BitmapFactory.decodeResource(appContext.getResources(),
                R.drawable.logo);
        //NotificationCompat.Builder 兼容包
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                appContext).setSmallIcon(R.drawable.logo_smart).setContentTitle(info.getNickname());
        mBuilder.setTicker("医生发来新消息");
        String _msg = _askInfo.getLast_message_txt();
        // Text with the "#99999#" marker shows the segment after its first marker, prefixed with
        // "调理建议：". For example, "a#99999#b#99999#c" becomes "调理建议：b". Empty text, checked after
        // that rewrite, shows "[图片信息]"; text over 30 characters is cut to 30 with no ellipsis.
        if (_msg.contains("#99999#")) _msg = "调理建议：" + _msg.split("#99999#", -1)[1];
        if (_msg.length() == 0)
                _msg = "[图片信息]";
        if(_msg.length() >30)
                _msg = _msg.substring(0, 30);
        mBuilder.setContentText(_msg);
        mBuilder.setLargeIcon(btm);
        mBuilder.setAutoCancel(true);
        Uri uri = Uri.parse("android.resource://com.meldatro.andr/raw/" + R.raw.ring);
        mBuilder.setSound(uri);
        // Starts at once, vibrates 300 ms, pauses 500 ms, then vibrates 700 ms.
        long[] cc = { 0, 300, 500, 700 };
        mBuilder.setVibrate(cc);

        Intent resultIntent = new Intent(appContext, AskingActivity.class);
        resultIntent.putExtra("SessionId", _askInfo.getSession_id());
        resultIntent.putExtra("doctor_id", info.getUser_id());
        resultIntent.putExtra("doctor_name", info.getNickname());
        // The id is the sender's user id plus 10000, e.g. user 42 gives 10042. A newer message
        // from the same sender replaces its older notification, while different senders stack.
        // The request code is the same id, so each sender's notification opens its own session.
        int notifyId = info.getUser_id().intValue() + 10000;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
        // request code, so a sender's notification opens the session from that sender's latest
        // message.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(appContext, notifyId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
            (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notifyId, mBuilder.build());
        
        tempNotifyId++;
    }
    
    /**
     * 应用到达
     * 
     * @param recevie_ctx
     * @param message
     */
    private void showAppMessage(Context recevie_ctx, String message) {
    	
                // 收到消息的处理
                if (message.length() != 0) {
                	// Here the whole payload is one JSON object passed straight to
                	// NotifyDataManager; a parse failure returns after logging, and a missing or
                	// non-positive notice id returns silently.
                	JSONObject myJsonObject = null;
                    try {
                    	myJsonObject = new JSONObject(message);
                     
        			} catch (JSONException e) {
        				e.printStackTrace();
        			}

                    if (myJsonObject == null) {
                    	 LogTM.I("test","消息异常");
                        return;
                    }
                    Context appContext = recevie_ctx.getApplicationContext();
                    	
                    	NotifyInfo notifyInfo = NotifyDataManager.getInstanct().load(myJsonObject);
                    	if ( notifyInfo == null || notifyInfo.getId() <= 0) {
                    		return;
                    	}
                    	
            	        	NotifyDataManager.getInstanct().setInfoToAppDB(notifyInfo);
                    		
            	        	Bitmap btm = BitmapFactory.decodeResource(appContext.getResources(),
            	                    R.drawable.logo);
            	            //NotificationCompat.Builder 兼容包
            	            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
            	                    appContext).setSmallIcon(R.drawable.logo_smart).setContentTitle(notifyInfo.getTitle());
            	            // Every "#notify#" marker is removed from the content. Text over 30
            	            // characters keeps its first 30 plus "...", so 40 characters become
            	            // 33.
            	            String _msg = notifyInfo.getContent().replaceAll("#notify#", "");
            	           
            	            if(_msg.length() > 30)
                                _msg = _msg.substring(0, 30) + "...";
            	            mBuilder.setContentText(_msg);
            	            mBuilder.setTicker("新通知息:"+ notifyInfo.getTitle());
            	            mBuilder.setLargeIcon(btm);
            	            mBuilder.setAutoCancel(true);
            	            Uri uri = Uri.parse("android.resource://com.meldatro.andr/raw/" + R.raw.ring);
            	            mBuilder.setSound(uri);
            	            long[] cc = { 0, 300, 500, 700 };
            	            mBuilder.setVibrate(cc);

            	            // Tapping opens IndexActivity with the notify extra set to "#notify#".
            	            Intent resultIntent = new Intent(appContext, IndexActivity.class);
            	            resultIntent.putExtra("notify", "#notify#");
            	            // Request code 0 and the fixed notification id 10001 mean each new
            	            // notice replaces the one already shown and reuses the single pending
            	            // intent.
            	            PendingIntent resultPendingIntent =
            	                PendingIntent.getActivity(appContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            	            mBuilder.setContentIntent(resultPendingIntent);
            	            NotificationManager mNotificationManager =
            	                (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            	            mNotificationManager.notify(10001, mBuilder.build());
            	            tempNotifyId++;
                    
                    
                }
    }
	
}
