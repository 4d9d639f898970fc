/*
 * Generated subclass that inflates view_ux_dialog_pro into UxDialogProView and binds its views.
 * Each constructor registers the instance as a listener on its own notifier. onFinishInflate
 * inflates the layout once and then notifies, which runs onViewChanged to assign icon, roundIcon,
 * title and subTitle by id. The static build methods call onFinishInflate themselves, so an
 * instance created in code has its fields set before bind is called.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UxDialogProView_ extends UxDialogProView implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice when onFinishInflate runs both from build and from the
     * framework after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Holds this instance's only registered listener, itself, and is notified once after
     * inflation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UxDialogProView_(Context context) {
        super(context);
        init_();
    }

    public UxDialogProView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static UxDialogProView build(Context context, AttributeSet attrs) {
        UxDialogProView_ instance = new UxDialogProView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static UxDialogProView build(Context context) {
        UxDialogProView_ instance = new UxDialogProView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public UxDialogProView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static UxDialogProView build(Context context, AttributeSet attrs, int defStyleAttr) {
        UxDialogProView_ instance = new UxDialogProView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public UxDialogProView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static UxDialogProView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        UxDialogProView_ instance = new UxDialogProView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Temporarily installs this instance's notifier so the static register call attaches the
        // listener to it, then restores the previous notifier so an outer view being built keeps
        // its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_ux_dialog_pro, this);
            // Notification must follow inflate so that the lookups in onViewChanged find the
            // inflated children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the widget type declared for that id in the layout, otherwise a
        // ClassCastException is thrown here.
        icon = (ImageView) hasViews.internalFindViewById(R.id.icon);
        roundIcon = (CircleImageView) hasViews.internalFindViewById(R.id.roundIcon);
        title = (TextView) hasViews.internalFindViewById(R.id.title);
        subTitle = (TextView) hasViews.internalFindViewById(R.id.subTitle);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches this view's own hierarchy, which after inflation contains the layout's
        // children.
        return findViewById(id);
    }
}
