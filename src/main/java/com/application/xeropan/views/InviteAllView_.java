/*
 * Concrete subclass of InviteAllView that inflates view_invite_all into itself, assigns the
 * @ViewById fields, wires the close container's click to closeInfo and then runs init. Each
 * constructor registers the instance with a private OnViewChangedNotifier. The first
 * onFinishInflate inflates the layout and notifies, which drives onViewChanged. The static build
 * methods construct the view and call onFinishInflate at once, so views created in code are ready
 * to bind.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InviteAllView_
        extends InviteAllView
        implements HasViews, OnViewChangedListener
{
    /**
     * Stops a second onFinishInflate call from inflating the layout again and running init again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public InviteAllView_(Context context) {
        super(context);
        init_();
    }

    public static InviteAllView build(Context context) {
        InviteAllView_ instance = new InviteAllView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This instance's notifier is swapped in only for the registration call, and the notifier
        // that was current before is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            LinearLayout.inflate(getContext(), R.layout.view_invite_all, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        inviteAll = ((InviteFriendButtonView) hasViews.internalFindViewById(R.id.inviteAll));
        infoContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.infoContainer));
        description = ((AutofitTextView) hasViews.internalFindViewById(R.id.description));
        closeIcon = ((ImageView) hasViews.internalFindViewById(R.id.closeIcon));
        {
            // The close container is looked up only to attach the listener and is not stored. If
            // the layout lacks it, closeInfo cannot be reached by a tap.
            View view = hasViews.internalFindViewById(R.id.closeIconContainer);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InviteAllView_.this.closeInfo();
                    }
                });
            }
        }
        // init runs last, after every field above is assigned, because it may replay bind, which
        // reads those views.
        init();
    }

    public static InviteAllView build(Context context, AttributeSet attrs) {
        InviteAllView_ instance = new InviteAllView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public InviteAllView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static InviteAllView build(Context context, AttributeSet attrs, int defStyleAttr) {
        InviteAllView_ instance = new InviteAllView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * This four-argument form pairs with the parent's constructor marked for API 21.
     */
    public static InviteAllView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        InviteAllView_ instance = new InviteAllView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public InviteAllView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public InviteAllView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int viewId) {
        // Unchecked cast: the type the caller expects must match the view at that id, or a
        // ClassCastException is thrown at the assignment.
        return ((T) findViewById(viewId));
    }
}
