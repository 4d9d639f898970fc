/*
 * Gathers expression ids into two lists, serialized under success and failure. Unlike the DTO
 * payloads, it has no id or errors fields.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The ids of the expressions answered well and badly in a lesson.
 */
public class ExpressionResultDTO {

    /**
     * Both lists start empty, so the add methods work on a fresh object.
     */
    @SerializedName("success")
    private List<Integer> successExpression = new ArrayList<>();

    @SerializedName("failure")
    private List<Integer> failureExpression = new ArrayList<>();

    public List<Integer> getSuccessExpression() {
        return successExpression;
    }

    public List<Integer> getFailureExpression() {
        return failureExpression;
    }

    /**
     * Appends without checking duplicates or the other list, so an id added twice, or to both
     * lists, appears that way in the JSON.
     */
    public void addSuccessExpression(int expressionId) {
        successExpression.add(expressionId);
    }

    public void addFailureExpression(int expressionId) {
        failureExpression.add(expressionId);
    }
}
