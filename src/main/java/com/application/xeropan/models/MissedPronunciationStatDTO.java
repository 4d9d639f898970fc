/*
 * A Gson-serialized record of one missed pronunciation. The constructor copies the user, language
 * and lesson identifiers, plus the id, text, example sentence and translation of a single
 * ExpressionDTO. addMissedExpression then gathers the distinct strings reported as missed for that
 * expression. The list stays null until the first add, so a stat with no adds carries no
 * missed_expressions value; Gson skips null fields by default.
 */
package com.application.xeropan.models;

import com.application.xeropan.models.dto.ExpressionDTO;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MissedPronunciationStatDTO {
    @SerializedName("user_id")
    private int userId;

    @SerializedName("user_language_code")
    private String userLanguageCode;

    @SerializedName("user_learned_language_code")
    private String userLearnedLanguageCode;

    @SerializedName("lesson_id")
    private int lessonId;

    @SerializedName("expression_id")
    private int expressionId;

    @SerializedName("missed_expressions")
    private List<String> missedExpressions;

    private String expression;
    private String source;
    @SerializedName("translated_expression")
    private String translatedExpression;

    public MissedPronunciationStatDTO(int userId, String userLanguageCode, String userLearnedLanguageCode, int lessonId, ExpressionDTO expression) {
        this.userId = userId;
        this.userLanguageCode = userLanguageCode;
        this.userLearnedLanguageCode = userLearnedLanguageCode;
        this.lessonId = lessonId;
        this.expressionId = expression.getId();
        this.expression = expression.getExpression();
        // source takes the example sentence, not the expression text.
        this.source = expression.getExampleSentence();
        this.translatedExpression = expression.getTranslatedExpression();
    }

    public void addMissedExpression(String missedExpression) {
        // The list is created only on the first add.
        if (this.missedExpressions == null) this.missedExpressions = new ArrayList<>();
        // The contains check keeps the list free of duplicates: adding "foo" twice leaves one
        // entry. Matching uses equals, so "Foo" and "foo" are both kept. Each add scans the list
        // linearly.
        if (!this.missedExpressions.contains(missedExpression)) this.missedExpressions.add(missedExpression);
    }
}
