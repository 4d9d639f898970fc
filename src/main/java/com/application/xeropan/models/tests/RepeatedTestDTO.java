package com.application.xeropan.models.tests;

import com.application.xeropan.models.dto.DTO;

import gc.c_2;

public class RepeatedTestDTO extends DTO {

    @c_2("failed_count")
    private int failedCount;

    @c_2("test_type")
    private int testType;

    /**
     * Arguments come as testType then failedCount, the reverse of field order. Both are int, so
     * swapped arguments still compile.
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
