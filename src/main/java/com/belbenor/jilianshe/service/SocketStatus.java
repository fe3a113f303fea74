/*
 * A lazily created singleton holding the chat socket's single logged-in flag, which SocketUtil
 * sets and reads.
 */
package com.belbenor.jilianshe.service;

public class SocketStatus {


    private static SocketStatus socketStatus;


    public static SocketStatus getInstance() {
        if (socketStatus == null) {
            socketStatus = new SocketStatus();
        }
        return socketStatus;
    }

    private boolean isLogin = false;

    private SocketStatus() {

    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }
}
