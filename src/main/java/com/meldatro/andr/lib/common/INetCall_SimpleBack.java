/*
 * Callback that NetUtil calls with the raw JSONObject of a GET response.
 */
package com.meldatro.andr.lib.common;

import org.json.JSONObject;

/**
 * jsonobject回调类
 */
public interface INetCall_SimpleBack {
    public void postExec(JSONObject o);
}
