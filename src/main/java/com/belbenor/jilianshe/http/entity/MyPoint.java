package com.belbenor.jilianshe.http.entity;

/**
 * One row of the score log: what it was for, when, the amount as text, and flag, which is
 * "-" for a deduction.
 */
public class MyPoint {

    private String memo;
    private String createtime;
    private String score;
    private String flag;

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

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
