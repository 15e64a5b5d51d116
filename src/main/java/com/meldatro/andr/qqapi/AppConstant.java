/*
 * Holds the QQ app id that QQEntryActivity passes to Tencent.createInstance.
 */
package com.meldatro.andr.qqapi;

public class AppConstant {

    public static String APP_ID = "YOUR_QQ_APP_ID";

}
