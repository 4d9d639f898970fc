/*
 * Pairs a test id with its fill-the-gap answers under test_id and answer_list. The package-private
 * fields are set by the constructor, and the class has no accessors.
 */
package com.application.xeropan.models.tests;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdvancedTestResult {

    @SerializedName("test_id")
    int testId;
    @SerializedName("answer_list")
    List<FillTheGapAnswer> answerList;

    public AdvancedTestResult(int testId, List<FillTheGapAnswer> answerList) {
        this.testId = testId;
        this.answerList = answerList;
    }
}
