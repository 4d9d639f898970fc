/*
 * Tracks one run of tests inside a retry loop. It records which tests were answered wrong, in a
 * list with no duplicates, and how often each test type was missed, in an insertion-ordered count
 * map. It also holds drafted results and decides whether to retry, whether a result may be stored
 * and whether to offer optional adaptive testing. retryCounter starts at 1 and rises with each
 * clearIncorrectTestList while the incorrect list exists. Once it reaches MAX_RETRY, retrying
 * stops and results are always allowed. clear() nulls all three collections. Only the incorrect
 * list and the stat map are recreated later, by onIncorrectTest.
 */
package com.application.xeropan.utils;

import com.application.xeropan.models.tests.RepeatedTestDTO;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.models.tests.TestResultModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContentABTestHelper {

    /**
     * With the counter starting at 1, it takes two counted clearIncorrectTestList calls to reach
     * this value.
     */
    private static final int MAX_RETRY = 3;

    private int retryCounter = 1;
    private List<TestResultModel> draftedTestResults;
    private ArrayList<TestDTO> incorrectTestList;
    /**
     * Created lazily on the first miss. The LinkedHashMap keeps each test type in the order of its
     * first miss.
     */
    private HashMap<Integer, Integer> repeatedTestStat;
    private boolean resultCanBeAdded;
    private boolean optionalAdaptiveTestingRequestShowed;

    public ContentABTestHelper() {
        draftedTestResults = new ArrayList<>();
        incorrectTestList = new ArrayList<>();
    }

    /**
     * Misses of types 2, 5 and 2 give {2: 2, 5: 1}.
     */
    private void addRepeatedTestStat(TestDTO testModel) {
        if (repeatedTestStat == null) {
            repeatedTestStat = new LinkedHashMap<Integer, Integer>();
        }

        if (repeatedTestStat.containsKey(testModel.getTestType())) {
            int incorrectCount = repeatedTestStat.get(testModel.getTestType());
            repeatedTestStat.put(testModel.getTestType(), incorrectCount + 1);
        } else {
            repeatedTestStat.put(testModel.getTestType(), 1);
        }
    }

    /**
     * After clear() the drafted list is null, and nothing recreates it, so later drafts are
     * silently dropped.
     */
    public void addDraftTestResult(TestResultModel testResultModel) {
        if (draftedTestResults != null) {
            draftedTestResults.add(testResultModel);
        }
    }

    public void clear() {
        if (incorrectTestList != null) {
            incorrectTestList.clear();
        }
        if (repeatedTestStat != null) {
            repeatedTestStat.clear();
        }
        if (draftedTestResults != null) {
            draftedTestResults.clear();
        }

        incorrectTestList = null;
        repeatedTestStat = null;
        draftedTestResults = null;
        optionalAdaptiveTestingRequestShowed = false;
    }

    /**
     * The counter only advances when the incorrect list is non-null, so a call after clear() does
     * not count as a retry.
     */
    public void clearIncorrectTestList() {
        if (incorrectTestList != null) {
            incorrectTestList.clear();
            retryCounter += 1;
        }
        if (draftedTestResults != null) {
            draftedTestResults.clear();
        }
    }

    /**
     * Returns null rather than an empty list when no miss has been recorded. Entries come out in
     * first-miss order.
     */
    public List<RepeatedTestDTO> convertRepeatedTestStatToList() {
        if (getRepeatedTestStat() != null && (getRepeatedTestStat().size() > 0)) {
            ArrayList<RepeatedTestDTO> list = new ArrayList<>();
            for (Map.Entry<Integer, Integer> entry : repeatedTestStat.entrySet()) {
                list.add(new RepeatedTestDTO(entry.getKey(), entry.getValue()));
            }
            return list;
        }
        return null;
    }

    /**
     * The list skips a test that is already present (by equals), but the type count rises on every
     * miss. A test that is failed twice therefore appears once in the list and adds 2 to its
     * type's count.
     */
    public void onIncorrectTest(TestDTO testDTO) {
        resultCanBeAdded = false;

        if (incorrectTestList == null) {
            incorrectTestList = new ArrayList<>();
        }
        if (!incorrectTestList.contains(testDTO)) {
            incorrectTestList.add(testDTO);
        }
        addRepeatedTestStat(testDTO);
    }

    /**
     * Shares its one-shot flag with the second-time check, so across both methods at most one
     * returns true until clear() resets the flag.
     */
    public boolean showOptionalAdaptiveTestingAtFirstTime() {
        if (optionalAdaptiveTestingRequestShowed) {
            return false;
        }
        if (incorrectTestList.size() > 0) {
            optionalAdaptiveTestingRequestShowed = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Three incorrect and three correct give a ratio of 0.5, which returns true. Two incorrect and
     * three correct give 0.4, which returns false. totalCount is at least 1 here, because the
     * incorrect list is non-empty.
     */
    public boolean showOptionalAdaptiveTestingAtSecondTime(int correctCount) {
        if (optionalAdaptiveTestingRequestShowed) {
            return false;
        }
        if (incorrectTestList.size() > 0) {
            int totalCount = correctCount + incorrectTestList.size();
            double ratio = ((double)incorrectTestList.size() / totalCount);

            if (ratio >= 0.5) {
                optionalAdaptiveTestingRequestShowed = true;
                return true;
            }
        }
        return false;
    }

    private HashMap<Integer, Integer> getRepeatedTestStat() {
        return repeatedTestStat;
    }

    public List<TestResultModel> getDraftedTestResults() {
        return draftedTestResults;
    }

    public ArrayList<TestDTO> getIncorrectTestList() {
        return incorrectTestList;
    }

    public boolean hasRepeatedTestsStat() {
        return getRepeatedTestStat() != null && (getRepeatedTestStat().size() > 0);
    }

    public void onCorrectTest() {
        resultCanBeAdded = true;
    }

    /**
     * Counter 1 returns true if there are misses. After one clear it is 2, which still returns
     * true. After a second clear it is 3, which returns false whatever the misses.
     */
    public boolean shouldRetryTest(){
        if (retryCounter != MAX_RETRY && incorrectTestList != null && incorrectTestList.size() > 0) {
            return true;
        }else {
            return false;
        }
    }

    public boolean shouldUseDraftedTestResults() {
        if (draftedTestResults.size() != 0) {
            return true;

        } else {
            return false;
        }
    }

    /**
     * resultCanBeAdded reflects whichever of onCorrectTest or onIncorrectTest ran last. Exhausting
     * the retries overrides it.
     */
    public boolean testResultCanBeAdded() {
        if (resultCanBeAdded || retryCounter == MAX_RETRY) {
            return true;
        } else {
            return false;
        }
    }
}
