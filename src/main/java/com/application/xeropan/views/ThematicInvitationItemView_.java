/*
 * Subclass of ThematicInvitationItemView that inflates view_thematic_invitation_item into itself
 * and assigns its five view fields so bind can use them. Each of the four constructors registers
 * the view for binding. Each build factory also calls onFinishInflate, which inflates and binds
 * once; views made from XML reach the same step when the framework finishes inflating them. No
 * click handler is attached here, because bind sets the card listener.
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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ThematicInvitationItemView_ extends ThematicInvitationItemView
        implements HasViews, OnViewChangedListener {
    /**
     * Set on the first onFinishInflate, so later calls skip inflating and rebinding.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ =
        new OnViewChangedNotifier();
    
    public ThematicInvitationItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Without this onFinishInflate call, a card built in code would stay empty, and bind would do
     * nothing because title is null.
     */
    public static ThematicInvitationItemView build(Context context) {
        ThematicInvitationItemView_ instance = new ThematicInvitationItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this view's notifier only for the registration call, so the listener is
        // recorded on this view alone. The prior notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_thematic_invitation_item, this);
            // Calls onViewChanged, using this view as the source for the lookups.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null, yet bind checks only title.
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        invitationTitle = ((TextView) hasViews.internalFindViewById(R.id.invitationTitle));
        invitationDescription = ((TextView) hasViews.internalFindViewById(R.id.invitationDescription));
        invitationIcon = ((ImageView) hasViews.internalFindViewById(R.id.invitationIcon));
        cardRoot = ((ConstraintLayout) hasViews.internalFindViewById(R.id.cardRoot));
    }

    public static ThematicInvitationItemView build(Context context, AttributeSet attrs) {
        ThematicInvitationItemView_ instance = new ThematicInvitationItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ThematicInvitationItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ThematicInvitationItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ThematicInvitationItemView_ instance = new ThematicInvitationItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public ThematicInvitationItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ThematicInvitationItemView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ThematicInvitationItemView_ instance = new ThematicInvitationItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public ThematicInvitationItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

}
