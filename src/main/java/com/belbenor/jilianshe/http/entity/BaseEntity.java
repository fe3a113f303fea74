package com.belbenor.jilianshe.http.entity;

import com.alibaba.fastjson.JSONObject;

/**
 * Server reply envelope: code, msg, and data kept as raw JSON text. pointsData is not a reply
 * field; addComment and addQuestion set it from the data object (money and score earned).
 */
public class BaseEntity {

    private int code;
    private String msg;
    private String data;
    private JSONObject pointsData;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public JSONObject getPointsData() {
        return pointsData;
    }

    public void setPointsData(JSONObject pointsData) {
        this.pointsData = pointsData;
    }
}
