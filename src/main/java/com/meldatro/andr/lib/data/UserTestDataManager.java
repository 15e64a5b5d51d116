/*
 * Turns server JSON into UserTsetInfo records and saves them to the local database through
 * DbHelper, all through one lazily created instance. load builds one record and loadList applies
 * it to each element of a JSONArray. setListToAppDB passes each record to setInfoToAppDB, which
 * saves or updates it depending on whether a row with the same test_id exists. That lookup passes
 * the record's id as the test_id, which only matches because load fills both from the same JSON
 * key.
 */
package com.meldatro.andr.lib.data;

import com.torsadex.db.DbHelper;
import com.meldatro.andr.lib.common.JsonUtil;
import com.meldatro.andr.lib.model.UserTsetInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 用户测试信息维护管理类
 */
public class UserTestDataManager {
    /**
     * Shared instance, created on the first getInstanct call and reused afterwards.
     */
    private static UserTestDataManager um = null;

    public static UserTestDataManager getInstanct() {
        if (um == null) {
            um = new UserTestDataManager();
        }
        return um;
    }

    private UserTestDataManager() {
    }


    /**
     * 从JSON解析用户测试信息
     */
    public UserTsetInfo load(JSONObject json) {

        UserTsetInfo nInfo = new UserTsetInfo();

        // id and test_id both read the JSON "id" key, with -1 passed as the fallback, so a parsed
        // record always has equal id and test_id.
        nInfo.setId(JsonUtil.getInstance().getLong(json, "id", -1L));
        nInfo.setTest_id(JsonUtil.getInstance().getLong(json, "id", -1L));
        nInfo.setTitle(JsonUtil.getInstance().getString(json, "title", ""));
        nInfo.setContent(JsonUtil.getInstance().getString(json, "content", ""));

        // Both date fields use this pattern; a value in any other layout throws ParseException,
        // which is printed and leaves that date null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // isNull is true for a missing key and for JSON null alike, so either case leaves the date
        // unset without an exception.
        if (!json.isNull("created_at")) {
            try {
                nInfo.setCreated_at(sdf.parse(json.getString("created_at")));
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!json.isNull("updated_at")) {
            try {
                nInfo.setUpdated_at(sdf.parse(json.getString("updated_at")));
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return nInfo;
    }

    public List<UserTsetInfo> loadList(Object obj) {
        List<UserTsetInfo> userTsetInfos = new ArrayList<UserTsetInfo>();
        // obj must be a JSONArray or null; any other type throws ClassCastException here, before
        // the empty check.
        JSONArray jArray = (JSONArray) obj;
        if (jArray == null || jArray.length() == 0) {
            return userTsetInfos;
        }
        for (int i = 0; i < jArray.length(); i++) {
            try {
                // An element that is not a JSON object throws JSONException, which is printed and
                // skipped, so the result can be shorter than the array.
                JSONObject json = jArray.getJSONObject(i);
                UserTsetInfo info = load(json);
                if (info != null) {
                    userTsetInfos.add(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userTsetInfos;
    }


    /**
     * 保存测试信息，已存在则更新
     */
    public void setInfoToAppDB(UserTsetInfo info) {

        // Checks for an existing row by test_id using the record's id; with no match it inserts,
        // otherwise it updates.
        List<UserTsetInfo> infos = getInfoListFromAppDB(info.getId());
        if (infos == null || infos.size() == 0) {
            DbHelper.getInstance().save(info);
        } else {
            DbHelper.getInstance().update(info);
        }

    }

    public void setListToAppDB(List<UserTsetInfo> infos) {
        // A null or empty list returns without any database call.
        if (infos == null || infos.size() <= 0) {
            return;
        }
        for (int i = 0; i < infos.size(); i++) {
            setInfoToAppDB(infos.get(i));
        }
    }


    public void cleanFromApp() {
        DbHelper.getInstance().deleteAll(UserTsetInfo.class);
    }

    public void updateInfoToAppDB(UserTsetInfo info) {
        DbHelper.getInstance().update(info);
    }


    //按test_id获取
    public List<UserTsetInfo> getInfoListFromAppDB(Long test_id) {
        // Results are ordered by test_id descending, so duplicate rows for one test_id are all
        // returned together.
        String strWhere = "test_id=" + test_id;
        List<UserTsetInfo> infolist = (List<UserTsetInfo>) DbHelper.getInstance().findList(UserTsetInfo.class, strWhere, "test_id desc");
        return infolist;
    }


    //获取所有的测试信息
    public List<UserTsetInfo> getInfoListFromAppDB() {
        // Only rows with test_id above zero are returned, so a record saved with the -1 fallback
        // from load never appears here.
        String strWhere = " test_id>0 ";
        List<UserTsetInfo> infolist = (List<UserTsetInfo>) DbHelper.getInstance().findList(UserTsetInfo.class, strWhere, "test_id desc");
        return infolist;
    }

}
