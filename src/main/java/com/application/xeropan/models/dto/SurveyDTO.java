/*
 * Wraps the list of survey answers, sent and received under the survey_answers key.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SurveyDTO extends DTO {

    @SerializedName("survey_answers")
    List<SurveyOptionDTO> surveyAnswers;


    public SurveyDTO() {
    }

    /**
     * Keeps the given list reference itself, so later changes to that list show through
     * getSurveyAnswers.
     */
    public SurveyDTO(List<SurveyOptionDTO> surveyAnswers) {
        this.surveyAnswers = surveyAnswers;
    }

    public List<SurveyOptionDTO> getSurveyAnswers() {
        return surveyAnswers;
    }

    public void setSurveyAnswers(List<SurveyOptionDTO> surveyAnswers) {
        this.surveyAnswers = surveyAnswers;
    }
}
