/*
 * Gathers network helpers. The static methods read the active connection from ConnectivityManager,
 * and spellUrl joins a root path and a map into a query string. Requests go through Volley (GET
 * and form POST, all on one static queue) or AsyncHttpClient (multipart file POST). A caller sets
 * the callbacks on its NetUtil instance before sending, and responses read those fields when they
 * arrive. The body is converted into JsonModel for callBack, except in the simple GET, which hands
 * the raw JSONObject to call_SimpleBack. Failures show a toast and, when callBack_error is set,
 * pass it a short label.
 */
package com.meldatro.andr.lib.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.meldatro.andr.lib.model.JsonModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络功能集合类
 */
public class NetUtil {

    /**
     * Return values of getNetworkType; 0 stands for no active network.
     */
    public static final int NETTYPE_WIFI = 0x01;
    public static final int NETTYPE_CMWAP = 0x02;
    public static final int NETTYPE_CMNET = 0x03;

    /**
     * 检测当前手机网络是否连接
     * <p/>
     * true 网络打开，false 网络关闭
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Also true while a connection is still being set up; a null active network gives false.
        return ni != null && ni.isConnectedOrConnecting();
    }


    /**
     * 获取网络连接类型
     * <p/>
     * 0:无网络,1:wifi,2:cmwap,3:cmnet
     */
    public static int getNetworkType(Context context) {
        int netType = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        // For mobile, the extra info is the access point name. "CMNET" lowercases to "cmnet" and
        // gives 3, any other non-empty name gives 2, and a null or empty name leaves 0. Network
        // types other than mobile and Wi-Fi also return 0.
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = networkInfo.getExtraInfo();
            if (extraInfo != null && !extraInfo.equals("")) {
                if (extraInfo.toLowerCase().equals("cmnet")) {
                    netType = NETTYPE_CMNET;
                } else {
                    netType = NETTYPE_CMWAP;
                }
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = NETTYPE_WIFI;
        }
        return netType;
    }

    /**
     * 功能：接口url拼接函数,注意已经拼接好的url不支持二次拼接
     * <p/>
     * urlroot不为空
     */
    public String spellUrl(Context context, int i_rootPath, int i_dataPath, Map<String, Object> maps) {
        String S_rootPath = context.getResources().getString(i_rootPath);
        String S_dataPath = context.getResources().getString(i_dataPath);
        String JSONDataUrl = null;
        if (S_rootPath != null && S_dataPath != null) {
            JSONDataUrl = S_rootPath + S_dataPath;
            for (Map.Entry<String, Object> entry : maps.entrySet()) {

                if (false == JSONDataUrl.contains("?"))
                    JSONDataUrl += "?";
                JSONDataUrl += entry.getKey() + "=" + entry.getValue().toString() + "&";
            }
            //去除最后一个用于分隔的&
            if (JSONDataUrl.endsWith("&"))
                JSONDataUrl = JSONDataUrl.substring(0, JSONDataUrl.length() - 1);

            return JSONDataUrl;
        }
        return JSONDataUrl;
    }

    /**
     * Joins the same way as the resource version, but a null root returns null without reading the
     * map.
     */
    public String spellUrl(String S_rootPath, Map<String, Object> maps) {
        String JSONDataUrl = null;
        if (S_rootPath != null) {
            JSONDataUrl = S_rootPath;
            for (Map.Entry<String, Object> entry : maps.entrySet()) {

                if (false == JSONDataUrl.contains("?"))
                    JSONDataUrl += "?";
                JSONDataUrl += entry.getKey() + "=" + entry.getValue().toString() + "&";
            }
            //去除最后一个用于分隔的&
            if (JSONDataUrl.endsWith("&"))
                JSONDataUrl = JSONDataUrl.substring(0, JSONDataUrl.length() - 1);

            return JSONDataUrl;
        }
        return JSONDataUrl;
    }


    /******************* volley请求数据********************/

    //volley回调
    private INetCallBack callBack;
    /**
     * callBack_error is optional and null-checked at each use. callBack and call_SimpleBack are
     * called without a check, so whichever one a request uses must be set before its response
     * arrives.
     */
    private INetCallBack_Error callBack_error;
    private INetCall_SimpleBack call_SimpleBack;
    //所有实例共用一个请求队列
    private static RequestQueue requestQueue;

    //设置回调函数
    public void setCallBack(INetCallBack callBack) {
        // The listeners read these fields when a response arrives, not when the request is sent,
        // so setting a new callback in between redirects the result.
        this.callBack = callBack;
    }

    public void setCallBack_Simple(INetCall_SimpleBack callBack) {
        this.call_SimpleBack = callBack;
    }

    public void setCallBack_Error(INetCallBack_Error callBack) {
        this.callBack_error = callBack;
    }

    //所有请求共用的队列，第一次请求时创建
    private static RequestQueue queue(Context context) {
        // The queue is built from the application context, so it does not keep the caller's
        // activity alive.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    //结果转为JsonModel交给callBack；转换失败时提示，不回调
    private Response.Listener<JSONObject> modelListener(final Context context) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JsonModel _JsonModel = new JsonModel();
                try {
                    _JsonModel.convert2Obj(response);
                    // Volley delivers responses on the main thread, so callBack may update views
                    // directly.
                    callBack.postExec(_JsonModel);
                } catch (JSONException e) {
                    Toast.makeText(context, "数据异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        };
    }

    //网络错误：回调callBack_error（如已设置）并提示
    private Response.ErrorListener errorListener(final Context context) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callBack_error != null)
                    callBack_error.postExec("VolleyError");
                // The toast appears whether or not callBack_error is set.
                Toast.makeText(context, "网络或者服务器异常", Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * volley get请求，结果转为JsonModel
     */
    public void TransferData_Get(final Context context, String JSONDataUrl) {
        // Uses the one request queue, created on the first call. A response that fails conversion
        // shows a toast and calls no callback; a network error calls callBack_error, if set, with
        // "VolleyError".
        queue(context).add(new JsonObjectRequest(
                Request.Method.GET, JSONDataUrl, null, modelListener(context), errorListener(context)));
    }

    //得到jsonoject
    public void TransferData_Get_Simple(final Context context, String JSONDataUrl) {
        queue(context).add(new JsonObjectRequest(
                Request.Method.GET, JSONDataUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The JSONObject goes to call_SimpleBack unchanged, with no JsonModel conversion.
                call_SimpleBack.postExec(response);
            }
        }, errorListener(context)));
    }


    /**
     * Multipart upload of each file under its map key. A JSON error reports "JSONException" and a
     * failed request "onFailure" to callBack_error if set. If a file cannot be found, no request
     * is sent and "FileNotFoundException" goes to callBack_error if set.
     */
    public void TransferData_Post(final Context context, Map<String, File> files, String JSONDataUrl) {


        // params.put with a File throws FileNotFoundException for a missing file, so one bad entry
        // stops the loop before any request is sent.
        RequestParams params = new RequestParams();
        try {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }


            // A new AsyncHttpClient is made on each call; this path does not use the shared Volley
            // queue.
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(JSONDataUrl, params, new AsyncHttpResponseHandler() {

                //请求成功时调用
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    JsonModel _JsonModel = new JsonModel();
                    String str_responseBody = null;
                    JSONObject jsonResponse;
                    try {
                        // The body is decoded as UTF-8 before parsing, and callBack runs only when
                        // both the parse and the JsonModel conversion succeed.
                        str_responseBody = new String(responseBody, "UTF-8");
                        jsonResponse = new JSONObject(str_responseBody);
                        _JsonModel.convert2Obj(jsonResponse);
                        callBack.postExec(_JsonModel);
                    } catch (JSONException e) {
                        if (callBack_error != null)
                            callBack_error.postExec("JSONException");
                        Toast.makeText(context, "数据异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();

                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }

                //请求失败时调用
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Both an error status and a connection error end up here.
                    Toast.makeText(context, "请求失败！", Toast.LENGTH_LONG).show();
                    if (callBack_error != null)
                        callBack_error.postExec("onFailure");
                }
            });
        } catch (FileNotFoundException e) {
            Toast.makeText(context, "请求失败！", Toast.LENGTH_LONG).show();
            if (callBack_error != null)
                callBack_error.postExec("FileNotFoundException");
        }
    }

    /**
     * volley post请求：maps 的各项作为表单字段放在请求正文里（不拼进url），结果转为JsonModel；
     * 队列与回调同 TransferData_Get。
     */
    public void TransferData_Post_Form(final Context context, String JSONDataUrl, final Map<String, Object> maps) {
        queue(context).add(new StringRequest(
                Request.Method.POST, JSONDataUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The body text is parsed here and handed to the same listener the GET uses. A
                    // JsonModel conversion error shows its toast there, while a body that is not
                    // JSON shows its toast here; neither case calls callBack.
                    modelListener(context).onResponse(new JSONObject(response));
                } catch (JSONException e) {
                    Toast.makeText(context, "数据异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, errorListener(context)) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as an encoded form body. String.valueOf turns a null value
                // into the text "null", so {id=5, note=null} sends id=5 and note=null.
                Map<String, String> params = new HashMap<String, String>();
                for (Map.Entry<String, Object> entry : maps.entrySet())
                    params.put(entry.getKey(), String.valueOf(entry.getValue()));
                return params;
            }
        });
    }
}
