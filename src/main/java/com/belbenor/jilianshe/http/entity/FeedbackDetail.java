package com.belbenor.jilianshe.http.entity;

/**
 * One feedback entry in full. images is one comma-separated string of URLs, and
 * check_remark is the reply, empty until someone has answered.
 */
public class FeedbackDetail {

    private String title;
    private String content;
    private String images;
    private String check_remark;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getCheck_remark() {
        return check_remark;
    }

    public void setCheck_remark(String check_remark) {
        this.check_remark = check_remark;
    }
}
