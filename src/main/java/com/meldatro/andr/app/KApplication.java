/*
 * Holds process-wide app state in static fields and sets it up when the process starts. onCreate
 * stores the application as the shared context, loads the first saved user into loginInfo unless a
 * user with a positive id is already there, and registers MiPush only in the main process.
 * resetData undoes a login: it clears loginInfo, unregisters push when the bind flag is set,
 * empties the local user, brief-user, ask, test, session-message and login-flag stores, and
 * cancels all notifications. registerPush and resetData read context, so they depend on onCreate
 * having run first.
 */
package com.meldatro.andr.app;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.meldatro.andr.lib.common.LogTM;
import com.meldatro.andr.lib.data.AskDataManager;
import com.meldatro.andr.lib.data.AskSessionMessageDataManager;
import com.meldatro.andr.lib.data.Login_Flag_DataManager;
import com.meldatro.andr.lib.data.UserDataManager;
import com.meldatro.andr.lib.data.UserTestDataManager;
import com.meldatro.andr.lib.model.Ask_TempSaveInfo;
import com.meldatro.andr.lib.model.Login_Flag_Info;
import com.meldatro.andr.lib.model.UserBriefInfo;
import com.meldatro.andr.lib.model.UserInfo;
import com.meldatro.andr.push.MessageReceiver;
import com.meldatro.andr.push.Utils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KApplication extends Application {

	public static final String TAG = "com.meldatro.andr";
	public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
	public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";//微信的appid

	/**
	 * Set in onCreate and null until then, so static callers that use it must run after the
	 * application has started.
	 */
	public static Context context;


	public static Boolean isBaiduWork = false;
	public static Boolean isRunBoolean = false;

	public static UserInfo loginInfo = null;//用户信息
	public static Ask_TempSaveInfo ask_TempSaveInfo = null;//未填写完的问题	

	/**
	 * A user id of zero or less counts as logged out, the same as a null loginInfo.
	 */
	public static Boolean hasLoginInfo(){
		if(loginInfo != null && loginInfo.getUser_id()>0)
			return true;
		else
			return false;
	}

	public static void initLoginUser(){
		List<UserInfo> userInfos = UserDataManager.getInstanct().getUserListFromAppDB();
		// Only the first stored row is used; an empty table leaves loginInfo as it was.
		if(userInfos.size()>0){
			loginInfo = userInfos.get(0);
			LogTM.I("得到用户-" + loginInfo.getId()+"-"+loginInfo.getUser_id()+loginInfo.getNickname());
		}
		else{
			LogTM.I("空用户");
		}
	}




	@Override
	public void onCreate() {
		super.onCreate();
		context = this;

		// Skips the database read when a user with a positive id is already loaded.
		if(loginInfo == null || loginInfo.getUser_id()<=0)
			initLoginUser();

		if (shouldInit()) {
			MiPushClient.registerPush(this, APP_ID, APP_KEY);
		}
	}


	/**
	 * 注册消息服务（小米服务）
	 */
	public static void registerPush() {
		MiPushClient.registerPush(context, APP_ID, APP_KEY);
	}

	/**
	 * Application.onCreate runs in every process of the app. This returns true only when some
	 * running process has this pid and a name equal to the package name, which is the main
	 * process.
	 */
	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

    private static MessageReceiver.PushHandler handler = null;
    public static MessageReceiver.PushHandler getHandler() {
        return handler;
    }

	public static void resetData(){
		loginInfo = null;
		//关闭消息服务
		if(Utils.hasBind(context.getApplicationContext())){
			LogTM.I( "准备关闭推送服务" );
			// Runs only when the bind flag is set, and the flag is then cleared, so a later call
			// skips the unregister.
			MiPushClient.unregisterPush(context);
			Utils.setBind(context.getApplicationContext(), false);
		}
		UserDataManager.getInstanct().cleanUserToAppDB();
        UserDataManager.getInstanct().cleanUserBriefToAppDB();
		AskDataManager.getInstanct().cleanFromApp();
		UserTestDataManager.getInstanct().cleanFromApp();
        AskSessionMessageDataManager.getInstance().cleanAskMsgFromApp();
		Login_Flag_DataManager.getInstanct().cleanFromApp();

        //清除消息
        String ns= Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(ns);
        // Removes every notification this app has posted.
        mNotificationManager.cancelAll();
	}


    //简要用户信息，按user_id索引
    public static Map<Long,UserBriefInfo> getUserBriefInfos(){
        Map<Long,UserBriefInfo> userBriefInfos = new HashMap<Long,UserBriefInfo>();
        List<UserBriefInfo> ubs = UserDataManager.getInstanct().getUserBriefListFromAppDB();
        for(int i=0;i<ubs.size();i++){
            // Keyed by user_id; two rows with the same user_id leave only the later one in the
            // map.
            userBriefInfos.put(ubs.get(i).getUser_id(),ubs.get(i));
        }
        return  userBriefInfos;
    }

	//登录标记信息，无记录时返回空字符串
	public static String getLogin_Flag(){
		String login_flag = "";
		Login_Flag_Info info = Login_Flag_DataManager.getInstanct().getInfoFromApp();
		// A stored record with an id of zero or less also yields the empty string.
		if(info != null && info.getId()>0){
			login_flag = info.getFlag_msg();
		}
		return  login_flag;
	}

}
