package com.belbenor.jilianshe.http.entity;

/**
 * What a sign-in earned: the money and score text copied from the reply's data.
 */
public class SignBackEntity {

    private String money;
    private String score;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
