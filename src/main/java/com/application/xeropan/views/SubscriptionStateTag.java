package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The tag that marks content of the subscription: a crown, with a label beside it.
 */
@EViewGroup(R.layout.view_subscription_state_tag)
public class SubscriptionStateTag extends FrameLayout {

    @App
    XeropanApplication app;

    @ViewById
    ConstraintLayout tagRoot;
    @ViewById
    TextView textLabel;
    @ViewById
    ImageView crownIcon;

    public SubscriptionStateTag(Context context) {
        super(context);
    }

    public SubscriptionStateTag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubscriptionStateTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SubscriptionStateTag(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A locked item shows the crown beside the label; an open one the label alone.
     */
    public void bind(boolean isLocked) {
        crownIcon.setVisibility(isLocked ? VISIBLE : GONE);
    }

    /**
     * The expression learner shows the tag as a crown only.
     */
    public void setStyleForExpressionLearner() {
        textLabel.setVisibility(GONE);
        crownIcon.setVisibility(VISIBLE);
    }
}
