/*
 * Sends the app's requests through AsyncHttpClient: a GET with a query string, a form POST, and
 * two multipart file uploads. Each request carries the stored token in a "token" header. Each
 * reply is routed the same way onto an HttpCallBack: HTTP 401 or a body code of 401 clears the
 * stored token and user info and calls login, body code 1 calls success, and anything else calls
 * fail with JSON whose "msg" is filled in when missing. Each branch then calls complete, so
 * callers can end their loading state there. A new client is built for each call.
 */
package com.belbenor.jilianshe.http;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.belbenor.jilianshe.config.Config;
import com.belbenor.jilianshe.utils.LocalStorageUtils;
import com.belbenor.jilianshe.utils.MyLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class Http {

    private static final String TAG = "mHttp";

    /**
     * get方式请求
     */
    public static void getAsync(final Context context, String queryString, HashMap<String, Object> queryData, final HttpCallBack httpCallBack) {

        // A null map counts as no parameters, so the bare path is requested.
        if (queryData == null) {
            queryData = new HashMap<>();
        }
        StringBuilder sBuilder = new StringBuilder(queryString);
        // The first key is preceded by "?" and each later one by "&": keys a=1 and b=2 on "/list"
        // give "/list?a=1&b=2", in HashMap iteration order. Each value is appended as its string
        // form.
        int index = 0;
        for (String key : queryData.keySet()) {
            if (index == 0) {
                sBuilder.append("?").append(key).append("=").append(queryData.get(key));
            } else {
                sBuilder.append("&").append(key).append("=").append(queryData.get(key));
            }
            index++;
        }
        String urlQueryString = sBuilder.toString();
        String token = LocalStorageUtils.getToken(context);
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("token", token);
        // The path is appended to Config.SITE_URL unchanged; uploadFile adds its own "/" before
        // the upload path.
        String url = Config.SITE_URL + urlQueryString;
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed reply with 401 is handled like a body code of 401. Other statuses
                // except 200 get a fixed server-error message, and a 200 that still arrives here
                // has its body parsed and passed to fail.
                if (statusCode == 401) {
                    // Token and stored user info are cleared before login() runs, so the callback
                    // already sees the logged-out state.
                    LocalStorageUtils.setToken(context, "");
                    LocalStorageUtils.setMyUserInfo(context, null);
                    httpCallBack.login();
                    httpCallBack.complete();
                } else if (statusCode != 200) {
                    // For statuses other than 200 and 401 the server body is dropped and fail
                    // receives a new object holding only the fixed "msg".
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("msg", "服务器内部错误");
                    httpCallBack.fail(jsonObject.toJSONString());
                    httpCallBack.complete();
                } else {
                    JSONObject jsonObject = JSONObject.parseObject(responseString);
                    String msg = jsonObject.getString("msg");
                    if (msg == null || msg.isEmpty()) {
                        jsonObject.put("msg", "服务端返回错误");
                    }
                    httpCallBack.fail(jsonObject.toJSONString());
                    httpCallBack.complete();
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, String responseString) {
                // The body is parsed before the code is checked; a missing or empty "msg" is
                // filled with a fixed server-error text so fail gets a message to show.
                JSONObject jsonObject = JSONObject.parseObject(responseString);
                String msg = jsonObject.getString("msg");
                if (msg == null || msg.isEmpty()) {
                    jsonObject.put("msg", "服务端返回错误");
                }
                // getIntValue yields 0 when "code" is absent, which is neither 401 nor 1 and so
                // goes to fail.
                int code = jsonObject.getIntValue("code");
                // Either check logs out: HTTP 200 with a body of {"code":401} clears the session
                // just as an HTTP 401 does.
                if (i == 401 || code == 401) {
                    LocalStorageUtils.setToken(context, "");
                    LocalStorageUtils.setMyUserInfo(context, null);
                    httpCallBack.login();
                    httpCallBack.complete();
                } else if (code == 1) {
                    // success receives the raw response text, not the object with "msg" filled in.
                    httpCallBack.success(responseString);
                    httpCallBack.complete();
                } else {
                    httpCallBack.fail(jsonObject.toJSONString());
                    httpCallBack.complete();
                }
            }
        });
    }

    /**
     * post方式请求
     */
    public static void postAsync(final Context context, String queryString, HashMap<String, Object> data, final HttpCallBack httpCallBack) {
        // Same null handling as getAsync: no map means an empty form.
        HashMap<String, Object> postData;
        if (data != null) {
            postData = data;
        } else {
            postData = new HashMap<>();
        }
        // Each map entry becomes one form field through RequestParams.put.
        RequestParams params = new RequestParams();
        for (String key : postData.keySet()) {
            params.put(key, postData.get(key));
        }
        String token = LocalStorageUtils.getToken(context);
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("token", token);
        String url = Config.SITE_URL + queryString;
        // Replies go through the same routing as in getAsync: 401 logs out, code 1 succeeds,
        // anything else fails, and complete follows each.
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (statusCode == 401) {
                    LocalStorageUtils.setToken(context, "");
                    LocalStorageUtils.setMyUserInfo(context, null);
                    httpCallBack.login();
                    httpCallBack.complete();
                } else if (statusCode != 200) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("msg", "服务器内部错误");
                    httpCallBack.fail(jsonObject.toJSONString());
                    httpCallBack.complete();
                } else {
                    JSONObject jsonObject = JSONObject.parseObject(responseString);
                    String msg = jsonObject.getString("msg");
                    if (msg == null || msg.isEmpty()) {
                        jsonObject.put("msg", "服务端返回错误");
                    }
                    httpCallBack.fail(jsonObject.toJSONString());
                    httpCallBack.complete();
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, String responseString) {
                JSONObject jsonObject = JSONObject.parseObject(responseString);
                String msg = jsonObject.getString("msg");
                if (msg == null || msg.isEmpty()) {
                    jsonObject.put("msg", "服务端返回错误");
                }
                int code = jsonObject.getIntValue("code");
                if (i == 401 || code == 401) {
                    LocalStorageUtils.setToken(context, "");
                    LocalStorageUtils.setMyUserInfo(context, null);
                    httpCallBack.login();
                    httpCallBack.complete();
                } else if (code == 1) {
                    httpCallBack.success(responseString);
                    httpCallBack.complete();
                } else {
                    httpCallBack.fail(jsonObject.toJSONString());
                    httpCallBack.complete();
                }
            }
        });
    }

    public interface UploadCallBack {
        void success(String substring, String url);

        void fail(String message);

        void complete();
    }

    /**
     * 上传文件
     */
    public static void uploadFile(final Context context, HashMap<String, Object> data, String filePath, final HttpCallBack httpCallBack) {
        // The map is read directly here, so data must not be null, unlike getAsync and postAsync,
        // which substitute an empty map.
        RequestParams params = new RequestParams();
        for (String key : data.keySet()) {
            params.put(key, data.get(key));
        }
        File file = new File(filePath);
        // The file is attached as "file" only when it exists and has content; otherwise the form
        // fields are sent alone. A FileNotFoundException is printed and the request still goes
        // out.
        if (file.exists() && file.length() > 0) {
            try {
                params.put("file", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        String token = LocalStorageUtils.getToken(context);
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("token", token);
        // The upload goes to Config.UPLOAD_URL under Config.SITE_URL, joined with a "/".
        String url = Config.SITE_URL + "/" + Config.UPLOAD_URL;
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (statusCode == 401) {
                    LocalStorageUtils.setToken(context, "");
                    LocalStorageUtils.setMyUserInfo(context, null);
                    httpCallBack.login();
                    httpCallBack.complete();
                } else if (statusCode != 200) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("msg", "服务器内部错误");
                    httpCallBack.fail(jsonObject.toJSONString());
                    httpCallBack.complete();
                } else {
                    JSONObject jsonObject = JSONObject.parseObject(responseString);
                    String msg = jsonObject.getString("msg");
                    if (msg == null || msg.isEmpty()) {
                        jsonObject.put("msg", "服务端返回错误");
                    }
                    httpCallBack.fail(jsonObject.toJSONString());
                    httpCallBack.complete();
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, String responseString) {
                JSONObject jsonObject = JSONObject.parseObject(responseString);
                String msg = jsonObject.getString("msg");
                if (msg == null || msg.isEmpty()) {
                    jsonObject.put("msg", "服务端返回错误");
                }
                int code = jsonObject.getIntValue("code");
                if (i == 401 || code == 401) {
                    LocalStorageUtils.setToken(context, "");
                    LocalStorageUtils.setMyUserInfo(context, null);
                    httpCallBack.login();
                    httpCallBack.complete();
                } else if (code == 1) {
                    // Unlike the other methods, success receives the re-serialized object with
                    // "msg" filled in, and fail receives only the "msg" text rather than JSON.
                    httpCallBack.success(jsonObject.toJSONString());
                    httpCallBack.complete();
                } else {
                    httpCallBack.fail(jsonObject.getString("msg"));
                    httpCallBack.complete();
                }
            }
        });
    }

    /**
     * 上传文件
     */
    public static void uploadFileForChat(final Context context, HashMap<String, Object> data, String filePath, final HttpCallBack httpCallBack) {
        RequestParams params = new RequestParams();
        for (String key : data.keySet()) {
            params.put(key, data.get(key));
        }
        // Same rule as uploadFile: an empty or missing file leaves only the form fields in the
        // request.
        File file = new File(filePath);
        if (file.exists() && file.length() > 0) {
            try {
                params.put("file", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        String token = LocalStorageUtils.getToken(context);
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("token", token);
        // Chat uploads use the full URL in Config.UPLOAD_URL_CHAT, not a path under SITE_URL.
        String url = Config.UPLOAD_URL_CHAT;
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (statusCode == 401) {
                    LocalStorageUtils.setToken(context, "");
                    LocalStorageUtils.setMyUserInfo(context, null);
                    httpCallBack.login();
                    httpCallBack.complete();
                } else if (statusCode != 200) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("msg", "服务器内部错误");
                    httpCallBack.fail(jsonObject.toJSONString());
                    httpCallBack.complete();
                } else {
                    JSONObject jsonObject = JSONObject.parseObject(responseString);
                    String msg = jsonObject.getString("msg");
                    if (msg == null || msg.isEmpty()) {
                        jsonObject.put("msg", "服务端返回错误");
                    }
                    httpCallBack.fail(jsonObject.toJSONString());
                    httpCallBack.complete();
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, String responseString) {
                JSONObject jsonObject = JSONObject.parseObject(responseString);
                String msg = jsonObject.getString("msg");
                if (msg == null || msg.isEmpty()) {
                    jsonObject.put("msg", "服务端返回错误");
                }
                int code = jsonObject.getIntValue("code");
                if (i == 401 || code == 401) {
                    LocalStorageUtils.setToken(context, "");
                    LocalStorageUtils.setMyUserInfo(context, null);
                    httpCallBack.login();
                    httpCallBack.complete();
                } else if (code == 1) {
                    // The raw reply is logged before success receives it unchanged.
                    MyLog.h("上传成功："+responseString);
                    httpCallBack.success(responseString);
                    httpCallBack.complete();
                } else {
                    httpCallBack.fail(jsonObject.toJSONString());
                    httpCallBack.complete();
                }
            }
        });
    }
}
