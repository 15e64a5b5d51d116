/*
 * Maps user JSON from the server into UserInfo and UserBriefInfo objects and keeps them in the
 * local database through DbHelper. The account's own UserInfo is stored with save while the table
 * is empty and with update after that. Brief records for other users are matched by user_id, so
 * each user_id updates its existing row instead of adding another. loadUserBriefList parses an
 * array of brief records that can be passed straight to setUserBriefListToAppDB, and brief lookups
 * are ordered by updated_at, newest first.
 */
package com.meldatro.andr.lib.data;

import com.torsadex.db.DbHelper;
import com.meldatro.andr.lib.common.JsonUtil;
import com.meldatro.andr.lib.model.UserBriefInfo;
import com.meldatro.andr.lib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDataManager {
	private static UserDataManager instance = null;
	public static UserDataManager getInstanct() {
		if (instance == null) {
			instance  = new UserDataManager();
		}
		return instance;
		
	}
	private UserDataManager() {
	}
	
	public UserInfo loadUser(JSONObject json)
	{
		UserInfo userInfo=new UserInfo();
		
		// Both id and user_id read the "id" key, with -1 passed as the numeric default and "" as
		// the string default throughout.
		userInfo.setId(JsonUtil.getInstance().getLong(json, "id", -1L));
		
		userInfo.setUser_id(JsonUtil.getInstance().getLong(json, "id", -1L));
		userInfo.setMobile(JsonUtil.getInstance().getString(json,"mobile", ""));
		userInfo.setName(JsonUtil.getInstance().getString(json,"name", ""));
		userInfo.setNickname(JsonUtil.getInstance().getString(json,"nickname", ""));
		userInfo.setAvatar(JsonUtil.getInstance().getString(json,"avatar", ""));
		userInfo.setAge(JsonUtil.getInstance().getInt(json, "age", -1));
		userInfo.setGender(JsonUtil.getInstance().getInt(json, "gender", -1));
		userInfo.setStatus(JsonUtil.getInstance().getInt(json, "status", -1));
		userInfo.setType(JsonUtil.getInstance().getInt(json, "type", -1));
		userInfo.setHeight(JsonUtil.getInstance().getInt(json, "height", -1));
		userInfo.setWeight(JsonUtil.getInstance().getInt(json, "weight", -1));
		userInfo.setHistory(JsonUtil.getInstance().getString(json,"history", ""));
		userInfo.setCanSee(JsonUtil.getInstance().getInt(json, "can_see", -1));
		userInfo.setCreated_at(JsonUtil.getInstance().getDate(json, "created_at"));
		userInfo.setUpdated_at(JsonUtil.getInstance().getDate(json, "updated_at"));
		// The server's push_user_id value is stored under bd_userid.
		String push_user_id=JsonUtil.getInstance().getString(json,"push_user_id", "");
		userInfo.setBd_userid(push_user_id);
		
		// birth_date is read with getDateNoss, while created_at and updated_at use getDate.
		userInfo.setBirth_date(JsonUtil.getInstance().getDateNoss(json, "birth_date"));

		return userInfo;
	}
	
	public UserBriefInfo loadUserBrief(JSONObject json)
	{
		UserBriefInfo info=new UserBriefInfo();
		// Brief records are keyed by "user_id" rather than "id", and that one value fills both id
		// and user_id.
		info.setId(JsonUtil.getInstance().getLong(json, "user_id", -1L));
		info.setUser_id(JsonUtil.getInstance().getLong(json, "user_id", -1L));
		info.setNickname(JsonUtil.getInstance().getString(json,"nickname", ""));
		info.setAvatar(JsonUtil.getInstance().getString(json,"avatar", ""));
		info.setType(JsonUtil.getInstance().getInt(json, "type", -1));
		
		info.setUpdated_at(JsonUtil.getInstance().getDate(json, "updated_at"));
		
		info.setDoctor_id(JsonUtil.getInstance().getLong(json, "doctor_id", -1L));
		
		info.setPosition_name(JsonUtil.getInstance().getString(json,"position_name", ""));
		info.setHospital_name(JsonUtil.getInstance().getString(json,"hospital_name", ""));
		return info;
	}
	public List<UserBriefInfo> loadUserBriefList(Object object)
	{
		List<UserBriefInfo> bsBriefInfos=new ArrayList<UserBriefInfo>();
		JSONArray jsArray=(JSONArray) object;
		UserBriefInfo userBriefInfo=null;
		for (int i = 0; i < jsArray.length(); i++) {
			try {
				JSONObject json= jsArray.getJSONObject(i);
				userBriefInfo=loadUserBrief(json);
				
			} catch (JSONException e) {
				// Resetting to null stops the previous iteration's record from being added a
				// second time when this element fails to parse.
				userBriefInfo=null;
				e.printStackTrace();
			}
			// Entries with a user_id of 0 or less are dropped, including those holding the -1
			// default passed to getLong.
			if(userBriefInfo!=null&&userBriefInfo.getUser_id()>0 ){
				bsBriefInfos.add(userBriefInfo);
			}
		}
		return bsBriefInfos;
		
	}
	public   Boolean modifyPassword(String pnhone, String newpassword) {
		Boolean isSuccess=true;
		
		return isSuccess;
	}



	/*
	 * 数据库操作
	 */

	public   void setUserToAppDB(UserInfo info) {
		// The existence check covers the whole table rather than this user's id, so once any
		// UserInfo row exists, every later call goes to update with the id already set on info.
		List<UserInfo> userInfos = getUserListFromAppDB();
		if (userInfos == null || userInfos.size() == 0) {
			DbHelper.getInstance().save(info);
		} else {
			DbHelper.getInstance().update(info);

		}
	}
	public   void cleanUserToAppDB() {
		DbHelper.getInstance().deleteAll(UserInfo.class);
	}
	public   List<UserInfo> getUserListFromAppDB() {
		String strWhere = " 1=1 ";
		@SuppressWarnings("unchecked")
		List<UserInfo> userInfos = (List<UserInfo>) DbHelper
				.getInstance().findList(UserInfo.class, strWhere,
						"id desc");
		return userInfos;
	}
	
	/*
	 * 其他人的简化信息
	 */
	public   void setUserBriefToAppDB(UserBriefInfo info) {
		List<UserBriefInfo> userBriefInfos = getUserBriefListFromAppDB(info.getUser_id());
		if (userBriefInfos == null || userBriefInfos.size() == 0) {
			DbHelper.getInstance().save(info);
		} else {
			// Copying the stored row's id onto info makes update target the existing row for this
			// user_id; if there are several, the one with the newest updated_at is used.
			UserBriefInfo useri=userBriefInfos.get(0);
			info.setId(useri.getId());
			DbHelper.getInstance().update(info);

		}
	}
	/**
	 * Writes each brief record in list order through setUserBriefToAppDB, so each one gets its own
	 * insert-or-update decision.
	 */
	public   void setUserBriefListToAppDB(List<UserBriefInfo> ubs) {
		for(int i=0;i<ubs.size();i++){
			setUserBriefToAppDB(ubs.get(i));
		}
		
	}
	public   void cleanUserBriefToAppDB() {
		DbHelper.getInstance().deleteAll(UserBriefInfo.class);
	}

	/*
	 * 其他人的简化信息
	 */

	public   UserBriefInfo getUserBriefFromAppDB(Long user_id) {
		// Returns the most recently updated row for the user_id, or null when the lookup yields
		// null or nothing.
		UserBriefInfo  info=null;
		List<UserBriefInfo> userInfoList=getUserBriefListFromAppDB(user_id);
		if(userInfoList!=null&&userInfoList.size()>0){
			info=userInfoList.get(0);
		}
		return info;
	}
	public   List<UserBriefInfo> getUserBriefListFromAppDB(Long user_id) {
		String strWhere = "user_id=" + user_id;
		@SuppressWarnings("unchecked")
		List<UserBriefInfo> userInfoList = (List<UserBriefInfo>) DbHelper
				.getInstance().findList(UserBriefInfo.class, strWhere,
						"updated_at desc");
		return userInfoList;
	}
	public   List<UserBriefInfo> getUserBriefListFromAppDB() {
		// The 1=1 condition matches every row, so this returns all stored brief records, newest
		// updated_at first.
		String strWhere = " 1=1 ";
		@SuppressWarnings("unchecked")
		List<UserBriefInfo> userInfoList = (List<UserBriefInfo>) DbHelper
				.getInstance().findList(UserBriefInfo.class, strWhere,
						"updated_at desc");
		return userInfoList;
	}


}
