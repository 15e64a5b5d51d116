/*
 * Converts health news detail JSON from the server into HealthNewsDetail_Info objects, and stores
 * or reads them through the shared DbHelper. loadList casts its argument to a JSONArray and runs
 * load on each element, so a parsed array can be passed straight in. The results can then be
 * handed one at a time to setInfoToAppDB. That method chooses between save and update by first
 * querying rows with the same id, and both read methods order rows by updated_at, newest first.
 * One instance is created on the first getInstanct call and reused after that.
 */
package com.meldatro.andr.lib.data;

import com.torsadex.db.DbHelper;
import com.meldatro.andr.lib.common.JsonUtil;
import com.meldatro.andr.lib.model.HealthNewsDetail_Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthNewsDetailDataManager {
	private static HealthNewsDetailDataManager instance = null;
	public static HealthNewsDetailDataManager getInstanct() {
		if (instance == null) {
			instance = new HealthNewsDetailDataManager();
		}
		return instance;
	}
	private HealthNewsDetailDataManager() {
	}
	public   HealthNewsDetail_Info load(JSONObject json) {
		HealthNewsDetail_Info nInfo = new HealthNewsDetail_Info();
		// Both id and notify_id read the same "id" key with the same -1 default, so the two fields
		// always hold the same value.
		nInfo.setId(JsonUtil.getInstance().getLong(json, "id", -1L));
		nInfo.setNotify_id(JsonUtil.getInstance().getLong(json, "id", -1L));
		nInfo.setSort(JsonUtil.getInstance().getInt(json, "sort", -1));
		nInfo.setContent(JsonUtil.getInstance().getString(json, "content", ""));
		@SuppressWarnings("unused")
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		nInfo.setCreated_at(JsonUtil.getInstance().getDate(json, "created_at"));
		nInfo.setUpdated_at(JsonUtil.getInstance().getDate(json, "updated_at"));
		nInfo.setImage_url( JsonUtil.getInstance().getString(json,"image_url", ""));

		return nInfo;
	}

	public  List<HealthNewsDetail_Info> loadList(Object json) {
		List<HealthNewsDetail_Info> infoList = new ArrayList<HealthNewsDetail_Info>();
		JSONArray jsonArray = (JSONArray) json;

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json_say;
			try {
				json_say = (JSONObject) jsonArray.get(i);
				// A JSONException from get is printed and that element skipped, so the returned
				// list can be shorter than the array.
				HealthNewsDetail_Info nInfo = load(json_say);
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

	public   void setInfoToAppDB(HealthNewsDetail_Info info) {
		// Looking up by id first keeps repeated calls from adding a second row: a null or empty
		// result means save, anything else means update.
		List<HealthNewsDetail_Info> infos = getInfoListFromAppDB(info.getId());
		if (infos == null || infos.size() == 0) {
			DbHelper.getInstance().save(info);
		} else {
			DbHelper.getInstance().update(info);
		}
	}

	public   void updateInfoToAppDB(HealthNewsDetail_Info info) {
		DbHelper.getInstance().update(info);

	}
	/**
	 * 从数据库中获取一条数据
	 */
	public   List<HealthNewsDetail_Info> getInfoListFromAppDB(Long id) {
		String strWhere = "id=" + id;
		@SuppressWarnings("unchecked")
		List<HealthNewsDetail_Info> infolist = (List<HealthNewsDetail_Info>) DbHelper
				.getInstance().findList(HealthNewsDetail_Info.class, strWhere,
						"updated_at desc");
		return infolist;
	}
	public   List<HealthNewsDetail_Info> getInfoListFromAppDB() {
		// Requiring id>0 leaves out rows that hold the -1 default that load passes to getLong.
		String strWhere = " id>0 ";
		@SuppressWarnings("unchecked")
		List<HealthNewsDetail_Info> infolist = (List<HealthNewsDetail_Info>) DbHelper
				.getInstance().findList(HealthNewsDetail_Info.class, strWhere,
						"updated_at desc");
		return infolist;
	}
}
