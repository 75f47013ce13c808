/*
 * One question and its answer, filled by Gson from the field names.
 */
package com.landelio.brighttutee.model;

public class Faq {
    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
