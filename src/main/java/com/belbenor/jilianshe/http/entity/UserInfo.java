/*
 * Holds a user's profile figures, two relation flags, and PSN and Steam totals as plain mutable
 * fields; each method only reads or assigns its own field. Unlike UserIndex, this class keeps
 * counts only as ints and the platform totals only as Strings. Until a setter runs, ints read 0,
 * booleans false and Strings null.
 */
package com.belbenor.jilianshe.http.entity;

public class UserInfo {

    private int id;
    private String nickname;
    private String avatar;
    private int follow_num;
    private int sift_num;
    private int posts_num;
    private String prevtime_text;
    private String logintime_text;
    private String jointime_text;
    /**
     * These two fields are booleans, so their getters are isIs_follow and isIs_black, while the
     * bean property names stay is_follow and is_black.
     */
    private boolean is_follow;
    private boolean is_black;
    private String bio;
    /**
     * Unlike the flags above, this is a String, so its accessor uses get and the value can be
     * null, which a boolean field cannot.
     */
    private String is_invisible;
    private String psn_user_name;
    /**
     * The PSN and Steam totals are text rather than numbers, so summing or comparing them means
     * parsing them first; any of them may be null until set.
     */
    private String psn_total_game_num;
    private String psn_total_jb_num;
    private String psn_total_price;
    /**
     * Steam has a boolean flag beside its name and totals, while the PSN fields carry no flag, so
     * here only steam_user can be tested as a boolean.
     */
    private boolean steam_user;
    private String steam_user_name;
    private String steam_total_game_num;
    private String steam_total_jb_num;
    private String steam_total_price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(int follow_num) {
        this.follow_num = follow_num;
    }

    public int getSift_num() {
        return sift_num;
    }

    public void setSift_num(int sift_num) {
        this.sift_num = sift_num;
    }

    public int getPosts_num() {
        return posts_num;
    }

    public void setPosts_num(int posts_num) {
        this.posts_num = posts_num;
    }

    public String getPrevtime_text() {
        return prevtime_text;
    }

    public void setPrevtime_text(String prevtime_text) {
        this.prevtime_text = prevtime_text;
    }

    public String getLogintime_text() {
        return logintime_text;
    }

    public void setLogintime_text(String logintime_text) {
        this.logintime_text = logintime_text;
    }

    public String getJointime_text() {
        return jointime_text;
    }

    public void setJointime_text(String jointime_text) {
        this.jointime_text = jointime_text;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    /**
     * No check ties this to is_black, so both flags can be true at once.
     */
    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public boolean isIs_black() {
        return is_black;
    }

    public void setIs_black(boolean is_black) {
        this.is_black = is_black;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getIs_invisible() {
        return is_invisible;
    }

    /**
     * Accepts any String, including null or empty; no set of allowed values is enforced.
     */
    public void setIs_invisible(String is_invisible) {
        this.is_invisible = is_invisible;
    }

    public String getPsn_user_name() {
        return psn_user_name;
    }

    public void setPsn_user_name(String psn_user_name) {
        this.psn_user_name = psn_user_name;
    }

    public String getPsn_total_game_num() {
        return psn_total_game_num;
    }

    public void setPsn_total_game_num(String psn_total_game_num) {
        this.psn_total_game_num = psn_total_game_num;
    }

    public String getPsn_total_jb_num() {
        return psn_total_jb_num;
    }

    public void setPsn_total_jb_num(String psn_total_jb_num) {
        this.psn_total_jb_num = psn_total_jb_num;
    }

    public String getPsn_total_price() {
        return psn_total_price;
    }

    public void setPsn_total_price(String psn_total_price) {
        this.psn_total_price = psn_total_price;
    }

    public boolean isSteam_user() {
        return steam_user;
    }

    public void setSteam_user(boolean steam_user) {
        this.steam_user = steam_user;
    }

    public String getSteam_user_name() {
        return steam_user_name;
    }

    public void setSteam_user_name(String steam_user_name) {
        this.steam_user_name = steam_user_name;
    }

    public String getSteam_total_game_num() {
        return steam_total_game_num;
    }

    public void setSteam_total_game_num(String steam_total_game_num) {
        this.steam_total_game_num = steam_total_game_num;
    }

    public String getSteam_total_jb_num() {
        return steam_total_jb_num;
    }

    public void setSteam_total_jb_num(String steam_total_jb_num) {
        this.steam_total_jb_num = steam_total_jb_num;
    }

    public String getSteam_total_price() {
        return steam_total_price;
    }

    /**
     * Stores the text as given, without parsing or trimming.
     */
    public void setSteam_total_price(String steam_total_price) {
        this.steam_total_price = steam_total_price;
    }
}
