/*
 * Holds two int totals and six boolean status flags as private fields with plain getters and
 * setters. The boolean getters use the is-prefixed form.
 */
package com.belbenor.jilianshe.http.entity;

public class TaskCenter {

    /**
     * score and virtual_money are separate ints that start at 0, and nothing here changes one when
     * the other changes.
     */
    private int score;
    private int virtual_money;
    /**
     * Each status flag defaults to false until its setter runs, so a newly built object reports
     * every flag as false.
     */
    private boolean qd_status;
    private boolean comment_status;
    private boolean subposts_status;
    private boolean share_status;
    private boolean question_status;
    private boolean gxdt_status;  //贡献动态  发表文章,评论,回复

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getVirtual_money() {
        return virtual_money;
    }

    public void setVirtual_money(int virtual_money) {
        this.virtual_money = virtual_money;
    }

    /**
     * Bean-style tools see these getters as the properties qd_status, comment_status and so on,
     * because a boolean getter named isX maps to the property x.
     */
    public boolean isQd_status() {
        return qd_status;
    }

    public void setQd_status(boolean qd_status) {
        this.qd_status = qd_status;
    }

    public boolean isComment_status() {
        return comment_status;
    }

    public void setComment_status(boolean comment_status) {
        this.comment_status = comment_status;
    }

    public boolean isSubposts_status() {
        return subposts_status;
    }

    public void setSubposts_status(boolean subposts_status) {
        this.subposts_status = subposts_status;
    }

    public boolean isShare_status() {
        return share_status;
    }

    public void setShare_status(boolean share_status) {
        this.share_status = share_status;
    }

    public boolean isQuestion_status() {
        return question_status;
    }

    public void setQuestion_status(boolean question_status) {
        this.question_status = question_status;
    }

    public boolean isGxdt_status() {
        return gxdt_status;
    }

    public void setGxdt_status(boolean gxdt_status) {
        this.gxdt_status = gxdt_status;
    }
}
