/*
 * Keeps the login token, the user profile, a dark-theme flag, a font scale and a privacy-consent
 * flag in one private SharedPreferences file. Setters write with apply(), so a getter called right
 * after in the same process already sees the new value while the disk write finishes in the
 * background. The profile is stored as fastjson text under "userInfo". setMyUserInfo writes that
 * key, and getMyUserInfo and isLogin both read it, so clearing it logs the user out for both.
 */
package com.belbenor.jilianshe.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.belbenor.jilianshe.http.entity.RegMobileCallBackUserInfoEntity;

/**
 * Every method opens the private preferences file "belbenor" by its literal name, so renaming the
 * file means changing each call.
 */
public class LocalStorageUtils {
    private static final String shareName = "belbenor";

    /**
     * Returns "" both for a null context and when no token was ever stored, so callers cannot tell
     * those cases apart.
     */
    public static String getToken(Context context){
        if (context == null) {
            return "";
        }
        SharedPreferences share = context.getSharedPreferences("belbenor",  Context.MODE_PRIVATE);
        String token = share.getString("token", "");
        return  token;
    }
    /**
     * A null context makes this a no-op. Passing null for newToken removes the key, after which
     * getToken returns "".
     */
    public static void setToken(Context context,String newToken){
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("belbenor",  Context.MODE_PRIVATE).edit();
        editor.putString("token",newToken).apply();

    }


    /**
     * Never returns null. If the context is null or no profile is stored, it returns an empty
     * entity with user_id set to -1. Otherwise it returns the parsed stored JSON as is.
     */
    public static RegMobileCallBackUserInfoEntity getMyUserInfo(Context context){
        RegMobileCallBackUserInfoEntity userInfo = new RegMobileCallBackUserInfoEntity();
        if(context!=null){
            SharedPreferences share = context.getSharedPreferences("belbenor",  Context.MODE_PRIVATE);
            String userInfoStr = share.getString("userInfo", "");
            if(userInfoStr!=null && !userInfoStr.isEmpty()){
                userInfo = JSON.parseObject(userInfoStr,RegMobileCallBackUserInfoEntity.class);
                return  userInfo;
            }
        }

        userInfo.setUser_id(-1);
        return userInfo;
    }
    /**
     * True only when a non-empty profile string is stored and parsing it yields an object. Unlike
     * getMyUserInfo, this does not look at user_id.
     */
    public static boolean isLogin(Context context){
        RegMobileCallBackUserInfoEntity userInfo = null;
        if(context!=null){
            SharedPreferences share = context.getSharedPreferences("belbenor",  Context.MODE_PRIVATE);
            String userInfoStr = share.getString("userInfo", "");
            if( !"".equals(userInfoStr)){
                userInfo = JSON.parseObject(userInfoStr,RegMobileCallBackUserInfoEntity.class);
            }
        }
       return  userInfo!=null;
    }




    /**
     * A null newUserInfo stores "". isLogin then returns false and getMyUserInfo returns the
     * user_id -1 entity.
     */
    public static void setMyUserInfo(Context context,RegMobileCallBackUserInfoEntity newUserInfo){
        if(context==null){
            return;
        }
        String newUserInfoStr =  "";
        if(newUserInfo!=null){
            newUserInfoStr = JSON.toJSONString(newUserInfo);
        }

        SharedPreferences.Editor editor = context.getSharedPreferences("belbenor",  Context.MODE_PRIVATE).edit();
        editor.putString("userInfo",newUserInfoStr).apply();
    }


    /**
     * Only the exact string "Y" counts as dark. A missing key (read as "") or "N" gives false. The
     * read value is also logged through MyLog.h.
     */
    public static boolean checkIsDarkTheme(Context context){
        boolean isDarkTheme = false;
        SharedPreferences share = context.getSharedPreferences("belbenor",  Context.MODE_PRIVATE);
        String isDarkThemeString = share.getString("isDarkTheme", "");
        MyLog.h("isDarkThemeString:"+isDarkThemeString);
        if("Y".equals(isDarkThemeString)){
            isDarkTheme = true;
        }
        return  isDarkTheme;
    }

    /**
     * Stored as the strings "Y"/"N" rather than a boolean, because checkIsDarkTheme compares
     * against "Y".
     */
    public static void setIsDark(Context context,boolean isThisDark){
        String isThisDarkStr = "N";
        if(isThisDark){
            isThisDarkStr = "Y";
        }

        SharedPreferences.Editor editor = context.getSharedPreferences("belbenor",  Context.MODE_PRIVATE).edit();
        editor.putString("isDarkTheme", isThisDarkStr).apply();

    }


    /**
     * No range check is made, so any float, including 0 or a negative value, is stored and later
     * returned by getFontScale.
     */
    public static void setFontScale(Context context,float scale){
        SharedPreferences.Editor editor = context.getSharedPreferences("belbenor",  Context.MODE_PRIVATE).edit();
        editor.putFloat("fontScale", scale).apply();
    }

    /**
     * Returns 1 when the context is null or nothing has been stored yet.
     */
    public static float getFontScale(Context context){
        float scale = 1;
        if(context==null){
            return  scale;
        }

        SharedPreferences share = context.getSharedPreferences("belbenor",  Context.MODE_PRIVATE);
        scale  = share.getFloat("fontScale",1f);

        return  scale;
    }



    /**
     * Returns 1 for a null context, 0 when the key was never written, and 1 after setAllowPrivacy.
     * The value is a float, so callers compare it as a number.
     */
    public static float getIsAllowPrivacy(Context context){
        float isAllowPrivacy = 1;
        if(context==null){
            return  isAllowPrivacy;
        }
        SharedPreferences share = context.getSharedPreferences("belbenor",  Context.MODE_PRIVATE);
        isAllowPrivacy  = share.getFloat("IsAllowPrivacy",0f);
        return  isAllowPrivacy;
    }

    /**
     * Always stores 1. No method in this class writes any other value to this key.
     */
    public static void setAllowPrivacy(Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences("belbenor",  Context.MODE_PRIVATE).edit();
        editor.putFloat("IsAllowPrivacy", 1f).apply();
    }


}
