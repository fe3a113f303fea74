package com.belbenor.jilianshe.http.entity;

/**
 * One row of a follow list: the user's id, avatar and nickname, and whether the current account
 * follows them.
 */
public class UserFollowEntity {

    private int user_id;
    private String avatar;
    private String nickname;
    private boolean is_follow;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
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

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }
}
