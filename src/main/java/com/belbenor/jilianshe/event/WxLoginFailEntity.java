package com.belbenor.jilianshe.event;

/**
 * A WeChat login that failed; error is the text LoginActivity shows.
 */
public class WxLoginFailEntity {
    private String error;

    public WxLoginFailEntity(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
