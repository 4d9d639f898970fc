/*
 * Records how often one test type was failed, under test_type and failed_count. LessonResult
 * carries a list of these, set through addRepeatedTests.
 */
package com.application.xeropan.models.tests;

import com.application.xeropan.models.dto.DTO;

import com.google.gson.annotations.SerializedName;

public class RepeatedTestDTO extends DTO {

    @SerializedName("failed_count")
    private int failedCount;

    @SerializedName("test_type")
    private int testType;

    /**
     * Takes the test type first, then the failure count.
     */
    public RepeatedTestDTO(int testType, int failedCount) {
        this.testType = testType;
        this.failedCount = failedCount;
    }

    public int getFailedCount() {
        return failedCount;
    }

    public int getTestType() {
        return testType;
    }

    public void setFailedCount(int failedCount) {
        this.failedCount = failedCount;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }
}
