/*
 * Carries one entry of a message or session list: who the session is with, their display name and
 * avatar, the last message and its time, an unread count, an online value and three follow-related
 * strings. Every field is set and read through plain accessors with no conversion or validation.
 * Int fields left unset read as 0 and String fields as null, so for counts and times a missing
 * value and a real zero cannot be told apart.
 */
package com.belbenor.jilianshe.service.entity;

public class MsgListItem {
    private int id;
    /**
     * A String here, while session_user_id is an int, so comparing the two needs one side
     * converted first.
     */
    private String user_id;
    private int session_type;
    private int session_user_id;
    /**
     * createtime and deletetime are ints while last_time is a String, so the time fields need
     * different handling when shown or compared.
     */
    private int createtime;
    private int deletetime;
    private String deleteuser;
    private String last_time;
    private String session_user;
    private String avatar;
    private String nickname;
    private String last_message;
    /**
     * Stored as given; nothing here keeps it non-negative.
     */
    private int unread_msg_count;
    /**
     * An int rather than a boolean; this class does not fix which values mean online.
     */
    private int online;
    private String follow_status;
    private String follow_color;
    private String follow_bg_color;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getSession_type() {
        return session_type;
    }

    public void setSession_type(int session_type) {
        this.session_type = session_type;
    }

    public int getSession_user_id() {
        return session_user_id;
    }

    public void setSession_user_id(int session_user_id) {
        this.session_user_id = session_user_id;
    }

    public int getCreatetime() {
        return createtime;
    }

    public void setCreatetime(int createtime) {
        this.createtime = createtime;
    }

    public int getDeletetime() {
        return deletetime;
    }

    public void setDeletetime(int deletetime) {
        this.deletetime = deletetime;
    }

    public String getDeleteuser() {
        return deleteuser;
    }

    public void setDeleteuser(String deleteuser) {
        this.deleteuser = deleteuser;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public String getSession_user() {
        return session_user;
    }

    public void setSession_user(String session_user) {
        this.session_user = session_user;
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

    public String getLast_message() {
        return last_message;
    }

    public void setLast_message(String last_message) {
        this.last_message = last_message;
    }

    public int getUnread_msg_count() {
        return unread_msg_count;
    }

    public void setUnread_msg_count(int unread_msg_count) {
        this.unread_msg_count = unread_msg_count;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getFollow_status() {
        return follow_status;
    }

    public void setFollow_status(String follow_status) {
        this.follow_status = follow_status;
    }

    public String getFollow_color() {
        return follow_color;
    }

    public void setFollow_color(String follow_color) {
        this.follow_color = follow_color;
    }

    public String getFollow_bg_color() {
        return follow_bg_color;
    }

    public void setFollow_bg_color(String follow_bg_color) {
        this.follow_bg_color = follow_bg_color;
    }
}
