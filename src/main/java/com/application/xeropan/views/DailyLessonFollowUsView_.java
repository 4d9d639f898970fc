/*
 * Subclass of DailyLessonFollowUsView that inflates its own layout, copies the child views into
 * the parent's fields and sends clicks on the root frame to onItemClick. Each constructor runs
 * init_, which briefly installs this instance's notifier, registers the view on it, injects the
 * application singleton into app and then puts the previous notifier back. Child views exist only
 * after the first onFinishInflate. That call inflates view_daily_lesson_follow_us into this view
 * and then notifies onViewChanged, which looks up each child by id. The static build methods call
 * onFinishInflate straight after construction, so an instance created in code arrives with its
 * children bound.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DailyLessonFollowUsView_
    extends DailyLessonFollowUsView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards onFinishInflate so the layout is added as children only once, even if the method is
     * called again after build has already run it.
     */
    private boolean alreadyInflated_ = false;

    public DailyLessonFollowUsView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A bare constructor leaves every child field null. Calling onFinishInflate here inflates and
     * binds them before the caller receives the instance.
     */
    public static DailyLessonFollowUsView build(Context context) {
        DailyLessonFollowUsView_ instance = new DailyLessonFollowUsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static DailyLessonFollowUsView build(Context context, AttributeSet attrs) {
        DailyLessonFollowUsView_ instance = new DailyLessonFollowUsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DailyLessonFollowUsView build(Context context, AttributeSet attrs, int defStyle) {
        DailyLessonFollowUsView_ instance = new DailyLessonFollowUsView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static DailyLessonFollowUsView build(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        DailyLessonFollowUsView_ instance = new DailyLessonFollowUsView_(context, attrs, defStyle, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public DailyLessonFollowUsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DailyLessonFollowUsView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public DailyLessonFollowUsView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init_();
    }

    private void init_() {
        // replaceNotifier returns the notifier it displaces, so it can be restored after
        // registration. The registration in between therefore attaches this view only to its own
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // app is set during construction, before inflation, so it is already available when
        // onViewChanged runs.
        app = XeropanApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_daily_lesson_follow_us, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, even when inflation is skipped.
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A missing id yields null, and a view of the wrong type fails only
        // at the caller's cast.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = ((FrameLayout) hasViews.internalFindViewById(R.id.root));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        coverImage = ((ImageView) hasViews.internalFindViewById(R.id.coverImage));
        complexTitleContainer = ((ConstraintLayout) hasViews.internalFindViewById(R.id.complexTitleContainer));
        complexTitle = ((TextView) hasViews.internalFindViewById(R.id.complexTitle));
        complexDescription = ((TextView) hasViews.internalFindViewById(R.id.complexDescription));
        complexIcon = ((ImageView) hasViews.internalFindViewById(R.id.complexIcon));
        // If the layout has no view with the root id, no click listener is installed and
        // onItemClick is never reached from here.
        if (root!= null) {
            root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DailyLessonFollowUsView_.this.onItemClick();
                }

            }
            );
        }
    }

}
