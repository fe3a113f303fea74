/*
 * Registers the app with the WeChat open SDK and sends a WeChat authorization request. register
 * must run before login, because login uses the static api object that register creates.
 */
package com.belbenor.jilianshe.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class OpenWxUtils {



    private static final String APP_ID = "YOUR_WECHAT_APP_ID"; // 填写微信开放平台申请的应用ID



    static private IWXAPI api;

    public static void register(Context context){
        api = WXAPIFactory.createWXAPI(context, APP_ID,true);
        api.registerApp(APP_ID);
        // Each WeChat refresh broadcast re-registers the app id with the same api instance.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp(APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }


    public static void login(){
        SendAuth.Req req = new SendAuth.Req();
        // Asks for access to the user's profile. The state string is sent with the request and
        // returned in the response.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }


}
