package com.belbenor.jilianshe.http.entity;

/**
 * One user the current account follows, held in user.
 */
public class MyAttentionUserEntity {

    private UserInfo user;

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }
}
