/*
 * Holds a code string and a rest_time int, each behind a plain getter and setter; rest_time starts
 * at 0 and code at null.
 */
package com.belbenor.jilianshe.http.entity;

public class SmsDataEntity {

    private String code;

    private int rest_time;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getRest_time() {
        return rest_time;
    }

    public void setRest_time(int rest_time) {
        this.rest_time = rest_time;
    }
}
