/*
 * Links an expression to another one by keeping a reference text plus the id and source text of
 * the referenced expression, mapped from the JSON keys given in the annotations. The id is an int,
 * so a missing key reads as 0 rather than null.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class ExpressionReferencesDTO extends DTO {
    private String reference;
    @SerializedName("referenced_expression_id")
    private int referencedExpressionId;
    @SerializedName("referenced_expression_source")
    private String referencedExpressionSource;

    public String getReference() {
        return this.reference;
    }

    public int getReferencedExpressionId() {
        return this.referencedExpressionId;
    }

    public String getReferencedExpressionSource() {
        return this.referencedExpressionSource;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setReferencedExpressionId(int referencedExpressionId) {
        this.referencedExpressionId = referencedExpressionId;
    }

    public void setReferencedExpressionSource(String referencedExpressionSource) {
        this.referencedExpressionSource = referencedExpressionSource;
    }
}
