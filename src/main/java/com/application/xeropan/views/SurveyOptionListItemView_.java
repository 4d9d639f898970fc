/*
 * Turns SurveyOptionListItemView into a view that inflates view_survey_option_list_item into
 * itself and fills the parent's @ViewById fields. Each constructor registers the instance on its
 * own notifier. onFinishInflate inflates the layout once and fires that notifier, and
 * onViewChanged then does the lookups. The build methods call onFinishInflate themselves because
 * views created in code do not get that callback from an inflater, and the parent's bind needs an
 * instance that has been through it.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SurveyOptionListItemView_
    extends SurveyOptionListItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a second onFinishInflate call from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SurveyOptionListItemView_(Context context) {
        super(context);
        init_();
    }

    public static SurveyOptionListItemView build(Context context) {
        SurveyOptionListItemView_ instance = new SurveyOptionListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registers this view on its own notifier while that notifier is current, then puts the
        // previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            RelativeLayout.inflate(getContext(), R.layout.view_survey_option_list_item, this);
            // Fires onViewChanged now that the children exist; the fields read by bind are null
            // before this.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The six lookups are all that happens here, and a missing id leaves its field null; the
        // parent does its own setup later, in bind.
        optionText = (TextView) hasViews.internalFindViewById(R.id.optionText);
        otherText = (TextView) hasViews.internalFindViewById(R.id.otherText);
        textContainer = (LinearLayout) hasViews.internalFindViewById(R.id.textContainer);
        otherContainer = (LinearLayout) hasViews.internalFindViewById(R.id.otherContainer);
        pipe = (ImageView) hasViews.internalFindViewById(R.id.pipe);
        textInput = (EditText) hasViews.internalFindViewById(R.id.textInput);
    }

    public static SurveyOptionListItemView build(Context context, AttributeSet attrs) {
        SurveyOptionListItemView_ instance = new SurveyOptionListItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public SurveyOptionListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static SurveyOptionListItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SurveyOptionListItemView_ instance = new SurveyOptionListItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static SurveyOptionListItemView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        SurveyOptionListItemView_ instance = new SurveyOptionListItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public SurveyOptionListItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public SurveyOptionListItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails with ClassCastException where it is
        // assigned, and an unknown id gives null.
        return ((T)(findViewById(id)));
    }

}
