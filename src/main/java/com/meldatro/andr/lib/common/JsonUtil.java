/*
 * Reads typed values out of an org.json JSONObject without throwing. The int, long and string
 * getters return the caller's default for a missing key or JSON null. On a conversion error they
 * print the stack trace and keep the default. The two date getters parse the value's text with a
 * fixed pattern and return null for a missing, empty or unparsable value. One shared instance is
 * created lazily.
 */
package com.meldatro.andr.lib.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json处理通用类
 */
public final class JsonUtil {
    private static JsonUtil jsonUtil;

    public static synchronized JsonUtil getInstance() {
        if (jsonUtil == null) {
            jsonUtil = new JsonUtil();
        }
        return jsonUtil;
    }

    public int getInt(JSONObject jsonObject, String key, int nullValue) {
        int returnValue = nullValue;
        try {
            // A numeric string converts, so {"n":"12"} gives 12, while {"n":"x"} throws inside
            // getInt and the default is returned.
            if (jsonObject.isNull(key) || jsonObject.has(key) == false
                    || jsonObject.get(key) == null)
                ;
            else
                returnValue = jsonObject.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    public long getLong(JSONObject jsonObject, String key, long nullValue) {
        long returnValue = nullValue;
        try {
            if (jsonObject.isNull(key) || jsonObject.has(key) == false
                    || jsonObject.get(key) == null)
                ;
            else
                returnValue = jsonObject.getLong(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    public String getString(JSONObject jsonObject, String key, String nullValue) {
        String returnValue = nullValue;
        try {
            // getString turns non-string values into text, so {"n":5} gives "5".
            if (jsonObject.isNull(key) || jsonObject.has(key) == false
                    || jsonObject.get(key) == null)
                ;
            else
                returnValue = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            LogTM.I("test", "error" + key);
        }
        return returnValue;
    }

    //jsonObject 日期转换
    public Date getDate(JSONObject jsonObject, String key) {
        Date date = null;

        // Built per call because SimpleDateFormat holds parse state and is not thread-safe; it
        // parses in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        if (jsonObject.isNull(key) == false) {
            try {
                String dateString = jsonObject.get(key).toString();

                if (!dateString.equals("")) {
                    try {
                        date = sdf.parse(dateString);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return date;
    }

    //jsonObject 日期转换无ss
    public Date getDateNoss(JSONObject jsonObject, String key) {
        Date date = null;

        // parse ignores trailing text, so a value that has seconds still parses here with the
        // seconds dropped, while a value without seconds fails getDate's pattern and yields null
        // there.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        if (jsonObject.isNull(key) == false) {
            try {
                String dateString = jsonObject.get(key).toString();

                if (!dateString.equals("")) {
                    try {
                        date = sdf.parse(dateString);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return date;
    }

}
