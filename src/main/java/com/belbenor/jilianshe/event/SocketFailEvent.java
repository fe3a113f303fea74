package com.belbenor.jilianshe.event;

/**
 * The server refused a chat message; msg is its reason, shown to the user as it is.
 */
public class SocketFailEvent {
    private String msg;

    public SocketFailEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
