/*
 * Fill-the-gap test: a web page renders the gapped text, and a RecyclerView lists candidate
 * answers, some of them distractors. The page calls setTags through the JavaScript bridge with the
 * active gap id. The first call builds a shuffled adapter; later calls either highlight the item
 * already assigned to that gap or clear the highlight. Tapping an item assigns it to
 * currentTagListId, unassigns any other item holding that gap and pushes the answer into the page
 * with setTestTag. setTestResult then turns the item-to-gap assignments into the test's answer
 * records.
 */
package com.application.xeropan.tests.fragments;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.annimon.stream.Stream;

import com.application.xeropan.R;
import com.application.xeropan.models.tests.FillTheGapAnswer;
import com.application.xeropan.models.tests.FillTheGapItem;
import com.application.xeropan.tests.adapters.BaseFillTheGapRecyclerAdapter;
import com.application.xeropan.tests.adapters.TestType21Adapter;
import com.application.xeropan.tests.view.TestType5ListItem;
import com.application.xeropan.utils.AnimationHelper;

import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

@EFragment(R.layout.test_type_5_layout)
public class TestType21 extends BaseFillTheGapChoosingFragment {

    /**
     * Script asset name that getJsPath hands to the base fragment for the web view.
     */
    protected static final String FILL_THE_GAP_V2_JS_PATH = "test21.js";

    TestType21Adapter adapter;

    /**
     * Count of non-distractor options. setAdapter computes it and passes it to the adapter.
     */
    int validItemsCount = 0;

    @Override
    protected boolean getScrollFadingEnabled() {
        return false;
    }

    @Override
    protected BaseFillTheGapRecyclerAdapter getNewAdapter(String tagString) {
        return null;
    }

    @Override
    protected String getJsPath() {
        return FILL_THE_GAP_V2_JS_PATH;
    }

    @Override
    protected void enableCheckIfNeeded() {
        // Only ever turns the check button on. onItemClicked disables it after every change, and
        // it comes back once isReadyForCheck holds.
        if (isReadyForCheck()) {
            checker.enableCheck();
        }
    }

    @UiThread
    void selectItemInAdapter(int tagId) {
        // -1 is the not-found result of findSelectedItemByTagId, so nothing is selected when no
        // item holds the gap.
        if (tagId != -1) {
            adapter.selectTag(tagId, true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear scan that returns the first position whose assigned gap equals tagId. For example,
     * with assignments [null, 3, 5] and tagId 5 it returns 2, and with no match it returns -1.
     */
    protected int findSelectedItemByTagId(int tagId) {
        for (int idx = 0; idx < adapter.getItemCount(); idx++) {
            if (adapter.getItem(idx).getAssignedGapId() != null && adapter.getItem(idx).getAssignedGapId().equals(tagId)) {
                return idx;
            }
        }
        return -1;
    }

    /**
     * Turns an unassigned item (null) into "-1" so it can be compared with the string gap ids of
     * answers; for example, 7 becomes "7".
     */
    protected String getGapIdStringFromInteger(Integer gapId) {
        return ((gapId != null) ? String.valueOf(gapId) : "-1");
    }

    /**
     * Returns -1 when the adapter is absent or the item has no gap yet.
     */
    protected int getBelongingGapIdToItem(int pos) {
        if (adapter != null && adapter.getItem(pos).getAssignedGapId() != null) {
            return adapter.getItem(pos).getAssignedGapId();
        }

        return -1;
    }

    @Override
    protected void onItemClicked(View view, int pos) {
        // The gap this item held before the click, or -1 if none. It is sent to the page as the
        // last argument of setTestTag.
        int currentGapId = getBelongingGapIdToItem(pos);
        Log.d("CURRENTGAPOFITEM", String.valueOf(currentGapId));
        // The item is assigned before the loop runs, and the loop skips pos, so the clicked item
        // keeps the gap.
        adapter.getDataSet().get(pos).setAssignedGapId(currentTagListId);
        checker.disableCheck();

        // Keeps at most one item per gap: any other item already holding currentTagListId is
        // unassigned and deselected.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Log.d("MMMATCH", "Try to get match for " + i + "-th element with gapId: " + adapter.getItem(i).getAssignedGapId());
            if (i != pos && adapter.getItem(i).getAssignedGapId() != null && adapter.getItem(i).getAssignedGapId() == currentTagListId) {
                Log.d("MMMATCH", "match");
                unSelectItem(i);
            }
        }
        selectItemView((TestType5ListItem) view, pos);
        // Escape the answer so it stays inside the JavaScript string literal
        String answer = String.valueOf(adapter.getDataSet().get(pos).getAnswer()).replace("\\", "\\\\").replace("\"", "\\\"");
        // Calls setTestTag(gap, answer, position, previousGap) in the page. For example, gap 2,
        // answer He said "hi", position 4 and previous gap -1 produce setTestTag(2, "He said
        // \"hi\"", 4, -1).
        webView.loadUrl("javascript:setTestTag(" + currentTagListId + ", \"" + answer + "\", " + pos + ", " + currentGapId + ")");
    }

    @Override
    protected void selectItemView(TestType5ListItem view, int pos) {
        adapter.selectTag(pos, true);
        adapter.notifyDataSetChanged();
    }

    public void unSelectItem(int position) {
        // Clears both the gap assignment and the selection, but does not refresh the list itself.
        // In onItemClicked the refresh comes from the following selectItemView call.
        if (adapter != null && adapter.getDataSet() != null && adapter.getItem(position) != null) {
            adapter.getItem(position).setAssignedGapId(null);
            adapter.selectTag(position, false);
        }
    }

    @Override
    protected View audio() {
        return audio;
    }

    @Override
    @UiThread
    protected void checkTest() {
        super.checkTest();
    }

    protected List<FillTheGapItem> getAnswerList() {
        // Option list that setAdapter shuffles, counts distractors in and hands to the adapter.
        return test.getFillTheGapsGraduationTestOptions();
    }

    @UiThread
    public void setAdapter(String[] tags) {
        // Does nothing after the test is checked or before the recycler view is bound. isBound
        // makes the adapter get built only once per view.
        if (!isChecked && recyclerView != null) {
            if (!isBound) {
                // The list is hidden, then the adapter is attached while alphaFadeInAnimation
                // brings it back in.
                recyclerView.setVisibility(View.GONE);

                Collections.shuffle(getAnswerList());
                // Counts options that are not distractors; for example, 6 options with 2
                // distractors gives 4.
                validItemsCount = (int) Stream.of(getAnswerList()).filter(fillTheGapItem -> !fillTheGapItem.isDistract()).count();
                adapter = new TestType21Adapter(getAnswerList(), validItemsCount);

                AnimationHelper.alphaFadeInAnimation(recyclerView);
                recyclerView.setAdapter(adapter);
                // Clicks are accepted only after an adapter exists, and isAllowClick checks this
                // flag again.
                allowClick = true;
            }
            isBound = true;
        }
    }

    @Override
    @JavascriptInterface
    public void setTags(int tagListId, String tagString, String selected) {
        String[] tags = tagString.split(";");
        currentTagListId = tagListId;
        if (adapter == null) {
            setAdapter(tags);
        } else {
            if (!selected.isEmpty() && !selected.equals("_____")) {
                selectItemInAdapter(findSelectedItemByTagId(tagListId));
            } else {
                // After 100 ms on the main thread, clears the highlighted answer unless allGaps
                // equals filledGaps.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (allGaps != filledGaps) {
                        adapter.setHighlightedAnswer(-1);
                        adapter.notifyDataSetChanged();
                    }
                }, 100);
            }
        }
    }

    @Override
    protected void setTestResult(boolean isGraded) {
        // For each answer record, any item assigned to its gap supplies the answer text. The item
        // whose own gap id matches the record decides correctness: it is correct only if it was
        // assigned to that gap. For example, an item with gapId "3" assigned to 3 marks answer "3"
        // correct, while one assigned to 5 or unassigned ("-1") marks it incorrect.
        List<FillTheGapAnswer> answerList = test.getFillTheGapAnswers();

        for (FillTheGapAnswer a : test.getFillTheGapAnswers()) {
            for (FillTheGapItem item : adapter.getDataSet()) {
                if (a.getGapId().equals(getGapIdStringFromInteger(item.getAssignedGapId()))) {
                    a.setAnswer(item.getAnswer());
                }
                if (a.getGapId().equals(item.getGapId())) {
                    a.setCorrect(item.getGapId().equals(getGapIdStringFromInteger(item.getAssignedGapId())));
                }
            }
        }

        addAdvancedTestResult(test.getId(), answerList);
    }

    @Override
    protected boolean isAllowClick(int position) {
        // Also rejects a tap on the item that is currently highlighted, besides blocking all taps
        // before the adapter exists.
        return allowClick && adapter != null && !adapter.getDataSet().get(position).equals(adapter.getHighlightedItem());
    }

}
