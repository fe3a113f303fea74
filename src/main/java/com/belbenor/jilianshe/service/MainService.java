/*
 * A background service that keeps one chat websocket alive and loads emoji drawables. onCreate
 * stores the context statically, opens the socket, builds the ping frame, starts the heartbeat
 * timer and fetches the emoji list. Each incoming message refreshes the last-heard time and is
 * handed to SocketUtil.onMessage. The heartbeat reconnects when nothing has arrived for 30 s, and
 * a closed socket reconnects after 10 s unless the service has been destroyed. The socket, client,
 * context and emoji map are static, so SocketUtil and other code reach them without binding to the
 * service.
 */
package com.belbenor.jilianshe.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.belbenor.jilianshe.config.Config;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.Emoji;
import com.belbenor.jilianshe.http.entity.RegMobileCallBackUserInfoEntity;
import com.belbenor.jilianshe.utils.LocalStorageUtils;
import com.belbenor.jilianshe.utils.MyLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class MainService extends Service {

    private static final String SERVICE_ID = "MainService";

    /**
     * Replaced by each initOkWebsocket call that gets past the token check; when that check
     * returns early, the field keeps the previous, cancelled socket.
     */
    public static WebSocket mWebsocket;

    private JSONObject heartBeatJson;

    private static Context mContext;

    private static OkHttpClient okHttpClient;

    /**
     * Checked by the delayed reconnect, so a socket that closes after onDestroy is not reopened.
     */
    private static volatile boolean serviceDestroyed = false;

    private Disposable mDisposable;
    private NotificationManager notificationManager;
    /**
     * Time of the last received message; the heartbeat compares it with the current time to decide
     * whether to reconnect.
     */
    private static long serverSocketHeartBeatTime = 0;

    public static HashMap<String, Drawable> emojiHashMap;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initOkWebsocket is static and reads mContext for the saved user, so the context must be
        // stored before it is called.
        mContext = this;
        serviceDestroyed = false;
        // Stamping the current time gives the first connection a grace period; left at 0, the
        // first heartbeat tick would see it as stale and reconnect.
        serverSocketHeartBeatTime = System.currentTimeMillis();
        initOkWebsocket();
        heartBeatJson = new JSONObject();
        heartBeatJson.put("c", "Message");

        heartBeatJson.put("a", "ping");

        initHeartBeat();

        initEmoji();
    }

    private void initEmoji(){
        emojiHashMap = new HashMap<>();
        AssetManager mAssetManager = getAssets();
        HttpUtil.getEmoji(mContext, new HttpCallBackImp<List<Emoji>>() {
            @Override
            public void success(List<Emoji> data) {
                super.success(data);
                for (Emoji emoji : data){
                    String url = emoji.getUrl();
                    // The local asset path is built from the last URL segment, e.g. a URL ending
                    // in /faces/smile.png maps to emoji/emoji-_smile.png.
                    String[] urlArr =  url.split("/");
                    String fileName = urlArr[urlArr.length-1];
                    emoji.setLocalUrl("emoji/emoji-_"+fileName);
                }

                for (Emoji emoji : data){
                    try {
                        // An emoji with no matching asset throws IOException, which is logged, so
                        // that emoji is left out of the map; entries are keyed by local path, not
                        // by URL.
                        InputStream inputStream = mAssetManager.open(emoji.getLocalUrl());
                        Drawable emojidrawable = Drawable.createFromStream(inputStream, null);
                        emojiHashMap.put(emoji.getLocalUrl(), emojidrawable);
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    public static void initOkWebsocket(){
        Log.e("TAG111", "initOkWebsocket: " );
        // The old client's calls and the old socket are dropped before a new one is built, so
        // reconnects do not pile up live connections.
        if(okHttpClient!=null){
            okHttpClient.dispatcher().cancelAll();
        }
        if(mWebsocket!=null){
            mWebsocket.cancel();
        }
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();
        String url = Config.WSS_URL + "?modulename=user&fastchat_user=";


        RegMobileCallBackUserInfoEntity myUserInfo = LocalStorageUtils.getMyUserInfo(mContext);
        if(myUserInfo!=null){
            // A saved user with a missing or empty token stops here without connecting; with no
            // saved user, the URL is used without a token parameter.
            if(myUserInfo.getToken()==null||myUserInfo.getToken().isEmpty()){
                return;
            }
            url = url+"&token="+myUserInfo.getToken();

        }

        Request request = new Request
                .Builder()
                .get()
                .url(url).build();
        mWebsocket = okHttpClient .newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                MyLog.c("onOpen");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                // Any incoming message counts as a sign of life, not just a reply to the ping.
                serverSocketHeartBeatTime = System.currentTimeMillis();
                MyLog.c("onMessage:" + text);
                SocketUtil.onMessage(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                // The server's close is answered, otherwise onClosed below never follows it.
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);

                MyLog.c("onClosed");
                SocketUtil.setLoginFail();
                // 回调运行在OkHttp线程，没有Looper，需用主线程Looper
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (!serviceDestroyed) {
                        initOkWebsocket();
                    }
                }, 10000);

            }
        });
    }


    private void initHeartBeat(){
        // The first tick comes 60 s after subscribing, then one every 20 s; each tick either
        // reconnects or sends a ping.
        mDisposable = Observable.interval(60000, 20000, TimeUnit.MILLISECONDS)
                //在io线程进行定时调用
                .subscribeOn(Schedulers.io())
                //在主线程执行回调
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        long currentTime = System.currentTimeMillis();
                        // Stale means nothing received in the last 30 s, e.g. last message at 100
                        // s and a tick at 140 s: 100 < 110, so it reconnects. The timestamp is not
                        // reset here, so later ticks keep reconnecting until a message arrives.
                        if (serverSocketHeartBeatTime < currentTime - 30000) {
                            SocketUtil.setLoginFail();
                            initOkWebsocket();
                            return;
                        }
                        if (mWebsocket != null) {
                            try {
                                // A failing send is logged and the timer carries on.
                                mWebsocket.send(heartBeatJson.toJSONString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        // The flag is set before cancelling, so any pending delayed reconnect sees it and does
        // nothing.
        serviceDestroyed = true;
        if (mWebsocket != null) {
            mWebsocket.cancel();
        }
    }
}
