/*
 * Container view that holds one TestType4ItemView, hands it a touch listener and shows the text of
 * the TestOptionsDTO given at construction. The listener and DTO wait in fields until init runs
 * after view binding, which is the first point where the child exists.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.models.tests.TestOptionsDTO;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_test_type_4_container)
public class TestType4ViewContainer extends RelativeLayout{
    @ViewById
    LinearLayout root;

    @ViewById
    TestType4ItemView testType4ItemView;

    private View.OnTouchListener myTouchListener;

    private TestOptionsDTO testOptionsDTO;
    /**
     * Only stores the DTO and listener; the child views are not bound yet, so nothing may touch
     * testType4ItemView here.
     */
    public TestType4ViewContainer(Context context, TestOptionsDTO testOptionsDTO, View.OnTouchListener myTouchListener) {
        super(context);
        this.testOptionsDTO = testOptionsDTO;
        this.myTouchListener = myTouchListener;
    }

    @AfterViews
    public void init(){
        testType4ItemView.setOnTouchListener(myTouchListener);
        // The reference is cleared after handing it to the child, so from here on only the child
        // holds the listener.
        this.myTouchListener = null;
        // testOptionsDTO must be non-null by the time init runs, since its text is read directly.
        testType4ItemView.bind(testOptionsDTO.getText());
    }

    public TestOptionsDTO getTestOptionsDTO() {
        return testOptionsDTO;
    }

    public TestType4ItemView getTestType4ItemView() {
        return testType4ItemView;
    }

    public void setItemVisibility(int visibility){
        testType4ItemView.setVisibility(visibility);
    }

    public void setupForBottom() {
        root.setBackgroundResource(R.drawable.test_placeholder_dark_grey);
    }

}
