package com.belbenor.jilianshe.service.entity;

/**
 * One chat message: its text (or an img tag) and who sent it, "me" or "you".
 */
public class ChatRecordData {

    private String sender;
    private String message;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
