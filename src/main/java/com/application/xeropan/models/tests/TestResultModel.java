/*
 * Plain mutable holder, neither Gson-mapped nor Serializable, filled through setters. The TestType
 * enum tells which of testId and expressionId identifies the result.
 */
package com.application.xeropan.models.tests;

/**
 * The result of one answered test: a lesson test is kept by test id, a word test by expression id.
 */
public class TestResultModel {

    public enum TestType {
        LESSON_TEST,
        WORD_TEST
    }

    private boolean result;
    /**
     * An int code kept alongside the enum field type. The two are set separately, and nothing
     * keeps them in step.
     */
    private int testType;
    private int testId;
    private int expressionId;
    /**
     * Null until setType is called. A switch on a null enum throws NullPointerException, so
     * callers must check first.
     */
    private TestType type;

    /**
     * Returns the value given to setResult, which is false until it is set.
     */
    public boolean isResolvedCorrectly() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getTestType() {
        return testType;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

    public int getTestId() {
        return testId;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    public int getExpressionId() {
        return expressionId;
    }

    public void setExpressionId(int expressionId) {
        this.expressionId = expressionId;
    }

    public TestType getType() {
        return type;
    }

    public void setType(TestType type) {
        this.type = type;
    }
}
