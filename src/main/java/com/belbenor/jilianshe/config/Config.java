package com.belbenor.jilianshe.config;

import com.belbenor.jilianshe.http.entity.GameCateItem;
import com.belbenor.jilianshe.http.entity.PlatformCateEntity;

import java.util.List;

/**
 * Global endpoints and app IDs. The two lists are mutable static fields with no initial value, so
 * they stay null until assigned.
 */
public class Config {
    // 站点地址 (the JVM system property jilianshe.base_url points it elsewhere, e.g. at the stand-in server)
    public static final String BASE_URL = System.getProperty("jilianshe.base_url", "https://app.gamehub.example");
    // 网站url
    public static final String SITE_URL = BASE_URL + "/api";
    // 上传文件接口地址
    public static final String UPLOAD_URL = "Common/upload";
    // IM上传文件接口
    public static final String UPLOAD_URL_CHAT = BASE_URL + "/addons/fastchat/index/upload?modulename=admin";
    // websocket服务地址 (the JVM system property jilianshe.wss_url points it elsewhere)
    public static final String WSS_URL = System.getProperty("jilianshe.wss_url", "wss://app.gamehub.example:2346");
    // 腾讯AppId
    public static final String TENCENT_APPID = "YOUR_TENCENT_APPID";
    // 微信AppId
    public static final String WX_APPID = "YOUR_WX_APPID";

    // 游戏类型的列表
    public static List<GameCateItem> gameCateList;

    /**
     * Starts as null, like gameCateList. Readers must handle null.
     */
    public static List<PlatformCateEntity> platCateList;
}
