package com.application.xeropan.models.tests;

import com.application.xeropan.models.dto.DTO;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One test (page) of a lesson. The test type (1-30) selects the test fragment that shows it;
 * each type reads the option list it needs.
 */
public class TestDTO extends DTO {

    @SerializedName("test_type")
    private int testType;

    @SerializedName("title")
    private String title;

    @SerializedName("instruction")
    private String instruction;

    @SerializedName("text")
    private String text;

    @SerializedName("grammar_helper")
    private String grammarHelper;

    @SerializedName("translated_sentence")
    private String translatedSentence;

    @SerializedName("translated_google_translate")
    private boolean isGoogleTranslated;

    @SerializedName("audio")
    private TestAssetDTO audio;

    @SerializedName("video")
    private TestAssetDTO video;

    @SerializedName("expression")
    private ExpressionDTO expression;

    @SerializedName("expressions")
    private List<ExpressionDTO> expressions;

    @SerializedName("test_options")
    private List<TestOptionsDTO> testOptions;

    @SerializedName("fill_the_gap_answers")
    private List<FillTheGapAnswer> fillTheGapAnswers;

    @SerializedName("fill_the_gaps_graduation_test_options")
    private List<FillTheGapItem> fillTheGapsGraduationTestOptions;

    @SerializedName("listening_test_options")
    private List<ListeningTestAnswer> listeningTestOptions;

    public int getTestType() {
        return testType;
    }

    public String getTitle() {
        return title;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getGrammarHelper() {
        return grammarHelper;
    }

    public String getTranslatedSentence() {
        return translatedSentence;
    }

    public TestAssetDTO getAudio() {
        return audio;
    }

    public TestAssetDTO getVideo() {
        return video;
    }

    public ExpressionDTO getExpression() {
        return expression;
    }

    public List<ExpressionDTO> getExpressions() {
        return expressions;
    }

    public List<TestOptionsDTO> getTestOptions() {
        return testOptions;
    }

    public List<FillTheGapAnswer> getFillTheGapAnswers() {
        return fillTheGapAnswers;
    }

    public List<FillTheGapItem> getFillTheGapsGraduationTestOptions() {
        return fillTheGapsGraduationTestOptions;
    }

    public List<ListeningTestAnswer> getListeningTestOptions() {
        return listeningTestOptions;
    }

    public boolean isGoogleTranslated() {
        return isGoogleTranslated;
    }
}
