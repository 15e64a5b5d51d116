/*
 * Converts health-news JSON into HealthNews_Info objects and keeps them in the local database
 * through DbHelper. loadList calls load for each array element; setInfoToAppDB checks by id
 * whether a row exists and saves or updates accordingly, and the read methods return rows newest
 * updated_at first.
 */
package com.meldatro.andr.lib.data;

import com.torsadex.db.DbHelper;
import com.meldatro.andr.lib.common.JsonUtil;
import com.meldatro.andr.lib.model.HealthNews_Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthNewsDataManager {
	private static HealthNewsDataManager instance = null;

	public static HealthNewsDataManager getInstanct() {
		if (instance == null) {
			instance = new HealthNewsDataManager();
		}
		return instance;
	}

	private HealthNewsDataManager() {

	}

	// 读出通知实体
	public HealthNews_Info load(JSONObject json) {

		HealthNews_Info nInfo = new HealthNews_Info();

		// id and notify_id both take the server id key, so the database lookup by id in
		// setInfoToAppDB matches the server id.
		nInfo.setId(JsonUtil.getInstance().getLong(json, "id", -1));

		nInfo.setNotify_id(JsonUtil.getInstance().getLong(json, "id", -1));

		nInfo.setType(JsonUtil.getInstance().getInt(json, "type", -1));

		nInfo.setTitle(JsonUtil.getInstance().getString(json, "title", ""));

		nInfo.setKey_word(JsonUtil.getInstance().getString(json, "key_word", ""));

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		nInfo.setCreated_at(JsonUtil.getInstance().getDate(json, "created_at"));

		nInfo.setUpdated_at(JsonUtil.getInstance().getDate(json, "updated_at"));

		nInfo.setImage_url(JsonUtil.getInstance().getString(json, "image_url",
				""));

		return nInfo;
	}

	// 读出通知列表
	public List<HealthNews_Info> loadList(Object json) {
		// An element throwing JSONException is printed and skipped; a non-array argument fails the
		// cast.
		List<HealthNews_Info> infoList = new ArrayList<HealthNews_Info>();
		JSONArray jsonArray = (JSONArray) json;
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject json_say = (JSONObject) jsonArray.get(i);
				HealthNews_Info nInfo = load(json_say);
				infoList.add(nInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return infoList;
	}

	// 保存一条通知到数据库/更新数据库中的通知
	public void setInfoToAppDB(HealthNews_Info info) {

		// 先判断通知是否存在
		List<HealthNews_Info> infos = getInfoListFromAppDB(info.getId());

		// For id 5 the lookup uses id=5; a null result is treated the same as an empty one.
		if (infos == null || infos.size() == 0) {
			// 不存在则新加到数据库中
			DbHelper.getInstance().save(info);
		} else {
			// 存在则在数据库中更新通知
			DbHelper.getInstance().update(info);
		}
	}

	public void updateInfoToAppDB(HealthNews_Info info) {
		DbHelper.getInstance().update(info);
	}

	public List<HealthNews_Info> getInfoListFromAppDB(Long id) {
		String strWhere = "id=" + id;
		List<HealthNews_Info> infolist = (List<HealthNews_Info>) DbHelper
				.getInstance().findList(HealthNews_Info.class, strWhere,
						"updated_at desc");
		return infolist;
	}

	// 获取所有通知
	public List<HealthNews_Info> getInfoListFromAppDB() {
		// Only rows with a positive id are returned, so an item stored with id -1 or 0 is left
		// out.
		String strWhere = " id>0 ";
		List<HealthNews_Info> infolist = (List<HealthNews_Info>) DbHelper
				.getInstance().findList(HealthNews_Info.class, strWhere,
						"updated_at desc");
		return infolist;
	}
}
