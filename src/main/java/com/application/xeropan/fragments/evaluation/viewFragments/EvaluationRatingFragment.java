/*
 * Shows the result block of a lesson evaluation, with stars, the correct-answer count and
 * collected XP, inside an embedded stars fragment. After the views exist, init adds the stars
 * fragment. If forLoading is set it shows a shimmering placeholder; otherwise it applies a view
 * model that was bound earlier. bind stores the model even when the views are not ready, and init
 * replays it later. setUpUi and bindForInfo fill the real values, and bindForLoading and
 * resetValues return to the placeholder. While the fragment exists it is registered on ServiceBus,
 * so a progress EvolutionEvent can fire a confetti burst once the minimum level is reached.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.application.xeropan.BaseContentActivity;
import com.application.xeropan.R;
import com.application.xeropan.core.EffectManager;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XAudioManager;
import com.application.xeropan.core.event.EvolutionEvent;
import com.application.xeropan.fragments.SimpleStarsFragment;
import com.application.xeropan.fragments.SimpleStarsFragment_;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.ConfettiHelper;
import com.application.xeropan.utils.ShimmerLoader;
import com.application.xeropan.utils.UiUtils;
import com.facebook.shimmer.ShimmerFrameLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_evaluate_lesson)
public class EvaluationRatingFragment extends EvaluationViewFragment {

    /**
     * Fade duration of 200 ms for the XP label; the answers text uses twice this value, 400 ms.
     */
    private static final int FAST_ANIM_DURATION = 200;
    private static final int SLOW_ANIM_DURATION = FAST_ANIM_DURATION * 2;

    @ViewById
    RelativeLayout parentRoot;

    @ViewById
    LinearLayout points;

    @ViewById
    LinearLayout root;

    @ViewById
    LinearLayout answersContainer;

    @ViewById
    FrameLayout starsFragmentContainer;

    @ViewById
    TextView answers, answersTitle;

    @ViewById
    ShimmerFrameLayout starsShimmer;

    @ViewById
    AppCompatTextView collectedXp;

    @ViewById
    TextView evaluationHintMessage;

    @ViewById
    FrameLayout confettiView;

    SimpleStarsFragment starsFragment;

    @Bean
    XAudioManager audioManager;

    @FragmentArg
    boolean showStars;

    @FragmentArg
    boolean forLoading = false;

    @FragmentArg
    boolean showAnswers;

    @FragmentArg
    LessonType lessonType;

    /**
     * Stays at 0 in this class.
     */
    int tapCount = 0;

    private EvaluateLessonVM evaluateLessonVM;
    /**
     * Set as soon as a confetti burst is scheduled; it keeps later EvolutionEvents from scheduling
     * another.
     */
    private boolean confettiShown;
    private boolean isLevelUpEvent = false;

    private ShimmerLoader shimmerLoader;

    /**
     * When forLoading is set, bindForLoading marks setup as complete first, so a model stored by
     * an earlier bind is not applied here. Without forLoading, a model stored before the views
     * existed is applied now. customize runs last so subclasses can adjust the finished state.
     */
    @AfterViews
    public void init() {
        starsFragment = SimpleStarsFragment_.builder().build();
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.starsFragmentContainer, starsFragment)
                .commit();

        shimmerLoader = new ShimmerLoader(starsShimmer) {
            @Override
            protected void onLoading() {
            }

            @Override
            protected void onLoaded() {
            }
        };

        if (forLoading) {
            bindForLoading();
        }

        if (!isSetupComplete && evaluateLessonVM != null) {
            bind(evaluateLessonVM);
        }

        customize(lessonType);
    }

    /**
     * Registration and unregistration are paired from onCreate to onDestroy, so EvolutionEvents
     * reach this fragment for its whole lifetime, even while it has no view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ServiceBus.register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        ServiceBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Stores the model before the starsFragment check so that init can apply it later if views are
     * not ready yet. Any exception from setUpUi is only logged, which can leave the UI partly
     * updated.
     */
    public void bind(EvaluateLessonVM evaluateLessonVM) {
        this.isLevelUpEvent = evaluateLessonVM.isLevelUpRankUpCert();
        this.evaluateLessonVM = evaluateLessonVM;
        if (starsFragment == null)
            return;

        try {
            setUpUi(evaluateLessonVM);
        } catch (Exception e) {
            Log.d("Evaluation", "cant bindWithSmallIcon UI");
        }
    }

    /**
     * Fills final values without the layout rules of setUpUi. The XP text falls back to 0 when
     * there is no level-point increase. When the star number is missing, points gets a vertical
     * padding of a quarter of the stars container's measured height, read before that container is
     * hidden; a 200 px container gives 50 px top and bottom. With shouldTapBeShown true the star
     * number must be non-null. The hint fades in unless there are exactly 3 stars, and at 3 its
     * visibility is left unchanged.
     */
    public void bindForInfo(final EvaluateLessonVM evaluateLessonVM, boolean shouldTapBeShown) {
        if (evaluateLessonVM == null || !isAdded()) {
            return;
        }
        this.evaluateLessonVM = evaluateLessonVM;
        collectedXp.setText(getResources().getString(R.string.lesson_detail_collected_xp,
                String.valueOf(evaluateLessonVM.getLevelPointsIncreased() != null
                        ? evaluateLessonVM.getLevelPointsIncreased() : 0)));
        AnimationHelper.alphaFadeInAnimation(collectedXp, FAST_ANIM_DURATION);
        if (showStars) {
            shimmerLoader.stopLoading();
            if (evaluateLessonVM.getStarNumber() != null) {
                starsFragment.bind(evaluateLessonVM.getStarNumber());
            } else {
                int padding = starsFragmentContainer.getMeasuredHeight() / 4;
                starsFragmentContainer.setVisibility(View.GONE);
                points.setPadding(0, padding, 0, padding);
            }
        }
        if (showAnswers) {
            answers.setText(getResources().getString(R.string.lesson_detail_correct_answers,
                    String.valueOf(evaluateLessonVM.getAchievedPoints()),
                    String.valueOf(evaluateLessonVM.getMaxPoints())));

            AnimationHelper.alphaFadeInAnimation(answers, SLOW_ANIM_DURATION);
        }
        if (shouldTapBeShown) {
            if (3 != evaluateLessonVM.getStarNumber().intValue()) {
                showEvaluationHintMessage();
            }
        } else {
            evaluationHintMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Fires only when a model is bound, the model reports the minimum level reached, and no
     * confetti has been shown yet.
     */
    @org.greenrobot.eventbus.Subscribe
    public void shootConfettiAfterProgressAnimation(EvolutionEvent event) {
        if (evaluateLessonVM != null && evaluateLessonVM.isMinimumLevelReached() && !confettiShown) {
            shootConfetti();
        }
    }

    public void showEvaluationHintMessage() {
        if(evaluationHintMessage != null){
            AnimationHelper.alphaFadeInAnimation(evaluationHintMessage);
        }
    }

    /**
     * Removes every child of parentRoot, so the content stays gone until the view is created
     * again. Dropping the model also stops init and the confetti handler from using it.
     */
    public void clear() {
        this.evaluateLessonVM = null;
        if (parentRoot != null) {
            parentRoot.removeAllViews();
        }
    }

    public void hideCollectedXp() {
        if(isAdded()){
            collectedXp.setVisibility(View.GONE);
        }
    }

    public void setBackgroundColor(int color) {
        if (root == null) {
            return;
        }
        root.setBackgroundColor(color);
    }

    public void setAnswersTitle(String title) {
        if(!isAdded()){
            return;
        }
        answersTitle.setText(title);
    }

    /**
     * Needs init to have run, since starsFragment is only created there.
     */
    public void resetValues() {
        starsFragment.resetStars();
        bindForLoading();
    }

    /**
     * Answers and stars follow the showAnswers and showStars flags. The answers text is
     * placeholder copy set to INVISIBLE, so it keeps its layout space while hidden. For monster
     * and public administration exam lessons the stars themselves are hidden, even though their
     * container is shown. The XP label is hidden and prefilled from achieved points, or left empty
     * when there is no model or no achieved points.
     */
    private void bindForLoading() {
        root.setPadding(0, 0, 0, 0);
        points.setVisibility(showAnswers ? View.VISIBLE : View.GONE);
        if (showAnswers) {
            answers.setText(getResources().getString(R.string.lesson_detail_mock_correct_answers_for_loading));
            answers.setVisibility(View.INVISIBLE);
        }
        starsFragmentContainer.setVisibility(showStars ? View.VISIBLE : View.GONE);
        if (showStars && lessonType != null && (
                lessonType.equals(LessonType.MONSTER)
                        || lessonType.equals(LessonType.PUBLIC_ADMINISTRATION_ISLAND_EXAM)
                        || lessonType.equals(LessonType.PUBLIC_ADMINISTRATION_THEMATIC_EXAM))
        ) {
            starsFragment.setStarsVisibility(false);
        }
        if (showStars) {
            shimmerLoader.startLoading();
        }
        collectedXp.setVisibility(View.INVISIBLE);
        collectedXp.setText(evaluateLessonVM != null && evaluateLessonVM.getAchievedPoints() != null
                ? getResources().getString(R.string.lesson_detail_collected_xp,
                String.valueOf(evaluateLessonVM.getAchievedPoints())) : "");
        isSetupComplete = true;
    }

    /**
     * Picks the layout from which values are present. With stars and points but no coins, the
     * answers container is hidden. With stars only, the whole points row is hidden. Any other
     * combination shows the XP label. When maxPoints is 0 the answers are hidden; otherwise they
     * read achieved over max, for example "7" and "10" from 7 correct out of 10.
     */
    public void setUpUi(EvaluateLessonVM evaluateLessonVM) throws Exception {
        if (evaluateLessonVM.getStarNumber() != null && evaluateLessonVM.getAchievedPoints() != null && evaluateLessonVM.getAchievedCoins() == null) {
            answersContainer.setVisibility(View.GONE);
            root.setPadding(0, 0, 0, 0);

        } else if (evaluateLessonVM.getStarNumber() != null && evaluateLessonVM.getAchievedPoints() == null && evaluateLessonVM.getAchievedCoins() == null) {
            points.setVisibility(View.GONE);
            root.setPadding(0, 0, 0, 0);

        } else {
            collectedXp.setVisibility(View.VISIBLE);
        }

        collectedXp.setText(getResources().getString(R.string.BaseEvaluationFragment_collectedXp,
                String.valueOf(evaluateLessonVM.getLevelPointsIncreased() != null
                        ? evaluateLessonVM.getLevelPointsIncreased() : 0)));

        answersTitle.setText(getResources().getString(R.string.lesson_detail_correct_answers_title));
        if (evaluateLessonVM.getMaxPoints() == 0) {
            answers.setVisibility(View.GONE);
            answersTitle.setVisibility(View.GONE);
        } else {
            points.setVisibility(View.VISIBLE);
            answersContainer.setVisibility(View.VISIBLE);
            answers.setText(getResources().getString(R.string.lesson_detail_correct_answers,
                    String.valueOf(evaluateLessonVM.getAchievedPoints()),
                    String.valueOf(evaluateLessonVM.getMaxPoints())));
            answers.setVisibility(View.VISIBLE);
            answersTitle.setVisibility(View.VISIBLE);
        }

        if (evaluateLessonVM.getStarNumber() != null) {
            starsFragment.bind(evaluateLessonVM.getStarNumber());
        } else {
            starsFragmentContainer.setVisibility(View.GONE);
        }

        shimmerLoader.stopLoading();
        isSetupComplete = true;
    }

    /**
     * Returns the screen y of the label's bottom edge, its top plus its height, so a top of 300 px
     * and a height of 40 px gives 340. Returns 0 when the label is not bound.
     */
    public int getCollectedXPLabelPositionOnScreen() {
        if (collectedXp != null) {
            int[] location = new int[2];
            collectedXp.getLocationOnScreen(location);
            return location[1] + collectedXp.getHeight();
        }
        return 0;
    }

    public void decreaseIllustrationHeight() {
        if (starsFragment != null) {
            starsFragment.decreaseBgHeight();
        }
    }

    /**
     * These setters change the argument fields directly, so they only affect later init and
     * binding calls.
     */
    public void setForLoading(boolean forLoading) {
        this.forLoading = forLoading;
    }

    public void setShowAnswers(boolean showAnswers) {
        this.showAnswers = showAnswers;
    }

    public void setShowStars(boolean showStars) {
        this.showStars = showStars;
    }

    /**
     * Replaces the XP label text. The color is kept when titleColor is null, and backgroundColor
     * is passed on unchecked, including null.
     */
    public void overrideTitle(String title, Integer titleColor, Integer backgroundColor) {
        collectedXp.setText(title);
        if (titleColor != null) {
            collectedXp.setTextColor(titleColor);
        }
        if (starsFragment != null) {
            starsFragment.changeBackground(backgroundColor);
        }
    }

    /**
     * Hook that does nothing here; init calls it with the lessonType argument after binding.
     */
    protected void customize(LessonType lessonType) {
    }

    /**
     * Marks confetti as shown right away, before the 150 ms delay has passed, and checks isAdded
     * again when the delay ends because the fragment may be detached by then. The sound plays only
     * when the host is a BaseContentActivity with lesson sounds enabled. With animations off the
     * confetti view is hidden and confettiShown stays false.
     */
    public void shootConfetti() {
        if (UiUtils.isAnimationEnabled(getContext())) {
            new Handler().postDelayed(() -> {
                if (isAdded()) {
                    ConfettiHelper.initiateConfettiExplosion(confettiView, getContext(), ConfettiHelper.ConfettiEmissionType.RAINING);
                    if (getActivity() instanceof BaseContentActivity) {
                        if (((BaseContentActivity) getActivity()).getLessonSettingsManager().isLessonSoundsEnabled()) {
                            EffectManager.playResource(getContext(), R.raw.evaluation);
                        }
                    }
                }
            }, 150);
            confettiShown = true;
        } else {
            confettiView.setVisibility(View.GONE);
        }
    }
}
