package com.belbenor.jilianshe.service.entity;

/**
 * The chat session the server opened (or found) for add_session: its id and the other
 * user's nickname.
 */
public class AddSession {

    private int id;
    private String nickname;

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
}
