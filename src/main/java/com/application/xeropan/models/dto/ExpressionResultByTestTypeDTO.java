/*
 * Collects the ids of expressions answered right and wrong for one test type, in two lists that
 * callers fill through the add methods and read back through the getters. Unlike the other models
 * here it does not extend DTO.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ExpressionResultByTestTypeDTO {
    protected List<Integer> failure = new ArrayList<>();
    protected List<Integer> success;
    @SerializedName("test_type")
    protected int testType;

    public ExpressionResultByTestTypeDTO(int testType) {
        super();
        this.success = new ArrayList<>();
        this.testType = testType;
    }

    /**
     * Stores the given lists themselves, not copies, so later adds also change the caller's lists.
     * They must be non-null and modifiable, or the add methods will throw.
     */
    public ExpressionResultByTestTypeDTO(int testType, List<Integer> success, List<Integer> failure) {
        super();
        this.success = new ArrayList<>();
        this.testType = testType;
        this.failure = failure;
        this.success = success;
    }

    public void addFailedResult(int expressionId) {
        this.failure.add(expressionId);
    }

    public void addFailedResults(List<Integer> failure) {
        this.failure.addAll(failure);
    }

    public void addSuccessResult(int expressionId) {
        this.success.add(expressionId);
    }

    public void addSuccessResults(List<Integer> success) {
        this.success.addAll(success);
    }

    public List<Integer> getFailure() {
        return this.failure;
    }

    public List<Integer> getSuccess() {
        return this.success;
    }

    public int getTestType() {
        return this.testType;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }
}
