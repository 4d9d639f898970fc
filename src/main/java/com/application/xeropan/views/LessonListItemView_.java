/*
 * Binds LessonListItemView to view_lesson_list_item. The single constructor injects the
 * application, the tooltip manager and the session manager. onFinishInflate inflates the layout
 * once and fires the notifier, and onViewChanged assigns the child views, attaches the root click
 * handler and then calls the parent's init(). There is no AttributeSet constructor, so
 * LayoutInflater cannot create this class from XML, and build is the way to get a bound item.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.modules.tooltip.TooltipManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LessonListItemView_ extends LessonListItemView implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Set on the first onFinishInflate so the layout is never inflated into this view twice.
     */
    private boolean alreadyInflated_ = false;

    public LessonListItemView_(Context context) {
        super(context);
        init_();
    }

    public static LessonListItemView build(Context context) {
        LessonListItemView_ instance = new LessonListItemView_(context);
        // Triggers inflation and child binding, because a view constructed in code gets no
        // framework callback.
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Makes this view's notifier current while registering and injecting the three singletons;
        // the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        tooltipManager = TooltipManager_.getInstance_(getContext());
        sessionManager = SessionManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);

    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_lesson_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topContainer = ((ConstraintLayout) hasViews.internalFindViewById(R.id.topContainer));
        contentRoot = ((ConstraintLayout) hasViews.internalFindViewById(R.id.contentRoot));
        lessonTitle = ((TextView) hasViews.internalFindViewById(R.id.lessonTitle));
        infoIcon = ((ImageView) hasViews.internalFindViewById(R.id.infoIcon));
        star1 = ((ImageView) hasViews.internalFindViewById(R.id.star1));
        star2 = ((ImageView) hasViews.internalFindViewById(R.id.star2));
        star3 = ((ImageView) hasViews.internalFindViewById(R.id.star3));
        starsContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.starsContainer));
        friendsOnCardView = ((FriendsOnCardView) hasViews.internalFindViewById(R.id.friendsOnCardView));
        coverImage = ((ImageView) hasViews.internalFindViewById(R.id.coverImage));
        infoIconContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.infoIconContainer));
        lessonTypeIcon = ((ImageView) hasViews.internalFindViewById(R.id.lessonTypeIcon));
        lessonTypeText = ((TextView) hasViews.internalFindViewById(R.id.lessonTypeText));
        subscriptionStateTag = ((SubscriptionStateTag) hasViews.internalFindViewById(R.id.subscriptionStateTag));
        spaceHelper = ((Space) hasViews.internalFindViewById(R.id.spaceHelper));
        tooltipContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.tooltipContainer));
        invitationContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.invitationContainer));
        bottomContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.bottomContainer));
        assignmentStatusIndicator = ((FrameLayout) hasViews.internalFindViewById(R.id.assignmentStatusIndicator));
        assignmentInfoLabel = ((TextView) hasViews.internalFindViewById(R.id.assignmentInfoLabel));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        contentSplitContainer = ((ConstraintLayout) hasViews.internalFindViewById(R.id.contentSplitContainer));
        percentage = ((TextView) hasViews.internalFindViewById(R.id.percentage));
        percentageDivider = hasViews.internalFindViewById(R.id.percentageDivider);
        // The click handler is attached only when the layout yields a root view, so a missing root
        // leaves the item without one instead of throwing.
        if (root != null) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks on root are delegated to the parent's handleRootClick.
                    LessonListItemView_.this.handleRootClick();
                }
            });
        }
        // Runs after all the lookups and the click wiring, so init() sees every child field
        // already assigned.
        init();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a type mismatch surfaces as ClassCastException at the caller's
        // assignment.
        return (T) findViewById(id);
    }

}
