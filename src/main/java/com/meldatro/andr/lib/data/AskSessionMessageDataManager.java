/*
 * Parses chat-session message JSON into AskSessionMessageInfo objects and stores, updates and
 * queries them in the local database through DbHelper. Messages are matched by msg_id, which load
 * copies from the server id, and session lists come back oldest updated_at first. Unlike the ask
 * managers, writes here post no events.
 */
package com.meldatro.andr.lib.data;

import com.torsadex.db.DbHelper;
import com.meldatro.andr.lib.common.JsonUtil;
import com.meldatro.andr.lib.model.AskSessionMessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskSessionMessageDataManager {
	/**
	 * Created lazily by getInstance and shared by all callers afterwards.
	 */
	static AskSessionMessageDataManager askSessionMessageDataManager;

	public static AskSessionMessageDataManager getInstance() {
		if (askSessionMessageDataManager == null) {
			askSessionMessageDataManager = new AskSessionMessageDataManager();
		}
		return askSessionMessageDataManager;
	}

	private AskSessionMessageDataManager() {

	}

	public List<AskSessionMessageInfo> loadList(Object json) {
		// An element that throws JSONException is printed and skipped, so the result can hold
		// fewer entries than the array.
		List<AskSessionMessageInfo> askSessionMessageInfos = new ArrayList<AskSessionMessageInfo>();
		JSONArray jsonArray = (JSONArray) json;
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject json_obj = (JSONObject) jsonArray.get(i);
				AskSessionMessageInfo info = load(json_obj);
				askSessionMessageInfos.add(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return askSessionMessageInfos;
	}

	public AskSessionMessageInfo load(JSONObject json) {
		AskSessionMessageInfo Info = new AskSessionMessageInfo();
		// The server id fills both id and msg_id, so later lookups by msg_id find the same value.
		Info.setId(JsonUtil.getInstance().getLong(json, "id", -1));

		Info.setMsg_id(JsonUtil.getInstance().getLong(json, "id", -1));

		Info.setSession_id(JsonUtil.getInstance()
				.getLong(json, "session_id", -1));

		Info.setUser_id(JsonUtil.getInstance().getLong(json, "user_id", -1));

		Info.setTarget_user(JsonUtil.getInstance()
				.getLong(json, "target_user", -1));

		Info.setMsg(JsonUtil.getInstance().getString(json, "msg", ""));

		Info.setStatus(JsonUtil.getInstance().getInt(json, "status", -1));

		Info.setType(JsonUtil.getInstance().getInt(json, "type", -1));

		Info.setImage_url(JsonUtil.getInstance().getString(json, "image_url",
				""));

		Info.setCreated_at(JsonUtil.getInstance().getDate(json, "created_at"));

		Info.setUpdated_at(JsonUtil.getInstance().getDate(json, "updated_at"));

		return Info;
	}

	// 设置 APP会话消息列表
	public void setAskMsgListToApp(List<AskSessionMessageInfo> mlInfos) {
		// Saves each item directly with no msg_id lookup, so a list containing an already stored
		// message goes through save rather than update.
		for (int i = 0; i < mlInfos.size(); i++) {
			AskSessionMessageInfo info = mlInfos.get(i);
			DbHelper.getInstance().save(info);
		}
	}

	// 保存单条会话消息
	public void setAskMsgToApp(AskSessionMessageInfo info) {
		// Existence is checked by msg_id; unlike the ask managers, the stored row's id is not
		// copied onto info before update.
		if (getMsgFromApp(info.getMsg_id()) == null) {
			DbHelper.getInstance().save(info);
		} else {
			DbHelper.getInstance().update(info);
		}
	}

	public void updateAskMsgToApp(AskSessionMessageInfo info) {
		DbHelper.getInstance().update(info);
	}

	// 清空会话消息列表
	public void cleanAskMsgFromApp() {
		DbHelper.getInstance().deleteAll(AskSessionMessageInfo.class);
	}

	// 会话消息列表
	public List<AskSessionMessageInfo> getMsgListFromApp() {
		List<AskSessionMessageInfo> sayInfoList = (List<AskSessionMessageInfo>) DbHelper
				.getInstance().getAll(AskSessionMessageInfo.class);
		return sayInfoList;
	}

	public List<AskSessionMessageInfo> getMsgListFromApp(Long session_id) {
		// For session_id 7 the where string is session_id=7, with rows ordered by updated_at
		// ascending.
		String strWhere = "session_id=" + session_id;
		List<AskSessionMessageInfo> sayInfoList = (List<AskSessionMessageInfo>) DbHelper
				.getInstance().findList(AskSessionMessageInfo.class, strWhere,
						"updated_at asc");
		return sayInfoList;
	}

	public AskSessionMessageInfo getMsgFromApp(Long msg_id) {
		AskSessionMessageInfo info = null;
		// With several rows sharing a msg_id, the earliest by updated_at is returned; null when
		// none match.
		String strWhere = "msg_id=" + msg_id;

		List<AskSessionMessageInfo> sayInfoList = 
				(List<AskSessionMessageInfo>) DbHelper
				.getInstance().findList(AskSessionMessageInfo.class, strWhere,
						"updated_at asc");
		
		if(sayInfoList != null && sayInfoList.size() > 0){
			
			info = sayInfoList.get(0);

		}

		return info;
	}

	// 未读信息列表 is_read <= 0
	public List<AskSessionMessageInfo> getMsgListNoReadFromApp(Long session_id) {
		// For session_id 7 this builds "session_id=7 and  is_read<=0 ", so rows with is_read 0 or
		// below count as unread.
		String strWhere = "session_id=" + session_id + " and  is_read<=0 ";
		List<AskSessionMessageInfo> sayInfoList = (List<AskSessionMessageInfo>) DbHelper
				.getInstance().findList(AskSessionMessageInfo.class, strWhere,
						"updated_at asc");
		return sayInfoList;
	}
}
