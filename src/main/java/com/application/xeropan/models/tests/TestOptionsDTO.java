/*
 * Describes one answer option in a test: its text and translation, a flag under
 * translated_google_translate, a display order, an optional audio asset and expression, and
 * whether it is the correct choice. Gson fills it from JSON, and setters cover most fields.
 */
package com.application.xeropan.models.tests;

import com.application.xeropan.models.dto.DTO;
import com.application.xeropan.models.dto.ExpressionDTO;

import com.google.gson.annotations.SerializedName;

public class TestOptionsDTO extends DTO {

    TestAssetDTO audio;

    boolean correct;

    ExpressionDTO expression;

    /**
     * The is prefix makes the getter isGoogleTranslated. There is no setter, so only JSON sets it.
     */
    @SerializedName("translated_google_translate")
    boolean isGoogleTranslated;

    /**
     * A plain int, so it reads zero when the JSON lacks the key.
     */
    int order;

    String text;


    /**
     * Has no setter, so only JSON fills translatedText.
     */
    @SerializedName("translated_text")
    String translatedText;

    public TestAssetDTO getAudio() {
        return audio;
    }

    public ExpressionDTO getExpression() {
        return expression;
    }

    public int getOrder() {
        return order;
    }

    public String getText() {
        return text;
    }

    public String getTranslatedText() {
        return translatedText;
    }

    public boolean isCorrect() {
        return correct;
    }

    public boolean isGoogleTranslated() {
        return isGoogleTranslated;
    }

    public void setAudio(TestAssetDTO audio) {
        this.audio = audio;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public void setExpression(ExpressionDTO expression) {
        this.expression = expression;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setText(String text) {
        this.text = text;
    }

}
