/*
 * Holds an expected listening-test answer and its accepted alternatives. It has getters only, so
 * Gson fills it from answer and alternative_answers.
 */
package com.application.xeropan.models.tests;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ListeningTestAnswer implements Serializable {

    private String answer;
    @SerializedName("alternative_answers")
    private List<String> alternativeAnswers;

    public List<String> getAlternativeAnswers() {
        return alternativeAnswers;
    }

    public String getAnswer() {
        return answer;
    }
}
