package com.belbenor.jilianshe.service.entity;

/**
 * The other side of a chat session; only the avatar is read.
 */
public class ChatRecordSessionInfo {

    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
