/*
 * Callback that NetUtil calls with a response already converted to JsonModel.
 */
package com.meldatro.andr.lib.common;

import com.meldatro.andr.lib.model.JsonModel;

/**
 * JsonModel回调类
 */
public interface INetCallBack {
    public void postExec(JsonModel model);
}
