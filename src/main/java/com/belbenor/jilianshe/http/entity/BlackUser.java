package com.belbenor.jilianshe.http.entity;

/**
 * One entry of the account's black list: the blocked user.
 */
public class BlackUser {

    private UserInfo user;

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }
}
