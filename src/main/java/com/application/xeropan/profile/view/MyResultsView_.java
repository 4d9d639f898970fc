/*
 * Subclass that inflates the layout, injects the SessionManager, binds the view fields and moves
 * bindItemsWithValues onto the UI thread. Each constructor registers this instance for view-change
 * notification. onFinishInflate, called by the build factories or by the framework, inflates the
 * layout once and fires the notifier. That notifier calls onViewChanged, which assigns the fields,
 * collects textViews and runs init. Code that creates this view directly should use build, because
 * the constructors alone do not inflate anything.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.models.dto.ProfileDTO;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyResultsView_
extends MyResultsView
implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated and the views are bound only once, even if onFinishInflate is
     * called twice.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyResultsView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate explicitly, because the framework does not call it for a view created
     * in code.
     */
    public static MyResultsView build(Context context) {
        MyResultsView_ instance = new MyResultsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Temporarily makes this instance's notifier the current one, so the registration on the
        // next line attaches to it. The previous notifier is restored afterwards, so other views
        // keep their own registrations.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set here in the constructor, before onViewChanged runs init, which reads it.
        sessionManager = SessionManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's views as children of this
            // FrameLayout.
            inflate(getContext(), ((int) com.application.xeropan.R.layout.view_my_results), this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Looks up each field by its id inside this view; an id missing from the layout leaves that
     * field null.
     */
    public void onViewChanged(HasViews hasViews) {
        threeStarsLessonsItemCounterView = ((TextView) hasViews.internalFindViewById(R.id.threeStarsLessonsItemCounterView));
        scoredStarsItemCounterView = ((TextView) hasViews.internalFindViewById(R.id.scoredStarsItemCounterView));
        studentGroupMembersCounterView = ((TextView) hasViews.internalFindViewById(R.id.studentGroupMembersCounterView));
        allAtOnceActualCounterView = ((TextView) hasViews.internalFindViewById(R.id.allAtOnceActualCounterView));
        allAtOnceLargestCounterView = ((TextView) hasViews.internalFindViewById(R.id.allAtOnceLargestCounterView));
        timeInAppItemCounterView = ((TextView) hasViews.internalFindViewById(R.id.timeInAppItemCounterView));
        studentGroupMembersShimmerContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.studentGroupMembersShimmerContainer));
        studentGroupMembersContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.studentGroupMembersContainer));
        root = ((ConstraintLayout) hasViews.internalFindViewById(R.id.root));
        content = ((ConstraintLayout) hasViews.internalFindViewById(R.id.content));
        shimmerLayout = ((ShimmerFrameLayout)hasViews.internalFindViewById(R.id.shimmerLayout));
        myResultTitle = ((TextView)hasViews.internalFindViewById(R.id.myResultTitle));

        {

            // Collects the counters in a fixed order and skips nulls, so the list holds between
            // zero and six views.
            List<TextView> itemsToGetTextViews = new ArrayList<TextView>();

            if (threeStarsLessonsItemCounterView != null) {
                itemsToGetTextViews.add(threeStarsLessonsItemCounterView);
            }

            if (scoredStarsItemCounterView != null) {
                itemsToGetTextViews.add(scoredStarsItemCounterView);
            }

            if (studentGroupMembersCounterView != null) {
                itemsToGetTextViews.add(studentGroupMembersCounterView);
            }

            if (allAtOnceActualCounterView != null) {
                itemsToGetTextViews.add(allAtOnceActualCounterView);
            }

            if (allAtOnceLargestCounterView != null) {
                itemsToGetTextViews.add(allAtOnceLargestCounterView);
            }

            if (timeInAppItemCounterView != null) {
                itemsToGetTextViews.add(timeInAppItemCounterView);
            }
            textViews = itemsToGetTextViews;
        }
        // init runs last because it uses the bound fields and sessionManager.
        init();
    }

    public static MyResultsView build(Context context, AttributeSet attrs) {
        MyResultsView_ instance = new MyResultsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public MyResultsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static MyResultsView build(Context context, AttributeSet attrs, int defStyleAttr) {
        MyResultsView_ instance = new MyResultsView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static MyResultsView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MyResultsView_ instance = new MyResultsView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public MyResultsView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public MyResultsView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Posts the parent implementation to the UI thread through UiThreadExecutor with an empty id
     * and no delay. The argument is final so the Runnable can capture it.
     */
    @Override
    public void bindItemsWithValues(final ProfileDTO profileDTO) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyResultsView_.super.bindItemsWithValues(profileDTO);
            }
        }, 0L);
    }

    @SuppressWarnings({
            "unchecked",
            "SameParameterValue"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong type argument fails with a ClassCastException where the caller
        // assigns the result.
        return ((T) findViewById(id));
    }
}
