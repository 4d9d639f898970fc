/*
 * Shows a full-screen overlay hint that fades out and closes when tapped. In the default mode it
 * shows one text: a profile or word-learner message chosen by the level, or the caller's message
 * as HTML. In test-info mode it looks up text and video resources keyed by the message and fills
 * either the video container or the plain text container. The views, extras and resource manager
 * are filled in before initUi runs. A one-time layout pass then moves the overlay colour onto the
 * window on devices with a notch.
 */
package com.application.xeropan;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.content.ContentAssetModel;
import com.application.xeropan.models.enums.ImageHintType;
import com.application.xeropan.models.tests.TestAssetDTO;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.YouTubePlayer;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_overlay)
public class OverlayActivity extends XActivity {

    /**
     * DEFAULT shows one text hint; TEST_INFO uses the message as a key for localized text and an
     * optional video.
     */
    public enum Mode {
        DEFAULT,
        TEST_INFO
    }

    @ViewById(R.id.root)
    PercentRelativeLayout root;

    @ViewById(R.id.hint)
    TextView hint;

    @ViewById(R.id.simpleTextContainer)
    PercentRelativeLayout simpleTextContainer;

    @ViewById(R.id.videoContainer)
    PercentRelativeLayout videoContainer;

    @ViewById(R.id.youtube)
    FrameLayout youtube;

    @ViewById(R.id.imageHintContainer)
    LinearLayout imageHintContainer;

    @ViewById(R.id.videoHint)
    TextView videoHint;

    @Extra
    String message;

    @Extra
    String extraMessage;

    @Extra
    int messageCode;

    @Extra
    int level;

    /**
     * Stays DEFAULT when the launching intent carries no mode extra, because extras overwrite this
     * field only when their key is present.
     */
    @Extra
    Mode mode = Mode.DEFAULT;

    @Bean
    ResourceManager resourceManager;

    /**
     * Created only in the TEST_INFO branch that has both a text and a video resource; otherwise it
     * stays null, and exit() skips clearing it.
     */
    private YouTubePlayer youTubePlayer;

    private List<ImageHintType> imageHints;

    /**
     * Maps the level to one of six messages using upper bounds 3, 7, 12, 18 and 25, each bound
     * exclusive; for example, 10 fails the first two checks and passes "< 12", so message 3 is
     * shown. Any value of 25 or more, or any negative value, falls into the last or first band.
     */
    private void setProfileMessage(int xp) {
        if (xp < 3) {
            hint.setText(getString(R.string.profile_message_1));
        } else if (xp < 7) {
            hint.setText(getString(R.string.profile_message_2));
        } else if (xp < 12) {
            hint.setText(getString(R.string.profile_message_3));
        } else if (xp < 18) {
            hint.setText(getString(R.string.profile_message_4));
        } else if (xp < 25) {
            hint.setText(getString(R.string.profile_message_5));
        } else {
            hint.setText(getString(R.string.profile_message_6));
        }
    }

    /**
     * Maps a word-learner level to one of six messages using exclusive bounds 300, 1000, 2000,
     * 3500 and 5000; for example, 1500 is not below 1000 but is below 2000, so message 3 is shown.
     */
    private void setWordsMessage(int xp) {
        if (xp < 300) {
            hint.setText(getString(R.string.word_learner_message_1));
        } else if (xp < 1000) {
            hint.setText(getString(R.string.word_learner_message_2));
        } else if (xp < 2000) {
            hint.setText(getString(R.string.word_learner_message_3));
        } else if (xp < 3500) {
            hint.setText(getString(R.string.word_learner_message_4));
        } else if (xp < 5000) {
            hint.setText(getString(R.string.word_learner_message_5));
        } else {
            hint.setText(getString(R.string.word_learner_message_6));
        }
    }

    /**
     * Fades the root from its current alpha to 0 in 200 ms at a constant rate, then finishes the
     * activity. Tapping the background, the text or the image hint area all lead here.
     */
    @Click({R.id.root, R.id.hint, R.id.imageHintContainer})
    public void exit() {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator animator = ObjectAnimator.ofFloat(root, "alpha", root.getAlpha(), 0.0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(200);

        animatorSet.play(animator);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                root.setAlpha(1.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The activity closes only after the fade has ended, so the overlay never
                // disappears abruptly.
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();

        // The player is cleared at once, not after the fade, and the field is nulled so that a
        // second call does not clear it again.
        if (youTubePlayer != null) {
            youTubePlayer.clear();
            youTubePlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the background and text click handlers before the views are torn down.
        hint.setOnClickListener(null);
        root.setOnClickListener(null);
        super.onDestroy();
    }

    @AfterViews
    public void initUi() {
        if (mode.equals(Mode.DEFAULT)) {
            simpleTextContainer.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.GONE);
            // Code 1 picks a profile message and code 2 picks a word-learner message, both from
            // level; any other code shows the message extra as HTML.
            if (messageCode == 1) {
                setProfileMessage(level);
            } else if (messageCode == 2) {
                setWordsMessage(level);
            } else {
                hint.setText(Html.fromHtml(message));
            }
        } else {
            // Both lookups share the "TestInfo." prefix and use the message as the key; the video
            // key adds "_video". A result of 0 is treated as "no such string".
            int textResId = resourceManager.getStringResIdRespectingLearningLanguage(this, "TestInfo.", message);
            int videoResId = resourceManager.getStringResIdRespectingLearningLanguage(this, "TestInfo.", message + "_video");

            // The video layout needs both strings: the video string becomes the player's asset and
            // the text string becomes the caption under it.
            if (videoResId != 0 && textResId != 0) {
                youTubePlayer = new YouTubePlayer(this);
                youtube.addView(youTubePlayer);
                youTubePlayer.setBackgroundColor(Color.TRANSPARENT);
                youTubePlayer.bind(new ContentAssetModel(new TestAssetDTO(getResources().getString(videoResId))));
                videoHint.setText(Html.fromHtml(getResources().getString(textResId)));
                simpleTextContainer.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
            } else if (textResId != 0) {
                String textContent = getResources().getString(textResId);
                if (extraMessage != null) {
                    // The "{{content}}" placeholder in the resource text is replaced with
                    // extraMessage, converted from HTML to plain text, before the whole result is
                    // rendered as HTML.
                    textContent = textContent.replace("{{content}}", Html.fromHtml(extraMessage).toString());
                }
                hint.setText(Html.fromHtml(textContent));
                simpleTextContainer.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
            } else {
                // With no matching resource, the raw message is shown as HTML and neither
                // container's visibility is changed.
                hint.setText(Html.fromHtml(message));
            }
        }

        // The listener removes itself on its first call, so the notch adjustment runs only once
        // per initUi call, after the root has been laid out.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (root != null) {
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // On notched screens the overlay colour is moved to the window's decor view
                    // and the root is made transparent, so the area behind the notch is tinted
                    // too.
                    if (UiUtils.hasNotch(OverlayActivity.this)) {
                        getWindow().getDecorView().setBackground(new ColorDrawable(getResources().getColor(R.color.activity_overlay_color)));
                        root.setBackground(new ColorDrawable(getResources().getColor(R.color.transparent)));
                    }
                }
            }

        });
    }

}
