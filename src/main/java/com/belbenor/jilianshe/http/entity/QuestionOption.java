/*
 * Holds one option with its intro and a selection flag, each behind a getter and setter.
 */
package com.belbenor.jilianshe.http.entity;

public class QuestionOption {

    private String option;         //选项
    private String intro;
    /**
     * isSelect is public as well as having accessors, so code can change it directly without
     * calling setSelect. It defaults to false, and its getter shares the field's name, which Java
     * allows.
     */
    public boolean isSelect;

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
