// Stand-in for the QQ SDK (com.tencent.tauth), which no registry here serves: a sign-in and share service that is
// not rebuilt. Its login answers onComplete with a made-up openid and access_token ("qq-" + openid, so the stand-in
// server can tell the openid from it); its share answers onComplete. Both answer on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static void setIsPermissionGranted(boolean granted) {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Answers as QQ would after the user agreed: openid, access_token and expires_in. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        String openid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", openid);
            response.put("access_token", "qq-" + openid);
            response.put("expires_in", 7776000);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(response));
        return 0;
    }

    /** Answers as QQ would after the share was sent. */
    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(response));
    }

    /** The stand-in answers at once, so no activity result is ever pending. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
