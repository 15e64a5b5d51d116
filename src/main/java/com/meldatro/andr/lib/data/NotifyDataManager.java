/*
 * Turns notification JSON from the server into NotifyInfo objects and keeps them in the local
 * database through DbHelper. loadList casts its argument to a JSONArray and passes each element
 * through load. setInfoToAppDB then chooses between insert and update by querying rows that share
 * the record's id. Reads are ordered by updated_at, newest first, and the single instance is
 * created on the first getInstanct call.
 */
package com.meldatro.andr.lib.data;

import com.torsadex.db.DbHelper;
import com.meldatro.andr.lib.common.JsonUtil;
import com.meldatro.andr.lib.model.NotifyInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyDataManager {
	private static NotifyDataManager instance = null;
	public static NotifyDataManager getInstanct() {
		if (instance == null) {
			instance = new NotifyDataManager();
		}
		return instance;
	}
	private NotifyDataManager() {
	}
	public   NotifyInfo load(JSONObject json) {
		NotifyInfo nInfo = new NotifyInfo();
		nInfo.setId(JsonUtil.getInstance().getLong(json, "id", -1L));
		// notify_id copies the same "id" value as the row id, with -1 given as the default for
		// both ids and for type, and "" for title, content and image_url.
		nInfo.setNotify_id(JsonUtil.getInstance().getLong(json, "id", -1L));
		nInfo.setType(JsonUtil.getInstance().getInt(json, "type", -1));
		nInfo.setTitle(JsonUtil.getInstance().getString(json, "title", ""));
		nInfo.setContent(JsonUtil.getInstance().getString(json, "content", ""));
		@SuppressWarnings("unused")
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		nInfo.setCreated_at(JsonUtil.getInstance().getDate(json, "created_at"));
		nInfo.setUpdated_at(JsonUtil.getInstance().getDate(json, "updated_at"));
		nInfo.setImage_url( JsonUtil.getInstance().getString(json,"image_url", ""));

		return nInfo;
	}

	public  List<NotifyInfo> loadList(Object json) {
		List<NotifyInfo> infoList = new ArrayList<NotifyInfo>();
		JSONArray jsonArray = (JSONArray) json;

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json_say;
			try {
				json_say = (JSONObject) jsonArray.get(i);
				// Elements whose get throws JSONException are printed and skipped, so the list
				// keeps only the entries that parsed.
				NotifyInfo nInfo = load(json_say);
				infoList.add(nInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return infoList;
	}
	/*
	 * 数据库操作
	 */

	public   void setInfoToAppDB(NotifyInfo info) {
		// Querying by id before writing keeps one row per notification: a null or empty result
		// inserts, anything else updates.
		List<NotifyInfo> infos = getInfoListFromAppDB(info.getId());
		if (infos == null || infos.size() == 0) {
			DbHelper.getInstance().save(info);
		} else {
			DbHelper.getInstance().update(info);
		}
	}

	/**
	 * Unlike setInfoToAppDB, this skips the existence check and always calls update.
	 */
	public   void updateInfoToAppDB(NotifyInfo info) {
		DbHelper.getInstance().update(info);

	}
	/**
	 * 从数据库中获取一条数据
	 */
	public   List<NotifyInfo> getInfoListFromAppDB(Long id) {
		String strWhere = "id=" + id;
		@SuppressWarnings("unchecked")
		List<NotifyInfo> infolist = (List<NotifyInfo>) DbHelper
				.getInstance().findList(NotifyInfo.class, strWhere,
						"updated_at desc");
		return infolist;
	}
	public   List<NotifyInfo> getInfoListFromAppDB() {
		// The id>0 filter leaves out any row holding the -1 default that load passes for a missing
		// "id".
		String strWhere = " id>0 ";
		@SuppressWarnings("unchecked")
		List<NotifyInfo> infolist = (List<NotifyInfo>) DbHelper
				.getInstance().findList(NotifyInfo.class, strWhere,
						"updated_at desc");
		return infolist;
	}



}
