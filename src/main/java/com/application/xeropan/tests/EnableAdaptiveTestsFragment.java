/*
 * Screen asking the user whether to continue with adaptive tests. init picks the first-time or
 * second-time title and message from two stored settings flags, or the first-time text for a
 * sample lesson. It wires the start button and an underlined dismiss link to ContentActivity and
 * starts a pulse animation on the icon. After the first layout pass it shrinks the icon area when
 * the content would reach into the button area. Either choice first records the shown prompt
 * through saveUserSettings, which reads the same two flags as init, then hands control to the
 * activity and stops the animation after a delay.
 */
package com.application.xeropan.tests;

import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.ContentActivity;
import com.application.xeropan.R;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.interfaces.ClickableStringCallback;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.UxMainButtonView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_enable_adaptive_tests)
public class EnableAdaptiveTestsFragment extends XFragment {

    /**
     * Scale factors used by resizeForSmallScreens: the icon background shrinks to 90% of its
     * dimension resource and the container to 80% of its measured height.
     */
    private static final float ICON_BG_SCALE = 0.9f;
    private static final float ICON_CONTAINER_SCALE = 0.8f;

    @ViewById
    protected TextView title;

    @ViewById
    protected TextView message;

    @ViewById
    protected UxMainButtonView startTestButton;

    @ViewById
    protected TextView dismissButton;

    @ViewById
    protected ImageView iconBackground;

    @ViewById
    protected FrameLayout iconContainer;

    @ViewById
    FrameLayout buttonContainer;

    @ViewById
    RelativeLayout contentContainer;

    /**
     * Read from the fragment arguments; true shows the first-time text every time and skips saving
     * the prompt flags.
     */
    @FragmentArg
    protected boolean isSampleLesson;

    @AfterViews
    protected void init() {

        // If both flags are already set, neither bind method runs and the layout's own texts stay.
        if (!isSampleLesson) {
            if (!app.getSettings().isOptionalAdaptiveTestingRequestedFirstTime()) {
                bindRequestAdaptiveTestsScreenAtFirstTime();
            } else if (!app.getSettings().isOptionalAdaptiveTestingRequestedSecondTime()) {
                bindRequestAdaptiveTestsScreenAtSecondTime();
            }
        } else {
            bindRequestAdaptiveTestsScreenAtFirstTime();
        }

        // The isAdded and instanceof guard also covers the cast to ContentActivity inside
        // saveUserSettings.
        startTestButton.bind(v -> {
            if (!isAdded() || !(getContext() instanceof ContentActivity)) {
                return;
            }
            // Saving before continuing means the next visit sees the updated flag; for example,
            // once the first prompt is recorded, the second-time text is shown next time.
            saveUserSettings();
            ((ContentActivity) getContext()).continueWithAdaptiveTests();
            clear();

        });

        if (buttonContainer != null) {
            // Waits for the first layout so getBottom and getHeight hold measured values; the
            // listener removes itself, so the work runs once.
            buttonContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (buttonContainer != null) {
                        buttonContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (getContext() != null && isAdded()) {
                            if (needToResize()) {
                                resizeForSmallScreens();
                            }
                            // Both texts move up by the same dimension whether or not resizing
                            // happened.
                            message.setTranslationY(-getResources().getDimension(R.dimen._20sdp));
                            title.setTranslationY(-getResources().getDimension(R.dimen._20sdp));
                        }
                    }
                }
            });
        }

        adjustClickableText(dismissButton, getResources().getString(R.string.optional_adaptive_testing_secondary_button), () -> {
            if (!isAdded() || !(getContext() instanceof ContentActivity)) {
                return;
            }
            saveUserSettings();
            ((ContentActivity) getContext()).continueWithoutAdaptiveTests();
            clear();
        });

        Animation pulse = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse_for_chatbot_mic);
        iconBackground.startAnimation(pulse);
        iconContainer.setVisibility(View.VISIBLE);
    }

    private void bindRequestAdaptiveTestsScreenAtFirstTime() {
        if (isAdded()) {
            title.setText(getResources().getString(R.string.optional_adaptive_testing_first_time_title));
            message.setText(getResources().getString(R.string.optional_adaptive_testing_first_time_message));
        }
    }

    private void bindRequestAdaptiveTestsScreenAtSecondTime() {
        if (isAdded()) {
            title.setText(getResources().getString(R.string.optional_adaptive_testing_second_time_title));
            message.setText(getResources().getString(R.string.optional_adaptive_testing_second_time_message));
        }
    }

    /**
     * Compares the content's bottom edge with the space left above the buttons. With a screen
     * height of 1920, a title bar height of 100 (top padding 200) and a button area 300 high,
     * resizing happens when contentContainer's bottom is past 1420.
     */
    private boolean needToResize() {
        int height = UiUtils.getHeight(getContext());
        int topPadding = Math.round(getResources().getDimension(R.dimen.ux_title_bar_height) * 2.0f);

        return contentContainer.getBottom() > (height - topPadding - buttonContainer.getHeight());
    }

    private void saveUserSettings() {
        if (!isSampleLesson) {
            if (!app.getSettings().isOptionalAdaptiveTestingRequestedFirstTime()) {
                app.getSettings().setOptionalAdaptiveTestingRequestedFirstTime(true);
                ((ContentActivity) getActivity()).setOption("optional_adaptive_testing_requested_first_time", 1);
            } else if (!app.getSettings().isOptionalAdaptiveTestingRequestedSecondTime()) {
                app.getSettings().setOptionalAdaptiveTestingRequestedSecondTime(true);
                ((ContentActivity) getActivity()).setOption("optional_adaptive_testing_requested_second_time", 1);
            }
        }
    }

    /**
     * Must run after layout, because the container's new height comes from its current measured
     * height; for example, 500 becomes 400.
     */
    protected void resizeForSmallScreens() {
        // Remove the margins of the content container
        UiUtils.setMargin(contentContainer, 0, 0, 0, 0);

        // Resize the icon container
        iconContainer.getLayoutParams().height = Math.round(iconContainer.getHeight() * ICON_CONTAINER_SCALE);
        iconBackground.getLayoutParams().height = Math.round(getResources().getDimension(R.dimen.welcome_monster_icon_bg_size) * ICON_BG_SCALE);
        iconBackground.getLayoutParams().width = Math.round(getResources().getDimension(R.dimen.welcome_monster_icon_bg_size) * ICON_BG_SCALE);
        iconContainer.requestLayout();
    }

    /**
     * Makes the whole text one underlined clickable span. LinkMovementMethod lets the span receive
     * taps, and the transparent highlight hides the press color.
     */
    protected void adjustClickableText(TextView dismissButton, String value, final ClickableStringCallback callback) {
        SpannableString content = new SpannableString(value);

        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                if (callback != null) {
                    callback.execute();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        content.setSpan(clickableSpan, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        dismissButton.setText(content);
        dismissButton.setMovementMethod(LinkMovementMethod.getInstance());
        dismissButton.setHighlightColor(Color.TRANSPARENT);
    }

    public void clear() {
        if (isAdded()) {
            // Clears the pulse animation 300 ms later, skipping it if the fragment has been
            // detached by then.
            new Handler().postDelayed(() -> {
                if (!isAdded()) {
                    return;
                }
                try {
                    iconBackground.clearAnimation();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }, 300);
        }
    }
}
