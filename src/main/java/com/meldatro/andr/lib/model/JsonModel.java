/*
 * Holds a server reply that convert2Obj unpacks from a JSONObject: a result code, message, error
 * text, a main data value and two reserve values. The data values keep whatever type org.json
 * returns, so callers cast them, for example passing get_data to a list loader that expects a
 * JSONArray.
 */
package com.meldatro.andr.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json消息数据类
 */
public class JsonModel {
    /**
     * Boxed so get_resultCode returns null when the reply had no resultCode, even though the
     * setter takes an int.
     */
    private Integer _resultCode;
    //显示消息
    private String _message;
    //错误消息
    private String _error;
    //返回数据
    private Object _data;
    //备用数据
    private Object _dataReserve1;
    //备用数据
    private Object _dataReserve2;

    public Object get_dataReserve2() {
        return _dataReserve2;
    }

    public void set_dataReserve2(Object _dataReserve) {
        this._dataReserve2 = _dataReserve;
    }

    public Object get_dataReserve1() {
        return _dataReserve1;
    }

    public void set_dataReserve1(Object _dataReserve) {
        this._dataReserve1 = _dataReserve;
    }

    public Integer get_resultCode() {
        return _resultCode;
    }

    public void set_resultCode(int _resultCode) {
        this._resultCode = _resultCode;
    }

    public String get_message() {
        return _message;
    }

    public void set_message(String _message) {
        this._message = _message;
    }

    public String get_error() {
        return _error;
    }

    public void set_error(String _error) {
        this._error = _error;
    }

    public Object get_data() {
        return _data;
    }

    public void set_data(Object _data) {
        this._data = _data;
    }

    //从JSON转化
    public void convert2Obj(JSONObject json) throws JSONException {
        if (!json.isNull("resultCode"))
            set_resultCode(json.getInt("resultCode"));
        if (!json.isNull("message"))
            set_message(json.getString("message"));
        if (!json.isNull("error"))
            set_error(json.getString("error"));
        // json.get returns the raw value, such as a JSONObject, JSONArray, String or Number,
        // without conversion.
        if (!json.isNull("data"))
            set_data(json.get("data"));
        if (!json.isNull("dataReserve1"))
            set_dataReserve1(json.get("dataReserve1"));
        if (!json.isNull("dataReserve2"))
            set_dataReserve2(json.get("dataReserve2"));

    }

}
