/*
 * Builds doctor data from server JSON: loadDoctor fills one DoctorInfo from an object, and
 * loadList turns an array into SortModel entries for a letter-indexed list. Each entry gets a
 * one-character sort key from the first character of the CharacterParser spelling of the doctor's
 * name, uppercased.
 */
package com.meldatro.andr.lib.data;

import com.meldatro.andr.lib.common.JsonUtil;
import com.meldatro.andr.lib.model.DoctorInfo;
import com.meldatro.andr.sortlistview.CharacterParser;
import com.meldatro.andr.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorDataManager {

    private static DoctorDataManager instance = null;
    
    public static DoctorDataManager getInstanct() {
        if (instance == null) {
          instance = new DoctorDataManager();
        }
        return instance;
    }
    
    private DoctorDataManager(){
    	
    }
    

	/**
	 * Replaced with a new parser on every loadList call; loadDoctor does not use it.
	 */
	CharacterParser characterParser;

	public DoctorInfo loadDoctor(JSONObject json_doctor) {
		DoctorInfo doctorInfo = new DoctorInfo();
		// Each key is copied only when present and not null, otherwise the DoctorInfo default
		// stays; a JSONException leaves the later fields unset but the object is still returned.
		try {
			if (!json_doctor.isNull("id"))
				doctorInfo.setDoctod_id(json_doctor.getLong("id"));
			if (!json_doctor.isNull("name"))
				doctorInfo.setDoctod_name(json_doctor.getString("name"));
			if (!json_doctor.isNull("skill"))
				doctorInfo.setSkill(json_doctor.getString("skill"));
			if (!json_doctor.isNull("description"))
				doctorInfo.setDescription(json_doctor.getString("description"));
			if (!json_doctor.isNull("hospital_name"))
				doctorInfo
						.setHospital_name(json_doctor.getString("hospital_name"));
			if (!json_doctor.isNull("position_name"))
				doctorInfo.setPosition_name(json_doctor
						.getString("position_name"));
			if (!json_doctor.isNull("gender"))
				doctorInfo.setGender(json_doctor.getInt("gender"));

			if (!json_doctor.isNull("image_url"))
				doctorInfo.setImage(json_doctor.getString("image_url"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return doctorInfo;
	}

	public List<SortModel> loadList(Object json) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();
		characterParser = new CharacterParser();

		JSONArray jsonArray = (JSONArray) json;
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject doctor = (JSONObject) jsonArray.get(i);

				SortModel sm = new SortModel();
				// id, user_id and the sort name are read with get, so a missing key throws
				// JSONException and the whole element is skipped; the other fields go through
				// JsonUtil with empty-string defaults.
				sm.setDoctor_id(Long.valueOf(doctor.get("id").toString()));

				sm.setUser_id(Long.valueOf(doctor.get("user_id").toString()));
				sm.setDoctor_address(JsonUtil.getInstance().getString(doctor,
						"hospital_name", ""));
				sm.setDoctor_job(JsonUtil.getInstance().getString(doctor,
						"position_name", ""));
				sm.setDoctor_skill(JsonUtil.getInstance().getString(doctor,
						"skill", ""));// 获取医生擅长领域
				sm.setDoctor_pic(JsonUtil.getInstance().getString(doctor,
						"image_url", ""));// 获取头像地址
				// The sort key appends # to the spelling before taking its first character; a
				// spelling of li gives li#, then L.
				sm.setName(JsonUtil.getInstance().getString(doctor, "name", ""));
				// 汉字转换成拼音
				String sortString = (characterParser
						.getSelling(doctor.get("name").toString()) + "#").substring(0,
								1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					// Sort keys are only a single letter A to Z or "#". A name whose spelling
					// starts with "z" gets "Z", and one starting with a digit, or an empty name, is
					// grouped under "#".
					sm.setSortLetters(sortString.toUpperCase());
				} else {

					sm.setSortLetters("#");
				}

				filterDateList.add(sm);

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		return filterDateList;
	}

    
}
