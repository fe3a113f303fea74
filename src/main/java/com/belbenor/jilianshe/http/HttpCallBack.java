/*
 * Receives Http's routed reply; complete follows each success, fail or login call.
 */
package com.belbenor.jilianshe.http;

public interface HttpCallBack {

    void success(String json);

    void fail(String json);

    void login();

    void complete();
}
