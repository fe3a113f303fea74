package com.belbenor.jilianshe.entity;

/**
 * One answer of the quiz, sent as JSON: the question id and the chosen letters in order,
 * such as "AC".
 */
public class AnswerEntity {

    private String id;
    private String answer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
