/*
 * Completes DialogSpeedItemView. Constructors run init_, which registers for view-change
 * notification and supplies the application and SessionManager. onFinishInflate inflates the
 * speed-item layout once and triggers onViewChanged, which fills name, check and audioSample and
 * routes audioSample clicks to sampleClicked. build constructs and runs onFinishInflate so the row
 * is ready for bind.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.dkt.SessionManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DialogSpeedItemView_
    extends DialogSpeedItemView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public DialogSpeedItemView_(Context context) {
        super(context);
        init_();
    }

    public DialogSpeedItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DialogSpeedItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static DialogSpeedItemView build(Context context) {
        DialogSpeedItemView_ instance = new DialogSpeedItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static DialogSpeedItemView build(Context context, AttributeSet attrs) {
        DialogSpeedItemView_ instance = new DialogSpeedItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DialogSpeedItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        DialogSpeedItemView_ instance = new DialogSpeedItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this instance's notifier for the registration, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills the app and sessionManager fields before any view exists, so getLanguageCode can
        // use them.
        app = XeropanApplication_.getInstance();
        sessionManager = SessionManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // Repeated calls skip inflation, so the row layout is added only once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_chat_bot_speed_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Unchecked cast: the expected type must match the view with that id.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        name = ((TextView) hasViews.internalFindViewById(R.id.name));
        check = ((ImageView) hasViews.internalFindViewById(R.id.check));
        {
            // One lookup serves both the field and the click handler; a missing view leaves
            // audioSample null and no listener set.
            View view = hasViews.internalFindViewById(R.id.audioSample);
            audioSample = ((ImageView) view);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DialogSpeedItemView_.this.sampleClicked();
                    }

                }
                );
            }
        }
    }

}
