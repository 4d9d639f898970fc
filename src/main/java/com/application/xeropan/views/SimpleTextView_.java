/*
 * Inflates view_simple_text into SimpleTextView, binds its eight view fields and wires its two
 * buttons. Constructors register the instance for view-change callbacks and inject app.
 * onFinishInflate inflates once and triggers onViewChanged, which looks up each view, attaches the
 * click listeners and only then calls init, so init and any replayed bind find their views. The
 * build methods create an instance and call onFinishInflate right away for views made in code.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.balysv.materialripple.MaterialRippleLayout;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SimpleTextView_
    extends SimpleTextView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SimpleTextView_(Context context) {
        super(context);
        init_();
    }

    public static SimpleTextView build(Context context) {
        SimpleTextView_ instance = new SimpleTextView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registering against this view's own notifier and then restoring the previous one keeps
        // the callback scoped to this instance's inflation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before inflation, so it is available when init runs.
        app = XeropanApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // Prevents a second inflation when onFinishInflate is reached both from build and from the
        // layout inflater.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_simple_text, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({
        "unchecked",
        "cast"
    })
    @Override
    public void onViewChanged(HasViews hasViews) {
        text = ((AutofitTextView) hasViews.internalFindViewById(R.id.text));
        ok = ((TextView) hasViews.internalFindViewById(R.id.ok));
        back = ((TextView) hasViews.internalFindViewById(R.id.back));
        buttonContainer = ((ConstraintLayout) hasViews.internalFindViewById(R.id.buttonContainer));
        textContainer = ((ScrollView) hasViews.internalFindViewById(R.id.textContainer));
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        okButton = ((MaterialRippleLayout) hasViews.internalFindViewById(R.id.okButton));
        backButton = ((MaterialRippleLayout) hasViews.internalFindViewById(R.id.backButton));
        {
            // Null-checked, so a layout without the okButton id simply gets no handler; tapping
            // the button calls nextBubble, which disables it.
            if (okButton!= null) {
                okButton.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SimpleTextView_.this.nextBubble();
                    }

                }
                );
            }
        }
        {
            // Tapping backButton calls cancel, which reports a back press only when a back-press
            // controller is set.
            if (backButton!= null) {
                backButton.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SimpleTextView_.this.cancel();
                    }

                }
                );
            }
        }
        // Last step, after every field and listener is in place; init marks the view ready and
        // applies any message stored by an earlier bind.
        init();
    }

    public static SimpleTextView build(Context context, AttributeSet attrs) {
        SimpleTextView_ instance = new SimpleTextView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public SimpleTextView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static SimpleTextView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SimpleTextView_ instance = new SimpleTextView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public SimpleTextView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static SimpleTextView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        SimpleTextView_ instance = new SimpleTextView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public SimpleTextView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's expected type; a mismatch fails as ClassCastException at
        // the assignment.
        return ((T) findViewById(id));
    }

}
