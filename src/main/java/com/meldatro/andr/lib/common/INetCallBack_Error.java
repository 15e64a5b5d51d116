/*
 * Callback that NetUtil calls with a short error label, such as "VolleyError".
 */
package com.meldatro.andr.lib.common;

/**
 * 错误回调类
 */
public interface INetCallBack_Error {
    public void postExec(String err);
}
