/*
 * Typed callback with empty defaults, so subclasses override only the outcomes they need.
 */
package com.belbenor.jilianshe.http;

/**
 * 异步请求回调
 */

public class HttpCallBackImp<T> {

    public void success(T data) {
    }

    public void fail(String json) {
    }

    public void login() {
    }

    public void complete() {
    }
}
