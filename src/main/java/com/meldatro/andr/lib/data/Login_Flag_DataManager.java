/*
 * Keeps login flag records in the local database through DbHelper, keyed by their flag_msg text.
 * setInfoToApp looks a record up by that text and either inserts it or overwrites the matching
 * row. The read methods return the row with the highest id, because getList orders by id
 * descending. cleanFromApp removes every stored flag.
 */
package com.meldatro.andr.lib.data;

import com.torsadex.db.DbHelper;
import com.meldatro.andr.lib.model.Login_Flag_Info;

import java.util.List;

public class Login_Flag_DataManager {
	private static Login_Flag_DataManager instance = null;
	public static Login_Flag_DataManager getInstanct() {
		if (instance == null) {
			instance = new Login_Flag_DataManager();
		}
		return instance;
	}
	private Login_Flag_DataManager() {
	}

	
	public   void setInfoToApp(Login_Flag_Info info) {
		Login_Flag_Info tempInfo=getInfoFromApp(info.getFlag_msg());
		if(tempInfo==null){
			// A flag_msg not yet stored always gets id 100 before saving; when a row exists, its
			// id is copied so that update targets that row.
			info.setId(100L);
			DbHelper.getInstance().save(info);
		}else{
			info.setId(tempInfo.getId());
			DbHelper.getInstance().update(info);
		}
		
	}
	public   void cleanFromApp() {
		DbHelper.getInstance().deleteAll(Login_Flag_Info.class);
	}
	/*
	 * 数据库操作
	 */
	public   Login_Flag_Info getInfoFromApp(String msg) {
		// 转义单引号，防止SQL注入
		String safeMsg = msg == null ? null : msg.replace("'", "''");
		// For example, a message of it's becomes flag_msg='it''s', and a null msg puts the text
		// null between the quotes.
		String strWhere=" flag_msg='"+safeMsg+"'";
		Login_Flag_Info info=null;
		List<Login_Flag_Info> infoList=getList(strWhere);
		if(infoList!=null&&infoList.size()>0){
			info=infoList.get(0);
		}
		return info;
	}

		
	/*
	 * 数据库操作
	 */
	@SuppressWarnings("unchecked")
		List<Login_Flag_Info> getList(String strWhere) {
			List<Login_Flag_Info> userInfos = (List<Login_Flag_Info>) DbHelper
					.getInstance().findList(Login_Flag_Info.class, strWhere,"id desc");
			return userInfos;
		}

	/*
	 * 数据库操作
	 */
	public   List<Login_Flag_Info> getListFromApp() {
		String strWhere=" 1=1 ";
		return getList(strWhere);
	}

	/**
	 * With no filter, this returns the highest-id row among all stored flags, or null when the
	 * list is null or empty.
	 */
	public   Login_Flag_Info getInfoFromApp() {
		Login_Flag_Info info=null;
		List<Login_Flag_Info> infoList=getListFromApp();
		if(infoList!=null&&infoList.size()>0){
			info=infoList.get(0);
		}
		return info;
	}

}
