/*
 * Turns one app-release JSON object into a new AppReleaseInfo; the single instance keeps no state,
 * so each loadAppRelease call builds a fresh object.
 */
package com.meldatro.andr.lib.data;

import com.meldatro.andr.lib.common.JsonUtil;
import com.meldatro.andr.lib.model.AppReleaseInfo;

import org.json.JSONObject;

public class AppReleaseDataManager {
	
	private static AppReleaseDataManager instance = null;
	    
	/**
	 * Built on the first call and reused afterwards; the private constructor makes this the only
	 * way in.
	 */
	public static AppReleaseDataManager getInstanct() {
	    if (instance == null) {
	      instance = new AppReleaseDataManager();
	    }
	    return instance;
	}
	
	private AppReleaseDataManager(){
		
	}
	
	public AppReleaseInfo loadAppRelease(JSONObject json){
		AppReleaseInfo data = new AppReleaseInfo();
		// Numbers are read with -1 and text with an empty string as the default; both dates are
		// read with no default.
		data.setId(JsonUtil.getInstance().getLong(json, "id", -1));
		
		data.setVersion_name(JsonUtil.getInstance().getString(json, "version_name", ""));
		
		data.setVersion_code(JsonUtil.getInstance().getInt(json, "version_code", -1));
		
		data.setVersion_note(JsonUtil.getInstance().getString(json, "version_note", ""));
		
		data.setUpdate_url(JsonUtil.getInstance().getString(json, "update_url", ""));
		
		data.setApp_type(JsonUtil.getInstance().getInt(json, "app_type", -1));
		
		data.setCreated_at(JsonUtil.getInstance().getDate(json, "created_at"));
		
		data.setUpdated_at(JsonUtil.getInstance().getDate(json, "updated_at"));
		
		return data;
	}
}
