/*
 * Subclass that does the runtime wiring for FriendsOnCardView. It inflates the card layout into
 * itself, assigns root, moreFriendsTextView and the icon list by id, and posts
 * setDefaultProfileImage to the main thread. The build factories construct an instance and call
 * onFinishInflate, so a view created in code is inflated and bound before it is returned. The view
 * fields are only usable after that call.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FriendsOnCardView_
        extends FriendsOnCardView
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation when both build and the framework call onFinishInflate on the
     * same instance.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier; onFinishInflate uses it to call onViewChanged on this view after
     * inflating.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /** Factory for {@link FriendsOnCardView} instances **/
    public static FriendsOnCardView build(Context context) {
        FriendsOnCardView_ instance = new FriendsOnCardView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This instance's notifier is made current only long enough to register the listener. The
        // previous notifier is then restored, so other views keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public FriendsOnCardView_(Context context) {
        super(context);
        init_();
    }

    // Inflates the layout only once
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the layout into this view, making its children descendants that
            // findViewById can reach.
            inflate(getContext(), R.layout.view_friends_on_card, this);
            // Must come after inflation, since onViewChanged looks up the newly inflated children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Super is called on every pass, including a repeat pass that skips inflation.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        moreFriendsTextView = (TextView) hasViews.internalFindViewById(R.id.moreFriendsTextView);
        {
            // Any icon id missing from the layout is skipped. The list can then be shorter than
            // four, with the remaining icons still in order.
            List<CircleImageView> views = new ArrayList<CircleImageView>();
            CircleImageView temp0 = (CircleImageView) hasViews.internalFindViewById(R.id.firstIcon);
            CircleImageView temp1 = (CircleImageView) hasViews.internalFindViewById(R.id.secondIcon);
            CircleImageView temp2 = (CircleImageView) hasViews.internalFindViewById(R.id.thirdIcon);
            CircleImageView temp3 = (CircleImageView) hasViews.internalFindViewById(R.id.fourthIcon);
            if (temp0 != null) {
                views.add(temp0);
            }
            if (temp1 != null) {
                views.add(temp1);
            }
            if (temp2 != null) {
                views.add(temp2);
            }
            if (temp3 != null) {
                views.add(temp3);
            }
            icons = views;
        }
    }

    /** Factory for {@link FriendsOnCardView} instances **/
    public static FriendsOnCardView build(Context context, AttributeSet attrs) {
        FriendsOnCardView_ instance = new FriendsOnCardView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public FriendsOnCardView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /** Factory for {@link FriendsOnCardView} instances **/
    public static FriendsOnCardView build(Context context, AttributeSet attrs, int defStyleAttr) {
        FriendsOnCardView_ instance = new FriendsOnCardView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public FriendsOnCardView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /** Factory for {@link FriendsOnCardView} instances **/
    public static FriendsOnCardView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        FriendsOnCardView_ instance = new FriendsOnCardView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public FriendsOnCardView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides the view class, and a mismatch surfaces
        // as a ClassCastException at the assignment.
        return (T) findViewById(id);
    }

    @Override
    protected void setDefaultProfileImage(CircleImageView profileImageView) {
        // Posts the base method to the main thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Runs the base implementation, which sets the placeholder when a context is
                // present.
                FriendsOnCardView_.super.setDefaultProfileImage(profileImageView);
            }
        }, 0L);
    }

}
