package com.belbenor.jilianshe.http.entity;

/**
 * The reply to an SMS code request. data holds the seconds to wait before the next request;
 * on failure only msg is read.
 */
public class SmsEntity {

    private String msg;
    private SmsDataEntity data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public SmsDataEntity getData() {
        return data;
    }

    public void setData(SmsDataEntity data) {
        this.data = data;
    }
}
