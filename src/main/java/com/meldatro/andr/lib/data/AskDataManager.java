/*
 * Converts ask records from server JSON into AskInfo objects and keeps them in the local database
 * through DbHelper, keyed by ask_id. loadList parses an array element by element via load,
 * setListToApp or setInfoToApp write the results, and the read methods query rows with a where
 * string ordered newest last_date first. Every write posts sticky Event_Index and
 * Event_MainTab_Index events on the default EventBus.
 */
package com.meldatro.andr.lib.data;

import com.torsadex.db.DbHelper;
import com.meldatro.andr.event.Event_Index;
import com.meldatro.andr.event.Event_MainTab_Index;
import com.meldatro.andr.lib.common.JsonUtil;
import com.meldatro.andr.lib.model.AskInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskDataManager {
	private static AskDataManager instance = null;

	public static AskDataManager getInstanct() {
		if (instance == null) {
			instance = new AskDataManager();
		}
		return instance;
	}

	private AskDataManager() {

	}

	// 读取问题列表
	public List<AskInfo> loadList(Object json) {
		// A non-array argument fails the cast; an element whose read throws JSONException is
		// printed and skipped, so the list can be shorter than the array.
		List<AskInfo> askInfoList = new ArrayList<AskInfo>();
		JSONArray jsonArray = (JSONArray) json;
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject json_say = (JSONObject) jsonArray.get(i);
				AskInfo ai = load(json_say);
				askInfoList.add(ai);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return askInfoList;
	}

	public AskInfo load(JSONObject json) {
		AskInfo askInfo = new AskInfo();
		// Both id and ask_id come from the ask_id key, and is_read starts at -1, which differs
		// from the 0 that setListToApp stores by default.
		askInfo.setId(JsonUtil.getInstance().getLong(json, "ask_id", -1));
		askInfo.setAsk_id(JsonUtil.getInstance().getLong(json, "ask_id", -1));
		askInfo.setAsk_content(JsonUtil.getInstance().getString(json,
				"ask_content", ""));
		askInfo.setAsk_attachment(JsonUtil.getInstance().getString(json,
				"ask_attachment", ""));
		askInfo.setUser_id(JsonUtil.getInstance().getLong(json, "user_id", -1));
		askInfo.setDoctor_user_id(JsonUtil.getInstance().getLong(json,
				"doctor_user_id", -1));
		askInfo.setSession_id(JsonUtil.getInstance()
				.getLong(json, "session_id", -1));
		askInfo.setLast_message_id(JsonUtil.getInstance().getLong(json,
				"last_message_id", -1));
		askInfo.setLast_message_txt(JsonUtil.getInstance().getString(json,
				"last_message_txt", ""));
		askInfo.setLast_message_img(JsonUtil.getInstance().getString(json,
				"last_message_img", ""));
		askInfo.setLast_suggest_id(JsonUtil.getInstance().getLong(json,
				"last_suggest_id", -1));
		askInfo.setLast_date(JsonUtil.getInstance().getDate(json, "last_date"));
		askInfo.setIs_read(-1);
		return askInfo;
	}

	public void setListToApp(List<AskInfo> mlInfos) {
		setListToApp(mlInfos, 0);
	}
	
	/**
	 * Marks every item with the given is_read before writing it, overwriting the -1 set by load;
	 * each item triggers its own lookup and two event posts.
	 */
	public void setListToApp(List<AskInfo> mlInfos, Integer is_read) {
		for (int i = 0; i < mlInfos.size(); i++) {
			AskInfo askInfo = mlInfos.get(i);
			askInfo.setIs_read(is_read);
			setInfoToApp(askInfo);
		}
	}

	public void setInfoToApp(AskInfo info) {
		// Copying the stored row's id onto info before update ties the write to that row; with no
		// match the object is saved as a new row.
		AskInfo tempInfo = getInfoFromApp(info.getAsk_id());
		if (tempInfo == null) {
			DbHelper.getInstance().save(info);
		} else {
			info.setId(tempInfo.getId());
			DbHelper.getInstance().update(info);
		}
		
		EventBus.getDefault().postSticky(new Event_Index());
		EventBus.getDefault().postSticky(new Event_MainTab_Index());
	}

	public void cleanFromApp() {
		DbHelper.getInstance().deleteAll(AskInfo.class);
	}

	public void update_IsRead_FromApp(Long ask_id, Integer is_read) {
		AskInfo info = getInfoFromApp(ask_id);
		// Rows whose ask_id is 0 or negative, such as one parsed with the -1 default, are left
		// untouched.
		if (info != null && info.getAsk_id() > 0) {
			info.setIs_read(is_read);
			setInfoToApp(info);
		}
	}

	public AskInfo getInfoFromApp(Long ask_id) {
		// For ask_id 42 this builds ask_id=42; with several matches the newest by last_date is
		// returned, and null when none match.
		String strWhere = "ask_id=" + ask_id;
		AskInfo info = null;
		List<AskInfo> infoList = getList(strWhere);
		if (infoList != null && infoList.size() > 0) {
			info = infoList.get(0);
		}
		return info;
	}

	public AskInfo getInfoFromAppBysession(Long session_id) {
		String strWhere = "session_id=" + session_id;
		AskInfo info = null;
		List<AskInfo> infoList = getList(strWhere);
		if (infoList != null && infoList.size() > 0) {
			info = infoList.get(0);
		}
		return info;
	}
	
	@SuppressWarnings("unchecked")
	List<AskInfo> getList(String strWhere){
		return (List<AskInfo>) DbHelper.getInstance().findList(AskInfo.class,
				strWhere, "last_date desc");
	}

	public List<AskInfo> getListFromApp(Long user_id) {
		String strWhere = "user_id=" + user_id;
		return getList(strWhere);
	}
	
	public List<AskInfo> getListFromApp() {
		// The always-true condition makes the query return every stored ask.
		String strWhere = " 1=1 ";
		return getList(strWhere);
	}
}
