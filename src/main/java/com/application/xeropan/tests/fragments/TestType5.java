/*
 * A fill-the-gap choosing fragment that supplies its adapter, script path and scroll setting to
 * BaseFillTheGapChoosingFragment. It answers a list click by telling the page script which item
 * fills the current gap, then marks that item selected and blocks further clicks.
 */
package com.application.xeropan.tests.fragments;

import android.view.View;

import com.application.xeropan.R;
import com.application.xeropan.tests.adapters.BaseFillTheGapRecyclerAdapter;
import com.application.xeropan.tests.adapters.TestType5RecyclerAdapter;
import com.application.xeropan.tests.view.TestType5ListItem;

import org.androidannotations.annotations.EFragment;
import org.json.JSONObject;

@EFragment(R.layout.test_type_5_layout)
public class TestType5 extends BaseFillTheGapChoosingFragment {

    public static final String TEST_TYPE_5_JS_PATH = "test5.js";

    @Override
    protected View audio() {
        return audio;
    }

    @Override
    protected boolean getScrollFadingEnabled() {
        // Returning false switches off fading at scroll edges for this test's list.
        return false;
    }

    @Override
    protected BaseFillTheGapRecyclerAdapter getNewAdapter(String data) {
        return new TestType5RecyclerAdapter(getContext(), data);
    }

    @Override
    protected void onItemClicked(View view, int position) {
        // The item text is passed as an escaped JavaScript string literal.
        webView.loadUrl("javascript:setTestTag(" + currentTagListId + ", " + JSONObject.quote(mAdapter.getItem(position)) + ")");
        // The checker is disabled immediately after the choice is sent to the script.
        checker.disableCheck();
        selectItemView((TestType5ListItem) view, position);
    }

    @Override
    protected boolean isAllowClick(int position) {
        // position is ignored, so a single flag allows or blocks clicks on every item alike.
        return allowClick;
    }

    @Override
    protected String getJsPath() {
        return TEST_TYPE_5_JS_PATH;
    }

    @Override
    protected void setTestResult(boolean isCorrect) {
        // Records the outcome against this test's id.
        addTestResult(isCorrect, test.getId());
    }

    @Override
    protected void selectItemView(TestType5ListItem item, int position) {
        // After one selection, isAllowClick returns false for any position until allowClick is set
        // true again.
        allowClick = false;
        item.makeSelected();
    }

}
