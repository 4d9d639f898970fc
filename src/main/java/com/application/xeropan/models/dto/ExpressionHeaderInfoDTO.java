/*
 * Holds three counts with a title for each, for active, passive and unknown expressions, as read
 * from the JSON keys named in the annotations. The class only stores and returns these values and
 * does no arithmetic on them, so any total or share must be computed by the caller.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class ExpressionHeaderInfoDTO extends DTO {
    /**
     * The counts are int, so a key missing from the JSON leaves them at 0 while a missing title
     * stays null; a real zero and an absent count look the same to callers.
     */
    @SerializedName("active_expression_count")
    private int activeExpressionCount;
    @SerializedName("active_expression_title")
    private String activeExpressionTitle;
    @SerializedName("passive_expression_count")
    private int passiveExpressionCount;
    @SerializedName("passive_expression_title")
    private String passiveExpressionTitle;
    @SerializedName("unknown_expression_count")
    private int unknownExpressionCount;
    @SerializedName("unknown_expression_title")
    private String unknownExpressionTitle;

    public int getActiveExpressionCount() {
        return this.activeExpressionCount;
    }

    public String getActiveExpressionTitle() {
        return this.activeExpressionTitle;
    }

    public int getPassiveExpressionCount() {
        return this.passiveExpressionCount;
    }

    public String getPassiveExpressionTitle() {
        return this.passiveExpressionTitle;
    }

    public int getUnknownExpressionCount() {
        return this.unknownExpressionCount;
    }

    public String getUnknownExpressionTitle() {
        return this.unknownExpressionTitle;
    }

    public void setActiveExpressionCount(int activeExpressionCount) {
        this.activeExpressionCount = activeExpressionCount;
    }

    public void setActiveExpressionTitle(String activeExpressionTitle) {
        this.activeExpressionTitle = activeExpressionTitle;
    }

    public void setPassiveExpressionCount(int passiveExpressionCount) {
        this.passiveExpressionCount = passiveExpressionCount;
    }

    public void setPassiveExpressionTitle(String passiveExpressionTitle) {
        this.passiveExpressionTitle = passiveExpressionTitle;
    }

    public void setUnknownExpressionCount(int unknownExpressionCount) {
        this.unknownExpressionCount = unknownExpressionCount;
    }

    public void setUnknownExpressionTitle(String unknownExpressionTitle) {
        this.unknownExpressionTitle = unknownExpressionTitle;
    }
}
