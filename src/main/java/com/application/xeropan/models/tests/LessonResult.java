/*
 * Collects the outcome of one lesson under snake_case JSON keys. It holds pass or fail per test
 * id, the expression ids that succeeded or failed, the solution time, reached goals, missed
 * pronunciations, repeated tests and per-type statistics. Callers pass each finished
 * TestResultModel to addTestResult and addExpressionResult. The list-taking add methods instead
 * replace a whole list at once. The maps are LinkedHashMaps, so entries stay in the order in which
 * they were first added.
 */
package com.application.xeropan.models.tests;

import com.application.xeropan.models.MissedPronunciationStatDTO;
import com.application.xeropan.models.dto.ExpressionResultByTestTypeDTO;
import com.application.xeropan.models.dto.ExpressionResultDTO;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class LessonResult {

    @SerializedName("assignment_id")
    private String assignmentId;

    /**
     * The field is called classCode but goes out as league_code. Only a setter exists.
     */
    @SerializedName("league_code")
    private String classCode;

    @SerializedName("expression_tag_id")
    Integer expressionTagId;

    @SerializedName("lesson_id")
    int lessonId;

    @SerializedName("thematic_id")
    Integer thematicId;

    /**
     * Declared as HashMap but built as a LinkedHashMap, so iteration and JSON output follow
     * first-insertion order. A repeated test id overwrites the earlier value in place.
     */
    @SerializedName("test_results")
    HashMap<Integer, Boolean> testResults = new LinkedHashMap<>();

    @SerializedName("solution_time")
    private long solutionTime;

    /**
     * Starts as an empty ExpressionResultDTO, so addExpressionResult can add to it at once.
     * Passing null to setExpressionResults or to the two-argument constructor removes that
     * guarantee.
     */
    @SerializedName("expression_results")
    ExpressionResultDTO expressionResults = new ExpressionResultDTO();

    @SerializedName("reached_goals")
    List<String> reachedGoals = new ArrayList<>();

    @SerializedName("missed_pronunciation_recognise_stat")
    List<MissedPronunciationStatDTO> missedPronunciationStat = new ArrayList<>();

    @SerializedName("expression_results_by_test_type")
    List<ExpressionResultByTestTypeDTO> expressionResultByTestType = new ArrayList<>();

    /**
     * Has no default, so it is null until addRepeatedTests sets it.
     */
    @SerializedName("repeated_tests")
    List<RepeatedTestDTO> repeatedTests;

    @SerializedName("advanced_test_results")
    private List<AdvancedTestResult> advancedTestResults;

    /**
     * Same ordering rule as testResults: a LinkedHashMap behind a HashMap type.
     */
    @SerializedName("test_type_statistics")
    private HashMap<Integer, TestTypeStatisticItem> testTypeStatistics = new LinkedHashMap<>();

    /**
     * Has no SerializedName, so Gson uses the field name as its key.
     */
    private int progression;

    public LessonResult() {
    }

    /**
     * Sends the model's expression id to the success list when isResolvedCorrectly is true and to
     * the failure list otherwise. For example, a correct answer for expression 7 adds 7 to the
     * success list.
     */
    public void addExpressionResult(TestResultModel model) {

        if (model.isResolvedCorrectly()) {
            expressionResults.addSuccessExpression(model.getExpressionId());
        } else {
            expressionResults.addFailureExpression(model.getExpressionId());
        }
    }

    /**
     * Prints testResults and the two expression lists in a hand-built, JSON-like shape. Both list
     * getters must return non-null lists, or toArray throws.
     */
    @Override
    public String toString() {
        return "LessonResult{" +
                "testResults=" + testResults +
                ", expression_results:{success:"+Arrays.toString(expressionResults.getSuccessExpression().toArray())+",failure:"+Arrays.toString(expressionResults.getFailureExpression().toArray())+
                "}}";
    }

    /**
     * Stores the given map as is. Passing a plain HashMap drops the insertion order that the
     * default LinkedHashMap keeps.
     */
    public LessonResult(HashMap<Integer, Boolean> testResults, ExpressionResultDTO expressionResults) {
        this.testResults = testResults;
        this.expressionResults = expressionResults;

    }


    /**
     * testResults and expressionResults keep their empty defaults here.
     */
    public LessonResult(List<String> reachedGoals, int progression) {
        this.reachedGoals = reachedGoals;
        this.progression = progression;
    }

    /**
     * This method and the next two replace the whole stored list with the argument. Nothing is
     * appended, so a second call discards the list from the first.
     */
    public void addExpressionResultByTestType(List<ExpressionResultByTestTypeDTO> expressionResultByTestType) {
        this.expressionResultByTestType = expressionResultByTestType;
    }

    public void addMissedPronunciationStat(List<MissedPronunciationStatDTO> missedPronunciationStat) {
        this.missedPronunciationStat = missedPronunciationStat;
    }

    public void addRepeatedTests(List<RepeatedTestDTO> repeatedTests) {
        this.repeatedTests = repeatedTests;
    }

    /**
     * Keys the result by test id. For example, tests 3, then 5, then 3 again leave keys 3 and 5 in
     * that order, with 3 holding the latest result.
     */
    public void addTestResult(TestResultModel model) {
        testResults.put(model.getTestId(), model.isResolvedCorrectly());
    }

    public List<AdvancedTestResult> getAdvancedTestResults() {
        return advancedTestResults;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public List<ExpressionResultByTestTypeDTO> getExpressionResultByTestType() {
        return expressionResultByTestType;
    }

    public ExpressionResultDTO getExpressionResults() {
        return expressionResults;
    }

    public Integer getExpressionTagId() {
        return expressionTagId;
    }


    public int getLessonId() {
        return lessonId;
    }

    public List<MissedPronunciationStatDTO> getMissedPronunciationStat() {
        return missedPronunciationStat;
    }

    public int getProgression() {
        return progression;
    }

    public List<String> getReachedGoals() {
        return reachedGoals;
    }

    public List<RepeatedTestDTO> getRepeatedTests() {
        return repeatedTests;
    }

    public long getSolutionTime() {
        return solutionTime;
    }

    public HashMap<Integer, Boolean> getTestResults() {
        return testResults;
    }

    public HashMap<Integer, TestTypeStatisticItem> getTestTypeStatistics() {
        return testTypeStatistics;
    }

    public Integer getThematicId() {
        return thematicId;
    }

    public void setAdvancedTestResults(List<AdvancedTestResult> advancedTestResults) {
        this.advancedTestResults = advancedTestResults;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

     /**
      * The only accessor for classCode, so it can be written but not read back.
      */
     public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public void setExpressionResults(ExpressionResultDTO expressionResults) {
        this.expressionResults = expressionResults;
    }

    public void setExpressionTagId(Integer expressionTagId) {
        this.expressionTagId = expressionTagId;
    }


    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setProgression(int progression) {
        this.progression = progression;
    }

    public void setReachedGoals(List<String> reachedGoals) {
        this.reachedGoals = reachedGoals;
    }

    public void setSolutionTime(long solutionTime) {
        this.solutionTime = solutionTime;
    }

    public void setTestResults(HashMap<Integer, Boolean> testResults) {
        this.testResults = testResults;
    }

    public void setTestTypeStatistics(HashMap<Integer, TestTypeStatisticItem> testTypeStatistics) {
        this.testTypeStatistics = testTypeStatistics;
    }

    public void setThematicId(Integer thematicId) {
        this.thematicId = thematicId;
    }
}
