/*
 * Keeps the Mi Push alias and the server-side push binding in step with the login state. With
 * nobody logged in, regServerUser removes every alias. Otherwise it sets the alias for the
 * logged-in user and, when needed, sends a bind request. The callback of that request writes the
 * returned bd_userid into the login info and persists it.
 */
package com.meldatro.andr.push;

import android.content.Context;
import android.widget.Toast;

import com.meldatro.andr.R;
import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.lib.common.INetCallBack;
import com.meldatro.andr.lib.common.LogTM;
import com.meldatro.andr.lib.common.NetUtil;
import com.meldatro.andr.lib.data.UserDataManager;
import com.meldatro.andr.lib.model.JsonModel;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserReg {

	/**
	 * The constructor's context builds the bind URL, runs the request and shows the callback's
	 * toasts; Mi Push calls use the context passed to regServerUser instead.
	 */
	Context ctxContext = null;

	public static String _bd_userId;
	public static String _bd_channelId;

	public UserReg(Context context) {
		ctxContext = context;
	}

	/**
	 * Lists the aliases held for the app and unsets each one with no category.
	 */
	private void unsetAlias(Context context) {
    	LogTM.I("注销别名啦");
		List<String> allAlias = MiPushClient.getAllAlias(context.getApplicationContext());
		for (int i = 0; i < allAlias.size(); i++) {
			// 注销所有别名
			MiPushClient.unsetAlias(context.getApplicationContext(), allAlias.get(i), null);	
		}
	}
	
	/**
	 * 通过别名设置用户
	 * 
	 * @param context
	 * @return 0 - 不需要更新  1 - 需要更新
	 */
	private int setAlias(Context context,String alias) {
    	LogTM.I("设置别名啦："+ alias);
		List<String> allAlias = MiPushClient.getAllAlias(context.getApplicationContext());
		// Returns 1 only when the alias was not yet listed and a set request was issued, and 0
		// when it is already present; regServerUser binds only in the first case.
		if ( !allAlias.contains(alias) ) {
    		MiPushClient.setAlias(context,alias,null);
    		
    		return 1;
    	} else {
    		return 0;
    	}
	}
	
	public void regServerUser(Context context) {
		// 注册用户
		/**
		 * 设置小米推送用户
		 */
		String new_push_user_id = MiPushClient.getRegId(context);
				
		if ( !KApplication.hasLoginInfo() ) {
			/**
			 * 未登录情况
			 */
			unsetAlias(context);
		} else {
			/**
			 * 登录情况,注册用户到服务端
			 */
			// 更新别名
			int setCount = setAlias(context, "meldatro_"+KApplication.loginInfo.getUser_id());
			// The alias is "meldatro_" plus the user id, e.g. "meldatro_42". The server bind runs only
			// when that alias was just set and the stored bd_userid differs from the current Mi
			// Push reg id.
			if ( setCount != 0 ) {
				// 更新pushId
				 if ( !KApplication.loginInfo.getBd_userid().equals(new_push_user_id) ) {
					 // 新的设备注册Id
					 LogTM.I(KApplication.loginInfo.getBd_userid() + "--" +new_push_user_id);
					 
					 // The query sends the user id, the URL-encoded reg id as bd_userid, and fixed
					 // values for anycode, channel_id and device_type.
					 Map<String, Object> maps = new HashMap<String, Object>();
					 maps.put("anycode","1234");
					 maps.put("user_id", KApplication.loginInfo.getUser_id());
					 maps.put("bd_userid", URLEncoder.encode(new_push_user_id));
					 maps.put("channel_id", 0);
					 maps.put("device_type", 3);
					 
					 NetUtil netUtil = new NetUtil();
					 
					 String JSONDataUrl = netUtil.spellUrl(ctxContext, R.string.json_root,
							 R.string.json_user_bind, maps);
					 LogTM.I(JSONDataUrl);
					 
					 netUtil.setCallBack(new INetCallBack() {
						@Override
						public void postExec(JsonModel _JsonModel) {
							// Result code 1000 counts as success; only then, with a data object
							// holding bd_userid, is the new id set on loginInfo and saved through
							// UserDataManager. Any other code shows a toast with the server's
							// error.
							if ( _JsonModel.get_resultCode().intValue() == 1000 ) {
								JSONObject baiduUserObject = (JSONObject) _JsonModel.get_data();
								 if ( baiduUserObject != null ) {
			                        	try {
			                        		
			                        		// post成功后更新 app 和 db 分别更新
			                        		if ( baiduUserObject.get("bd_userid") != null ) {
		  
			                        			String Bd_userid = baiduUserObject.getString("bd_userid");
			                        			KApplication.loginInfo.setBd_userid(Bd_userid);//赋值成员变量
			                        			//设置app,缓存
			                        			UserDataManager.getInstanct().setUserToAppDB(KApplication.loginInfo);
			                        			
			                        		} else {
			                        			Toast.makeText(ctxContext, "未知异常", Toast.LENGTH_SHORT).show();
			                        		}
			                            } catch (JSONException e) {
			                                e.printStackTrace();
			                            }
			                        }
							} else {
								Toast.makeText(ctxContext, "登录失败：" + _JsonModel.get_error(), Toast.LENGTH_SHORT).show();
							}
						}
					 });
					 
					 // Sends a GET to the URL built from json_root and json_user_bind; the
					 // callback above handles the reply.
					 netUtil.TransferData_Get(ctxContext, JSONDataUrl);
				 }
			}
		}
	}
	

}
