/*
 * Fill-the-gap test screen whose sentence is shown in a WebView driven by test23.js. Tapping a
 * choice in the list records it on the matching gap answer and pushes it into the page through
 * setTestTag. The page reports per-gap results back through setEvaluatedAnswers as a
 * semicolon-separated list. setTestInUI then turns that list into the test's status, events,
 * correction view and recorded result.
 */
package com.application.xeropan.tests.fragments;

import android.view.View;
import android.webkit.JavascriptInterface;

import com.annimon.stream.Stream;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.event.CurrentTestCheckedEvent;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.tests.FillTheGapAnswer;
import com.application.xeropan.tests.adapters.BaseFillTheGapRecyclerAdapter;
import com.application.xeropan.tests.adapters.TestType5RecyclerAdapter;
import com.application.xeropan.tests.view.TestType5ListItem;
import com.application.xeropan.utils.AnimationHelper;

import java.util.NoSuchElementException;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

@EFragment(R.layout.test_type_5_layout)
public class TestType23 extends BaseFillTheGapChoosingFragment {

    protected final static String TEST_TYPE_23_JS_PATH = "test23.js";

    @Override
    protected View audio() {
        return audio;
    }

    @Override
    protected boolean getScrollFadingEnabled() {
        return false;
    }

    @Override
    protected String getJsPath() {
        return TEST_TYPE_23_JS_PATH;
    }

    @Override
    protected void setTestResult(boolean isCorrect) {
        // Ignores isCorrect; the per-gap correct flags have already been written onto the answers
        // by evaluateAnswersByJsProvidedResults.
        addAdvancedTestResult(test.getId(), test.getFillTheGapAnswers());
    }

    @Override
    protected boolean isAllowClick(int position) {
        return allowClick;
    }

    @Override
    protected void onItemClicked(View view, int position) {
        try {
            // Finds the answer whose gap id equals currentTagListId as a string. When none
            // matches, get() throws, the catch skips recording, and the page is still updated
            // below.
            FillTheGapAnswer fgAnswer = Stream.of(test.getFillTheGapAnswers()).filter(a -> a.getGapId().equals(String.valueOf(currentTagListId))).findFirst().get();
            fgAnswer.setAnswer(mAdapter.getItem(position));
        } catch (NoSuchElementException ignored) {}

        // Backslashes are escaped before quotes so that the quote escapes are not doubled.
        // Example: a"b\c becomes a\"b\\c inside the JavaScript string literal.
        webView.loadUrl("javascript:setTestTag(" + currentTagListId + ", \"" + String.valueOf(mAdapter.getItem(position)).replace("\\", "\\\\").replace("\"", "\\\"") + "\")");
        checker.disableCheck();
        selectItemView((TestType5ListItem) view, position);
    }

    @Override
    protected void selectItemView(TestType5ListItem view, int position) {
        // After one pick, isAllowClick returns false for every position until allowClick is set
        // again elsewhere.
        allowClick = false;
        view.makeSelected();
    }

    @JavascriptInterface
    public void setEvaluatedAnswers(final String solutionResults) {
        // WebView calls JavascriptInterface methods on a background thread; the TestType23_
        // override of setTestInUI moves the work onto the main thread.
        setTestInUI(solutionResults);
    }

    @UiThread
    public void setTestInUI(String solutionResultString) {
        boolean isTestCorrect = evaluateAnswersByJsProvidedResults(solutionResultString);
        AnimationHelper.alphaFadeOutAnimation(recyclerView);
        checker.showNext();

        if (testMotivationController != null) {
            testMotivationController.handleAnswer(testHelpContainer, this, isTestCorrect);
        }
        ServiceBus.triggerEvent(new CurrentTestCheckedEvent(test, isTestCorrect));
        if (isTestCorrect) {
            setStatus(TestFragment.TestStatus.CORRECT);
            // Binds and shows the correction view only once; a later correct result leaves the
            // already bound view as it is.
            if (!testCorrectionView.isBound()) {
                hideAudioIfShown();
                testCorrectionView.bindForFillTheGap(test, getCorrectAnswerTranslation(), true, getRightAnswerTitle(), null, test.isGoogleTranslated());
                showCorrectAnswerView();
            }
        } else {
            ServiceBus.triggerEvent(new WrongAnswerSelected(test));
            // A wrong result only sets the status; it does not touch the correction view.
            setStatus(TestFragment.TestStatus.INCORRECT_NO_FIXED);
        }
        setSolved(true);
        setTestResult(isTestCorrect);
    }

    private boolean evaluateAnswersByJsProvidedResults(String evaluatedAnswers) {
        // Entry i belongs to gap i+1, and only the exact text "true" counts as correct. Example:
        // "true;false" marks gap 1 correct and gap 2 wrong, and returns false.
        String[] toEvaluatedAnswers = evaluatedAnswers.split(";");
        boolean isTestCorrect = true;
        // Input made only of separators, such as ";", splits to no entries, so the test counts as
        // correct. An empty string gives one empty entry, so gap 1 is marked wrong.
        if (toEvaluatedAnswers.length > 0) {
            for (int gapId = 0; gapId < toEvaluatedAnswers.length; gapId++) {
                // gap ids are 1-based
                final int currentGapId = gapId + 1;
                // Unlike onItemClicked, a gap with no matching answer throws
                // NoSuchElementException here, and nothing catches it.
                FillTheGapAnswer fillTheGapAnswer = Stream.of(test.getFillTheGapAnswers()).filter(a -> a.getGapId().equals(String.valueOf(currentGapId))).findFirst().get();
                boolean isCurrentTagCorrect = toEvaluatedAnswers[gapId].equals("true");
                if (!isCurrentTagCorrect) {
                    isTestCorrect = false;
                }
                fillTheGapAnswer.setCorrect(isCurrentTagCorrect);
            }
        }
        return isTestCorrect;
    }

    @Override
    protected BaseFillTheGapRecyclerAdapter getNewAdapter(String translation) {
        return new TestType5RecyclerAdapter(getContext(), translation);
    }
}
