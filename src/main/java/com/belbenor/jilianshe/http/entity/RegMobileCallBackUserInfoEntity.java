package com.belbenor.jilianshe.http.entity;

/**
 * The logged-in user as returned by login or registration and stored locally as JSON: id, token,
 * mobile number, avatar and nickname. A user_id of -1 means nobody is logged in.
 */
public class RegMobileCallBackUserInfoEntity {

    private int user_id;
    private String token;
    private String mobile;
    private String avatar;
    private String nickname;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
