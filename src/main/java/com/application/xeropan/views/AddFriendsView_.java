/*
 * Completes the add-friends view so it is usable right after construction. Constructors register
 * it with a private change notifier and fill in the app reference. onFinishInflate() inflates
 * view_add_friends into the view once and fires the notifier. onViewChanged() then binds the five
 * child views, wires the button and calls init(). Because init() binds a state and sets
 * isAfterViews, any later attach rebinds directly. The build() factories drive the same sequence
 * for views made in code.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddFriendsView_
    extends com.application.xeropan.views.AddFriendsView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards the one-time inflation; later calls only reach the superclass hook.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AddFriendsView_(Context context) {
        super(context);
        init_();
    }

    public static AddFriendsView build(Context context) {
        AddFriendsView_ instance = new AddFriendsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this view's notifier so the registration below is attached to it; the caller's
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // app must be set here, before onViewChanged, because init() calls app.getUser_2()
        // immediately.
        app = XeropanApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            RelativeLayout.inflate(getContext(), R.layout.view_add_friends, this);
            // Calls onViewChanged() on this view before returning, so by the end of
            // onFinishInflate() the fields are bound and init() has run.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        addFriendsImage = ((ImageView) hasViews.internalFindViewById(R.id.addFriendsImage));
        addFriendsText = ((TextView) hasViews.internalFindViewById(R.id.addFriendsText));
        addFriendsButton = ((Button) hasViews.internalFindViewById(R.id.addFriendsButton));
        loadingFrame = ((RelativeLayout) hasViews.internalFindViewById(R.id.loadingFrame));
        addFriendsContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.addFriendsContainer));
        // The listener is attached only if the layout has the button, and it forwards each tap to
        // addFriendsButtonClicked().
        Button view_addFriendsButton = addFriendsButton;
        if (view_addFriendsButton!= null) {
            view_addFriendsButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddFriendsView_.this.addFriendsButtonClicked();
                }

            }
            );
        }
        // init() binds through addFriendsButton, addFriendsText and addFriendsImage, which is why
        // it comes after all the lookups.
        init();
    }

    public static AddFriendsView build(Context context, AttributeSet attrs) {
        AddFriendsView_ instance = new AddFriendsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Constructor used for XML inflation; init_() runs after super() so the notifier field is
     * already initialized.
     */
    public AddFriendsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static AddFriendsView build(Context context, AttributeSet attrs, int defStyle) {
        AddFriendsView_ instance = new AddFriendsView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public AddFriendsView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
