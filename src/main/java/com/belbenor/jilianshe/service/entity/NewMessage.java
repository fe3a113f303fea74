package com.belbenor.jilianshe.service.entity;

/**
 * A message pushed to this user: session_user names the sender as "<userId>||user".
 */
public class NewMessage {

    private String session_user;
    private String message;

    public String getSession_user() {
        return session_user;
    }

    public void setSession_user(String session_user) {
        this.session_user = session_user;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
