/*
 * Holds one question and its answer for the help screen, with plain getters and setters and no
 * checks.
 */
package com.zennonex.memento.view.about;

/**
 * 使用帮助的一条问答
 */
public class Help {

    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
