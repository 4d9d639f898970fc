/*
 * Fills the page from its fragment arguments once the views are bound, then fades the start
 * button's container in. Texts come from the monster info if present, else a fixed title for
 * either expression-learner kind; any other kind keeps what the layout shows. A tap on start runs
 * start(), which sets the Settings flag for lessonIntroType and asks the host activity to close
 * the intro; clear() undoes the button binding and the icon background animation.
 */
package com.application.xeropan.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.ContentActivity;
import com.application.xeropan.R;
import com.application.xeropan.android.Settings;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.chat.ChatBotActivity;
import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.models.dto.MonsterInfoDTO;
import com.application.xeropan.models.enums.LessonIntroType;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.views.UxMainButtonView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The first page of a lesson that explains its kind (video, audio, grammar, teachbot ...) or, for a
 * Monster lesson, welcomes the user with the monster's title. Its start button records that the
 * intro of this kind was shown (not for a sample lesson) and hands over to the lesson.
 */
@EFragment(R.layout.fragment_lesson_intro)
public class LessonIntroFragment extends XFragment {

    @Bean
    ResourceManager resourceManager;

    @ViewById
    ConstraintLayout rootLayout;
    @ViewById
    RelativeLayout contentContainer;
    @ViewById
    FrameLayout iconContainer;
    @ViewById
    FrameLayout buttonContainer;
    @ViewById
    ImageView icon;
    @ViewById
    TextView title;
    @ViewById
    TextView subTitle;
    @ViewById
    ImageView iconBackground;
    @ViewById
    UxMainButtonView startTestButton;
    @ViewById
    ImageView illustration;
    @ViewById
    ConstraintLayout illustrationContainer;

    /**
     * Takes priority over lessonIntroType for the texts: when it is set, the expression-learner
     * title is never applied.
     */
    @FragmentArg
    MonsterInfoDTO info;

    /**
     * When true, start() skips setIntroShown, so no Settings flag changes.
     */
    @FragmentArg
    boolean isSampleLesson;

    /**
     * Chooses the Settings flag in setIntroShown; null sets none, and only the two
     * expression-learner kinds change the texts.
     */
    @FragmentArg
    LessonIntroType lessonIntroType;

    @AfterViews
    void init() {
        // A null or empty title or subtitle hides that view instead of showing a blank line.
        if (info != null) {
            setText(title, info.getTitle());
            setText(subTitle, info.getSubTitle());
        } else if (lessonIntroType == LessonIntroType.EXPRESSION_LEARNER_INTRO
                || lessonIntroType == LessonIntroType.TEACHBOT_EXPRESSION_LEARNER_INTRO) {
            setText(title, getResources().getString(R.string.expression_learner_intro_title));
            // Null hides the subtitle, as this kind has a title only.
            setText(subTitle, null);
        }

        // Every view is null-checked, so a layout that lacks one is skipped instead of throwing.
        if (startTestButton != null) {
            startTestButton.bind(getResources().getString(R.string.startScreen_start), v -> start());
        }
        if (buttonContainer != null) {
            // INVISIBLE keeps the container's place in the layout, so the later fade-in does not
            // move other views.
            buttonContainer.setVisibility(View.INVISIBLE);
        }
        showButton();
    }

    /**
     * A null TextView is ignored. Setting VISIBLE in the else branch undoes an earlier GONE when
     * the same view is filled again.
     */
    private void setText(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        if (text == null || text.isEmpty()) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    protected void showButton() {
        if (buttonContainer != null) {
            AnimationHelper.alphaFadeInAnimation(buttonContainer);
        }
    }

    private void start() {
        // A tap arriving after the fragment is detached is dropped, since there is no activity to
        // close the intro.
        if (!isAdded()) {
            return;
        }
        if (!isSampleLesson) {
            setIntroShown(app.getSettings());
        }
        // Only these two hosts can close the intro; in any other activity the flag is still set
        // but the page stays.
        if (getActivity() instanceof ContentActivity) {
            ((ContentActivity) getActivity()).closeIntroFragment();
        } else if (getActivity() instanceof ChatBotActivity) {
            ((ChatBotActivity) getActivity()).closeIntroFragment();
        }
    }

    private void setIntroShown(Settings settings) {
        // This check must precede the switch, because switching on a null enum throws
        // NullPointerException. Kinds without a case set nothing.
        if (lessonIntroType == null || settings == null) {
            return;
        }
        switch (lessonIntroType) {
            case VIDEO_INTRO:
                settings.setVideoLessonIntroShown(true);
                break;
            case AUDIO_INTRO:
                settings.setAudioLessonIntroShown(true);
                break;
            case TEACHBOT_EXPRESSION_LEARNER_INTRO:
                settings.setTeachbotExpressionLearnerLessonIntroShown(true);
                break;
            case EXPRESSION_LEARNER_INTRO:
                settings.setExpressionLearnerLessonIntroShown(true);
                break;
            case TEACHBOT_INTRO:
                settings.setTeachbotLessonIntroShown(true);
                break;
            case GRAMMAR_NO_CONTENT_INTRO:
                settings.setGrammarLessonNoContentIntroShown(true);
                break;
            case GRAMMAR_INTRO:
                settings.setGrammarLessonIntroShown(true);
                break;
            case DAILY_ENGLISH_INTRO:
                settings.setDailyEnglishLessonIntroShown(true);
                break;
            case BONUS_INTRO:
                settings.setBonusLessonIntroShown(true);
                break;
            case PRONUNCIATION_INTRO:
                settings.setPronunciationLessonIntroShown(true);
                break;
            case CHECKPOINT_INTRO:
                settings.setCheckpointLessonIntroShown(true);
                break;
        }
    }

    /**
     * Called when the lesson moves past the intro: the button lets go of its listener.
     */
    public void clear() {
        // Both checks keep clear() harmless when it runs before the views are bound.
        if (startTestButton != null) {
            startTestButton.clear();
        }
        if (iconBackground != null) {
            iconBackground.clearAnimation();
        }
    }
}
