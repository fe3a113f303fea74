package com.belbenor.jilianshe.http.entity;

import java.util.List;

/**
 * One quiz question. type is "S" (single choice) or "D" (multiple choice); images holds
 * picture URLs and optionjson the choices. contribution names who contributed the question and
 * may be empty. It is also passed between screens as fastjson text.
 */
public class QuestionEntity {

    private int id;
    private String type;
    private String title;
    private List<String> images;
    private List<QuestionOption> optionjson;
    private String contribution;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<QuestionOption> getOptionjson() {
        return optionjson;
    }

    public void setOptionjson(List<QuestionOption> optionjson) {
        this.optionjson = optionjson;
    }

    public String getContribution() {
        return contribution;
    }

    public void setContribution(String contribution) {
        this.contribution = contribution;
    }
}
