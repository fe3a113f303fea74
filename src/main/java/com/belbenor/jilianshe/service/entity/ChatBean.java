package com.belbenor.jilianshe.service.entity;

/**
 * One row of the chat list. msgType 0 is a time separator that shows datetime; msgType 1 is a
 * message whose text and side ("me" or "you") are in data. avatar is the picture shown beside it.
 */
public class ChatBean {

    private int msgType;
    private String datetime;
    private ChatRecordData data;
    private String avatar;
    /**
     * Who the row came from, as the caller gives it; the list decides the side from data.
     */
    private String sender;

    public ChatBean(int msgType, String datetime, ChatRecordData data, String avatar, String sender) {
        this.msgType = msgType;
        this.datetime = datetime;
        this.data = data;
        this.avatar = avatar;
        this.sender = sender;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getDatetime() {
        return datetime;
    }

    public ChatRecordData getData() {
        return data;
    }

    public String getAvatar() {
        return avatar;
    }
}
