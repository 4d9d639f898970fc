package com.application.xeropan.models.tests;

import gc.c_2;

import java.util.List;

public class AdvancedTestResult {

    @c_2("test_id")
    int testId;
    @c_2("answer_list")
    List<FillTheGapAnswer> answerList;

    /**
     * Stores the given list as is. There are no getters, and both fields are package-private.
     */
    public AdvancedTestResult(int testId, List<FillTheGapAnswer> answerList) {
        this.testId = testId;
        this.answerList = answerList;
    }
}
