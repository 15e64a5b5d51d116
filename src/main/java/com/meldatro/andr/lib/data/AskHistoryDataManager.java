/*
 * Handles history records the same way as asks: JSON arrays and objects become AskHistoryInfo
 * objects, which are saved or updated in the local database by ask_id through DbHelper and read
 * back newest last_date first. Each write posts sticky Event_Index and Event_MainTab_Index events
 * on the default EventBus.
 */
package com.meldatro.andr.lib.data;

import com.torsadex.db.DbHelper;
import com.meldatro.andr.event.Event_Index;
import com.meldatro.andr.event.Event_MainTab_Index;
import com.meldatro.andr.lib.common.JsonUtil;
import com.meldatro.andr.lib.model.AskHistoryInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskHistoryDataManager {
	private static AskHistoryDataManager instance = null;

	public static AskHistoryDataManager getInstanct() {
		if (instance == null) {
			instance = new AskHistoryDataManager();
		}
		return instance;
	}

	private AskHistoryDataManager() {

	}

	// 读取问题列表
	public List<AskHistoryInfo> loadList(Object json) {
		// An element whose read throws JSONException is printed and skipped; an argument that is
		// not a JSONArray fails the cast before the loop.
		List<AskHistoryInfo> askInfoList = new ArrayList<AskHistoryInfo>();
		JSONArray jsonArray = (JSONArray) json;
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject json_say = (JSONObject) jsonArray.get(i);
				AskHistoryInfo ai = load(json_say);
				askInfoList.add(ai);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return askInfoList;
	}

	public AskHistoryInfo load(JSONObject json) {
		AskHistoryInfo askInfo = new AskHistoryInfo();
		// id and ask_id both take the ask_id key; is_read is set to -1 and, unlike the ask
		// manager's list write, setListToApp here never changes it.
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

	public void setListToApp(List<AskHistoryInfo> mlInfos) {
		// Writes items in order without touching is_read, so n items cost n lookups and 2n sticky
		// posts.
		for (int i = 0; i < mlInfos.size(); i++) {
			AskHistoryInfo askInfo = mlInfos.get(i);
			setInfoToApp(askInfo);
		}
	}

	public void setInfoToApp(AskHistoryInfo info) {
		// When a row with this ask_id exists, its id is copied onto info before update; otherwise
		// info is saved as new.
		AskHistoryInfo tempInfo = getInfoFromApp(info.getAsk_id());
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
		DbHelper.getInstance().deleteAll(AskHistoryInfo.class);
	}

	public void update_IsRead_FromApp(Long ask_id, Integer is_read) {
		// Any stored row is updated, with no ask_id range check, and the write reposts both
		// events.
		AskHistoryInfo info = getInfoFromApp(ask_id);
		if (info != null) {
			info.setIs_read(is_read);
			setInfoToApp(info);
		}
	}

	public AskHistoryInfo getInfoFromApp(Long ask_id) {
		// For ask_id 42 the where string is ask_id=42; the first row of the last_date-desc result,
		// the newest, is returned, or null.
		String strWhere = "ask_id=" + ask_id;
		AskHistoryInfo info = null;
		
		List<AskHistoryInfo> infoList = getList(strWhere);
		if(infoList != null && infoList.size() > 0){
			info = infoList.get(0);
		}
		
		return info;
	}

	@SuppressWarnings("unchecked")
	List<AskHistoryInfo> getList(String strWhere){
		return (List<AskHistoryInfo>) DbHelper.getInstance().findList(AskHistoryInfo.class,
				strWhere, "last_date desc");
	}
	
	public List<AskHistoryInfo> getListFromApp(Long user_id) {
		String strWhere = "user_id=" + user_id;
		return getList(strWhere);
	}
	
	public List<AskHistoryInfo> getListFromApp() {
		// The condition 1=1 selects every stored history row.
		String strWhere = " 1=1 ";
		return getList(strWhere);
	}
}
