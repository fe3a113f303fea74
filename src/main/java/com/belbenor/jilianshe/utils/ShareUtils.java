/*
 * Shares a link to WeChat or QQ and reports a finished share to the server. The overloads without
 * a url first fetch the link from HttpUtil.getShareData, reading data.url from the response, and
 * then share in its success callback. The WeChat paths build the thumbnail by drawing the logo
 * drawable onto an ARGB_8888 bitmap of its intrinsic size, or by snapshotting a view. They pass it
 * to WeChatShareUtils.shareUrl with a fixed title: shareToWx passes 1 as the last argument and
 * shareToWxFriend passes 0. handShareSuccess puts the server's reward into static fields of
 * TaskCenterActivity.
 */
package com.belbenor.jilianshe.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.TaskCenterActivity;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class ShareUtils {

    /**
     * Public and static. No method in this class reads or writes it.
     */
    public static boolean isSharingSuccess = false;


    /**
     * Shares with the fixed description "快下载一起玩吧". Nothing happens unless the share-data request
     * succeeds.
     */
    public static void shareToWx(Context context){

        HttpUtil.getShareData(context, new HttpCallBackImp<JSONObject>(){
            @Override
            public void success(JSONObject jsonObject) {
                super.success(jsonObject);
                String url = jsonObject.getJSONObject("data").getString("url");
                Drawable drawable = context.getResources().getDrawable(R.drawable.logo);
                // The drawable is rendered into a bitmap of its own intrinsic size, because
                // shareUrl takes a Bitmap and not a Drawable.
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
                drawable.draw(canvas);
                WeChatShareUtils.getInstance(context).shareUrl(url,"星友汇",bitmap,"快下载一起玩吧",1);
            }
        });


    }
    /**
     * Needs no network call: the caller supplies the url and description, and the share is sent
     * immediately.
     */
    public static void shareToWx(Context context,String url,String describ){

        Drawable drawable = context.getResources().getDrawable(R.drawable.logo);// 最终分享的图片其实是bitmap
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
        drawable.draw(canvas);
        WeChatShareUtils.getInstance(context).shareUrl(url,"星友汇",bitmap,describ,1);
    }

    public static void shareToWxFriend(Context context){
        HttpUtil.getShareData(context, new HttpCallBackImp<JSONObject>(){
            @Override
            public void success(JSONObject jsonObject) {
                super.success(jsonObject);
                String url = jsonObject.getJSONObject("data").getString("url");
                Drawable drawable = context.getResources().getDrawable(R.drawable.logo);// 最终分享的图片其实是bitmap
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
                drawable.draw(canvas);
                WeChatShareUtils.getInstance(context).shareUrl(url,"星友汇",bitmap,"快下载一起玩吧",0);
            }
        });


    }
    /**
     * Same as the fetched variant with 0 as the last argument, but with the caller's url and
     * description and no request.
     */
    public static void shareToWxFriend(Context context, String url,String describ){

        Drawable drawable = context.getResources().getDrawable(R.drawable.logo);// 最终分享的图片其实是bitmap
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
        drawable.draw(canvas);
        WeChatShareUtils.getInstance(context).shareUrl(url,"星友汇",bitmap,describ,0);
    }

    /**
     * The view is snapshotted when the share-data response arrives, not when this method is
     * called, so the image shows the view's state at that later moment.
     */
    public static void shareToWxFriend(Context context,View view){
        HttpUtil.getShareData(context, new HttpCallBackImp<JSONObject>(){
            @Override
            public void success(JSONObject jsonObject) {
                super.success(jsonObject);
                String url = jsonObject.getJSONObject("data").getString("url");
                Bitmap bitmap =  ShareUtils.getBitmapFromView(view);
                WeChatShareUtils.getInstance(context).shareUrl(url,"星友汇",bitmap,"快下载一起玩吧",0);
            }
        });


    }


    /**
     * Uses the view's current width and height. A view with zero width or height makes
     * createBitmap throw IllegalArgumentException. The layout call places the view at 0,0 with its
     * own size before it draws into the canvas.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        view.layout(0, 0, view.getWidth(), view.getHeight());
        view.draw(canvas);
        return bmp;
    }

    /**
     * Creates a new Tencent instance for every share, and the share result is delivered to the
     * caller's iUiListener. No share happens unless the share-data request succeeds.
     */
    public static void shareToQQ(Activity activity,IUiListener iUiListener){
        HttpUtil.getShareData(activity, new HttpCallBackImp<JSONObject>(){
            @Override
            public void success(JSONObject jsonObject) {
                super.success(jsonObject);
                Tencent.setIsPermissionGranted(true);
                String url = jsonObject.getJSONObject("data").getString("url");
                Tencent.setIsPermissionGranted(true);
                Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
                Bundle bundle = new Bundle();

                bundle.putInt("req_type", 1);
                bundle.putString("title", "星友汇");
                bundle.putString("summary", "快下载一起玩吧");
                bundle.putString("targetUrl", url);
                bundle.putString("imageUrl", "https://static.example/assets/img/logo.png");

                mTencent.shareToQQ(activity, bundle, iUiListener);
            }
        });

    }

    /**
     * Reports a completed share to the server. The reward it answers ({"data":{"money","score"}})
     * is kept for the task centre, which shows it the next time it comes to the front.
     */
    public static void handShareSuccess(Context context){
        HttpUtil.shareToServer(context, new HttpCallBackImp<JSONObject>(){
            @Override
            public void success(JSONObject jsonObject) {
                super.success(jsonObject);
                // Both values are read as strings from data. The dialog flag is set last, after
                // the amounts it will display are in place.
                TaskCenterActivity.shareMoney = jsonObject.getJSONObject("data").getString("money");
                TaskCenterActivity.shareScore = jsonObject.getJSONObject("data").getString("score");
                TaskCenterActivity.isShowShareSuccessDialog = true;
            }
        });
    }
}
