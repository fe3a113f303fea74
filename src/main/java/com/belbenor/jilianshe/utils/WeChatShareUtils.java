package com.belbenor.jilianshe.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.belbenor.jilianshe.config.Config;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares web links to WeChat through the OpenSDK, registered with Config.WX_APPID.
 */
public class WeChatShareUtils {
    /**
     * WeChat rejects thumbnails over 32 KB, so the thumb is scaled to this size first.
     */
    private static final int THUMB_SIZE = 150;
    private static WeChatShareUtils instance;
    private IWXAPI api;

    private WeChatShareUtils(Context context) {
        api = WXAPIFactory.createWXAPI(context, Config.WX_APPID, true);
        api.registerApp(Config.WX_APPID);
    }

    public static WeChatShareUtils getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatShareUtils(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Sends a web page card. scene is SendMessageToWX.Req.WXSceneSession (0, a chat) or
     * WXSceneTimeline (1, Moments).
     */
    public void shareUrl(String url, String title, Bitmap thumb, String description, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }
}
