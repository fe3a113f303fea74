package com.belbenor.jilianshe.http.entity;

/**
 * One row of the money (token) log: what it was for, when, and the amount as text.
 */
public class MyMoney {

    private String memo;
    private String createtime;
    private String virtual_money;

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getVirtual_money() {
        return virtual_money;
    }

    public void setVirtual_money(String virtual_money) {
        this.virtual_money = virtual_money;
    }
}
