/*
 * Runs a word-ordering test. Each option becomes a tile in the bottom area, and the user builds a
 * sentence by moving tiles into the upper line, either by tapping (an animated copy flies across)
 * or by dragging. On newer API levels drags are tracked by hand and can swap two tiles in the
 * upper line. MyTouchListener and MyDragListener share the animInProgress, isRun, rawX/rawY and
 * dragAndDropEnabled flags with the fragment's methods. isResolved enables the checker once the
 * upper line holds as many tiles as the bottom area. checkCurrentTest then compares the placed
 * titles, joined by spaces, with the options sorted by their order value.
 */
package com.application.xeropan.tests.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.PredicateLayout;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XLog;
import com.application.xeropan.core.event.CurrentTestCheckedEvent;
import com.application.xeropan.core.event.ShowLessonDescriptionEvent;
import com.application.xeropan.core.event.ShowLessonMethodicEvent;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.content.ContentAssetModel;
import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.tests.view.TestType4ItemView;
import com.application.xeropan.tests.view.TestType4ItemView_;
import com.application.xeropan.tests.view.TestType4ViewContainer;
import com.application.xeropan.tests.view.TestType4ViewContainer_;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.Content.ContentAudio;
import com.application.xeropan.views.TestCorrectionView;
import com.application.xeropan.views.TestDescription;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.test_type_4_layout)
public class TestType4 extends TestFragment{

    /**
     * Caps how many times smartShuffle reshuffles when a shuffle reproduces the correct sentence.
     * After 10 such retries the last order is kept, even if it is correct.
     */
    private static final int SHUFFLE_LIMIT = 10;

    /**
     * These views are injected by AndroidAnnotations from ids matching the field names. They are
     * usable from initMain, which runs after injection.
     */
    @ViewById
    Checker checker;
    @ViewById
    TestCorrectionView testCorrectionView;
    @ViewById
    PredicateLayout upperLinearLayout;
    @ViewById
    PredicateLayout placeholderLayout;
    @ViewById
    RelativeLayout upperLinearLayoutContainer;
    @ViewById
    PredicateLayout bottomLinearLayout;
    @ViewById
    RelativeLayout bottomLinearLayoutContainer;
    @ViewById
    ContentAudio contentAudio;
    @ViewById
    TestHelpContainerView helpTextContainer;
    @ViewById
    RelativeLayout mediaPlayerContainer;
    @ViewById
    FrameLayout baseTestContainer;
    @ViewById
    TestDescription testDescription;
    @ViewById
    PercentRelativeLayout rootLayout;
    @ViewById
    ImageView testHelperArrow;

    /**
     * Screen coordinates of the latest ACTION_MOVE, written by MyTouchListener.
     * horizontalCrossAnimation reads them to find where a manually dragged tile was released.
     */
    private float rawX;
    private float rawY;

    /**
     * Set to true only at the end of initMain, once the tiles, listeners and layout transition are
     * in place.
     */
    boolean afterView = false;
    Handler mHandler = new Handler();
    /**
     * Shared gesture flag. ACTION_DOWN claims it only while it is false, and ACTION_UP,
     * ACTION_CANCEL and ACTION_DRAG_ENDED clear it. A second ACTION_DOWN that arrives while it is
     * set falls through the touch listener and is not consumed.
     */
    boolean isRun = false;

    Runnable progressRunnable;

    /**
     * Toggled by translate. While false, the next translate call shows the translated expression.
     */
    private boolean showTranslated = false;
    private boolean isExpressionLearner = false;

    /**
     * Counts retries across smartShuffle calls and is reset only in clear.
     */
    private int shuffleCount;
    /**
     * True means a finger move starts a platform drag handled by MyDragListener. False means moves
     * are only recorded, and release triggers a swap or a cross animation. It is false on API
     * levels above 28 or after disableTouch.
     */
    private boolean dragAndDropEnabled = true;
    /**
     * Lets hideHelperArrow fade the arrow out once, even though every touch calls it.
     */
    private boolean helperArrowIsActive;

    /**
     * Shows the player and gives the bottom container a layout weight of 70, where hideAudio gives
     * it 100, so the audio row takes part of the space.
     */
    private void bindAudio(AssetDTO audio) {
        contentAudio.setVisibility(View.VISIBLE);
        mediaPlayerContainer.setVisibility(View.VISIBLE);
        contentAudio.bind(new ContentAssetModel(audio), this.getActivity(), 0, ContentAudio.MediaControlType.STOP);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLinearLayoutContainer.getLayoutParams();
        params.weight = 70f;
    }

    private void clearTestHelperAnimation() {
        if (testHelperArrow != null)
            testHelperArrow.clearAnimation();
    }

    /**
     * Returns null for sentence tests when the user's language code is set and matches the learned
     * language, so no translation is offered. In every other case it returns the expression's
     * translation for expression tests and the translated sentence otherwise.
     */
    private String getCorrectTextTranslation(boolean isExpressionLearner) {
        if (!isExpressionLearner && app.getUser_2() != null && app.getUser_2().getLanguageCode() != null && app.getUser_2().isLanguageMatchesWithLearnedLanguage())
            return null;

        return isExpressionLearner ? test.getExpression().getTranslatedExpression() : test.getTranslatedSentence();
    }

    private void hideAudio() {
        contentAudio.setVisibility(View.GONE);
        mediaPlayerContainer.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLinearLayoutContainer.getLayoutParams();
        params.weight = 100f;
    }

    /**
     * Guard shared by crossAnim, horizontalCrossAnimation and the touch listener, so that only one
     * tile move runs at a time. The animator listener clears it when the animation ends or is
     * cancelled.
     */
    private boolean animInProgress;

    /**
     * Swaps the touched tile with the tile under the release point, both in the upper line. It
     * returns false, so the caller falls back to crossAnim, when fewer than two tiles are placed,
     * the release point is outside the upper area, no source index is found or both indexes match.
     * Returning true means the swap was done.
     */
    private boolean horizontalCrossAnimation(TestType4ItemView v) {
        animInProgress = true;
        if (upperLinearLayout.getChildCount() == 0 || upperLinearLayout.getChildCount() == 1) {
            animInProgress = false;
            return false;
        }

        int[] position = new int[2];
        upperLinearLayout.getLocationOnScreen(position);
        // wo is true when the upper line wraps. The hit area then counts two line heights plus
        // _10sdp. For example, a 40px line with a 12px margin gives a 92px tall area.
        boolean wo = !upperLinearLayout.isOneLine();
        Rect rect = new Rect(position[0], position[1], position[0] + upperLinearLayout.getWidth(), position[1] + upperLinearLayout.getLineHeight() * (wo ? 2 : 1) + Math.round(getResources().getDimension(R.dimen._10sdp)));

        if (!rect.contains((int) rawX, (int) rawY)) {
            animInProgress = false;
            return false;
        }

        int fromIndex = -1, toIndex = -1;
        TestType4ItemView toV = null;

        // One pass finds the source index by identity and the target by hit-testing each tile's
        // on-screen rect. If rects overlap, the last hit wins.
        for (int i = 0; i < upperLinearLayout.getChildCount(); i++) {
            TestType4ItemView testType4ItemView = (TestType4ItemView) upperLinearLayout.getChildAt(i);
            // Tiles are matched by identity, so with repeated words only the touched tile counts.
            if (v == testType4ItemView)
                fromIndex = i;
            int[] position2 = new int[2];
            testType4ItemView.getLocationOnScreen(position2);
            Rect rect2 = new Rect(position2[0], position2[1], position2[0] + testType4ItemView.getWidth(), position2[1] + testType4ItemView.getHeight());
            if (rect2.contains((int) rawX, (int) rawY)) {
                toV = testType4ItemView;
                toIndex = i;
            }
        }
        // The release point is inside the area but over no tile. Left of the first tile maps to
        // index 0, anything else to the last index. With 4 tiles, a release right of the row gives
        // toIndex 3.
        if (toV == null) {
            View first = upperLinearLayout.getChildAt(0);
            View last = upperLinearLayout.getChildAt(upperLinearLayout.getChildCount() - 1);

            int[] pos = new int[2];
            first.getLocationOnScreen(pos);
            if (rawX < pos[0]) {
                toV = (TestType4ItemView) first;
                toIndex = 0;
            } else {
                toV = (TestType4ItemView) last;
                toIndex = upperLinearLayout.getChildCount() - 1;
            }
        }
        if (fromIndex == toIndex) {
            animInProgress = false;
            return false;
        }

        if (fromIndex < 0 || toIndex < 0) {
            animInProgress = false;
            return false;
        }
        if (toV != null) {

            // The originals are hidden and lose their listeners before new tiles are built from
            // them, so they cannot receive more events while they are being replaced.
            v.setVisibility(View.GONE);
            toV.setVisibility(View.GONE);
            v.setOnDragListener(null);
            v.setOnTouchListener(null);
            toV.setOnDragListener(null);
            toV.setOnTouchListener(null);

            RelativeLayout l1 = TestType4ItemView_.build(getContext(), v, new MyTouchListener());
            RelativeLayout l2 = TestType4ItemView_.build(getContext(), toV, new MyTouchListener());

            l1.setOnDragListener(new MyDragListener());
            l2.setOnDragListener(new MyDragListener());

            // Inserting the second copy first makes the two copies land in each other's places.
            // For [A,B,C,D] with v=B and toV=D: [A,D',B,C,D], then [A,D',B,C,B',D], then removal
            // gives [A,D',C,B']. With v=D and toV=B the result is the same [A,D',C,B'].
            upperLinearLayout.addView(l2, fromIndex);
            upperLinearLayout.addView(l1, toIndex + 1);
            upperLinearLayout.removeView(v);
            upperLinearLayout.removeView(toV);
        }
        animInProgress = false;
        v.setIsAnimated(false);
        return true;

    }

    /**
     * Shuffles the options list in place, then rebuilds the sentence in getCorrectText's format
     * (each text followed by a space). While the sentence matches the correct one, it recurses, up
     * to SHUFFLE_LIMIT times. With zero or one option the order is kept as shuffled.
     */
    private void smartShuffle() {
        if (test != null) {
            String correctSentence = getCorrectText();
            StringBuilder builder = new StringBuilder();
            Collections.shuffle(test.getTestOptions());
            if (test.getTestOptions() != null && test.getTestOptions().size() > 1) {
                if (shuffleCount < SHUFFLE_LIMIT) {
                    for (int i = 0; i < test.getTestOptions().size(); i++) {
                        builder.append(test.getTestOptions().get(i).getText());
                        builder.append(" ");
                    }
                    if (correctSentence.equals(builder.toString())) {
                        shuffleCount++;
                        smartShuffle();
                    }
                }
            }
        }
    }

    /**
     * Manual drags first try a swap inside the upper line. When that does not apply, the tile is
     * sent across areas with crossAnim.
     */
    private void startVerticalOrHorizontalCrossAnim(TestType4ItemView v) {
        boolean horizontal = horizontalCrossAnimation(v);
        if (!horizontal)
            crossAnim(v);
    }

    /**
     * The placeholder row fades out in 150 ms as soon as the upper line has a tile, and fades back
     * in when it is empty again.
     */
    private void updatePlaceholder() {
        if (upperLinearLayout.getChildCount() > 0)
            AnimationHelper.alphaFadeOutAnimation(placeholderLayout, 150);
        else
            AnimationHelper.alphaFadeInAnimation(placeholderLayout, 150);
    }

    /**
     * Does nothing until isResolved reports that every tile is placed. Sorting reorders the test's
     * own options list by order value, so the options stay in that order afterwards.
     */
    @Click(R.id.checker)
    public void checkCurrentTest() {
        if (mHandler != null)
            mHandler.removeCallbacks(progressRunnable);
        if (isResolved()) {

            Collections.sort(test.getTestOptions(), (lhs, rhs) -> lhs.getOrder() - rhs.getOrder());


            // builderSelectedSentence collects the titles in the order the user placed them, and
            // builderCorrectSentence collects the options in their sorted, correct order.
            StringBuilder builderSelectedSentence = new StringBuilder();
            StringBuilder builderCorrectSentence = new StringBuilder();

            for (int i = 0; i < upperLinearLayout.getChildCount(); i++) {
                builderSelectedSentence.append((((TestType4ItemView) upperLinearLayout.getChildAt(i))).getTitle());
                builderSelectedSentence.append(" ");
                builderCorrectSentence.append(test.getTestOptions().get(i).getText());
                builderCorrectSentence.append(" ");
            }

            Log.i("TEST4 CHECK:", builderCorrectSentence + " user: " + builderSelectedSentence);
            boolean correct = builderCorrectSentence.toString().equals(builderSelectedSentence.toString());

            // Turns all four transition types back on at 150 ms, so swapping the tiles for the
            // single result tile animates.
            upperLinearLayout.getLayoutTransition().setDuration(150);
            upperLinearLayout.getLayoutTransition().enableTransitionType(LayoutTransition.APPEARING);
            upperLinearLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGE_APPEARING);
            upperLinearLayout.getLayoutTransition().enableTransitionType(LayoutTransition.DISAPPEARING);
            upperLinearLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);

            // The checked event is posted before the outcome is applied, for both correct and
            // incorrect answers.
            ServiceBus.triggerEvent(new CurrentTestCheckedEvent(test, correct));

            if (correct) {

                if (isExpressionLearner)
                    checker.setCheckerToShowNext();
                else
                    checker.showNext();

                setStatus(TestStatus.CORRECT);
                testCorrectionView.bindForTestType4(test, getCorrectTextTranslation(isExpressionLearner), true, getRightAnswerTitle(), null, getIsGoogleTranslated());

                showCorrectAnswerView();
                // Results are stored under the test id, or under the expression id when the test
                // id is 0.
                if (test.getId() != 0)
                    addTestResult(true, test.getId());
                else
                    addTestResult(true, test.getExpression().getId());

                // The placed tiles are replaced by one tile holding the correct sentence, trimmed
                // of its trailing space, with the correct-answer background.
                upperLinearLayout.removeAllViews();
                upperLinearLayout.addView(TestType4ItemView_.build(getContext(), builderCorrectSentence.toString().trim(), R.drawable.test_item_correct));
                playCorrectAudio();
            } else {
                ServiceBus.triggerEvent(new WrongAnswerSelected(test));
                checker.showNext();
                setStatus(TestStatus.INCORRECT_NO_FIXED);
                if (test.getId() != 0)
                    addTestResult(false, test.getId());
                else
                    addTestResult(false, test.getExpression().getId());

                // On a wrong answer the single tile shows the user's own sentence with the
                // incorrect-answer background.
                upperLinearLayout.removeAllViews();
                upperLinearLayout.addView(TestType4ItemView_.build(getContext(), builderSelectedSentence.toString().trim(), R.drawable.test_item_incorrect));
            }
            // Hiding the bottom area after either outcome leaves no tiles to move once the test is
            // solved.
            bottomLinearLayout.setVisibility(View.GONE);

            setSolved(true);

            if (testMotivationController != null)
                testMotivationController.handleAnswer(testHelpContainer, this, correct);
        }
    }

    /**
     * Order matters: the pending runnable is removed first, then the listeners and tiles while the
     * layouts still exist, and only then the root layout's children. Finally every public field is
     * nulled through reflection and a collection is requested.
     */
    @Override
    public void clear() {
        super.clear();
        if (mHandler != null)
            mHandler.removeCallbacks(progressRunnable);

        if (testCorrectionView != null) {
            testCorrectionView.clear();
            testCorrectionView = null;
        }

        progressRunnable = null;

        removeDragAndDropListeners();

        if (checker != null)
            checker.clear();

        if (testDescription != null) {
            testDescription.clear();
            testDescription = null;
        }
        if (rootLayout != null)
            rootLayout.removeAllViews();

        shuffleCount = 0;

        // getFields returns the public fields of this class and its superclasses. The first field
        // that cannot be set ends the loop, and its exception is only printed.
        try {
            Field[] fields = this.getClass().getFields();
            for (Field field : fields) {
                field.set(this, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        System.gc();
    }

    /**
     * Moves a tile between the two areas with a floating copy in baseTestContainer. All
     * coordinates are taken relative to that container's on-screen origin. An upper tile goes back
     * to the hidden bottom tile with the same text. A bottom tile gets a new invisible slot
     * appended to the upper line.
     */
    @UiThread
    public void crossAnim(TestType4ItemView v) {

        // A second tap while a move animates is ignored, because the flag is claimed here and
        // released by the animator listener.
        if (animInProgress) return;
        animInProgress = true;
        v.setIsAnimated(true);
        upperLinearLayout.getLayoutTransition().disableTransitionType(LayoutTransition.APPEARING);

        int[] baseLoc = new int[2];
        baseTestContainer.getLocationOnScreen(baseLoc);
        float baseX = baseLoc[0];
        float baseY = baseLoc[1];

        int[] vLoc = new int[2];
        v.getLocationOnScreen(vLoc);
        final float xA = vLoc[0] - baseX;
        final float yA = vLoc[1] - baseY;

        TestType4ItemView toView = null;

        // A direct PredicateLayout parent means the tile sits in the upper line. Bottom tiles sit
        // inside a TestType4ViewContainer, one level deeper.
        boolean movingDown = v.getParent() instanceof PredicateLayout;
        if (movingDown) {
            for (int i = 0; i < bottomLinearLayout.getChildCount(); i++) {
                // The first bottom tile with the same text that is still hidden becomes the
                // target. A hidden bottom tile marks a word currently in the upper line.
                if (((TestType4ViewContainer) bottomLinearLayout.getChildAt(i)).getTestOptionsDTO().getText().equals(v.getTitle())) {
                    if (((TestType4ViewContainer) bottomLinearLayout.getChildAt(i)).getTestType4ItemView().getVisibility() == View.INVISIBLE) {
                        toView = ((TestType4ViewContainer) bottomLinearLayout.getChildAt(i)).getTestType4ItemView();
                        ((PredicateLayout) v.getParent()).removeView(v);
                        v.setOnTouchListener(null);  //If there were any listeners, need to remove()
                        v.setOnDragListener(null);
                        break;
                    }
                }
            }
            upperLinearLayout.getLayoutTransition().disableTransitionType(LayoutTransition.APPEARING);
        } else if (v.getParent().getParent() instanceof TestType4ViewContainer) {
            // An invisible copy is appended first, so the upper line reserves its slot and its
            // location can be measured as the target.
            toView = TestType4ItemView_.build(this.getContext(), v, new MyTouchListener());
            toView.setOnDragListener(new MyDragListener());
            toView.setVisibility(View.INVISIBLE);
            upperLinearLayout.addView(toView);
            upperLinearLayout.getLayoutTransition().disableTransitionType(LayoutTransition.APPEARING);
        }

        if (toView == null)
            return;
        // The floating copy stays hidden until the animation starts, so it does not flash at its
        // default position.
        final TestType4ItemView movingCopy = TestType4ItemView_.build(getContext(), v.getTitle());
        baseTestContainer.addView(movingCopy);
        movingCopy.setVisibility(View.GONE);

        toView.invalidate();

        int[] vLoc2 = new int[2];
        toView.getLocationOnScreen(vLoc2);
        // The extra offset (the upper line's next position plus _4sdp) applies only while v still
        // sits in a bottom container, that is, when moving up. On the way down, v was removed
        // above, its parent is null, and toView's own location is used.
        float x = vLoc2[0] - baseX + ((v.getParent() != null && v.getParent().getParent() != null && v.getParent().getParent() instanceof TestType4ViewContainer) ? upperLinearLayout.getNextXPos() + (int) getResources().getDimension(R.dimen._4sdp) : 0);
        float y = vLoc2[1] - baseY + ((v.getParent() != null && v.getParent().getParent() != null && v.getParent().getParent() instanceof TestType4ViewContainer) ? upperLinearLayout.getNextYPos() + (int) getResources().getDimension(R.dimen._4sdp) : 0);

        final TestType4ItemView toViewFinal = toView;
        // X and Y translations run together for 150 ms, from v's spot to the target.
        AnimatorSet animSet = new AnimatorSet();
        movingCopy.setTranslationX(xA);
        movingCopy.setTranslationY(yA);
        ObjectAnimator oXA = ObjectAnimator.ofFloat(movingCopy, "translationX", movingCopy.getTranslationX(), x);
        animSet.play(ObjectAnimator.ofFloat(movingCopy, "translationY", movingCopy.getTranslationY(), y)).with(oXA);
        animSet.addListener(new Animator.AnimatorListener() {

            // At the start the target becomes visible but fully transparent, so it holds its place
            // while the copy flies. The source tile is hidden.
            @Override
            public void onAnimationStart(Animator arg0) {
                movingCopy.setVisibility(View.VISIBLE);
                toViewFinal.setVisibility(View.VISIBLE);
                toViewFinal.setAlpha(0f);
                v.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            // A cancel resets the same state as the end, so the flags and the floating copy never
            // outlive the animation.
            @Override
            public void onAnimationCancel(Animator arg0) {
                toViewFinal.setAlpha(1f);
                baseTestContainer.removeView(movingCopy);
                v.setVisibility(View.INVISIBLE);

                v.setIsAnimated(false);
                isResolved();
                animInProgress = false;

            }

            // The real target is revealed, the copy removed and the flags cleared. isResolved then
            // refreshes the placeholder and the checker state.
            @Override
            public void onAnimationEnd(Animator arg0) {
                toViewFinal.setAlpha(1f);
                baseTestContainer.removeView(movingCopy);
                v.setVisibility(View.INVISIBLE);
                v.setIsAnimated(false);
                isResolved();
                animInProgress = false;
            }
        });
        // The target's text background is set to test_border, replacing the test_border_ux press
        // background that ACTION_DOWN sets when drag-and-drop is off.
        toViewFinal.getTextView().setBackground(getResources().getDrawable(R.drawable.test_border));
        animSet.setDuration(150);
        animSet.start();
    }

    protected String getCorrectText() {

        List<TestOptionsDTO> ls = new ArrayList<>(test.getTestOptions());

        Collections.sort(ls, (lhs, rhs) -> lhs.getOrder() - rhs.getOrder());

        StringBuilder builderSentence = new StringBuilder();
        for (int i = 0; i < ls.size(); i++) {
            builderSentence.append(ls.get(i).getText());
            builderSentence.append(" ");
        }

        return builderSentence.toString();
    }

    @UiThread
    void hideHelperArrow() {
        if (helperArrowIsActive) {
            helperArrowIsActive = false;
            AnimationHelper.alphaFadeOutAnimation(testHelperArrow, 500);
        }
    }

    /**
     * Builds nothing but audio, layout transitions and the helper arrow unless the status is
     * NO_CHECKED, so an already checked test gets no tiles. Platform drag-and-drop is turned off
     * above API 28.
     */
    @AfterViews
    public void initMain() {
        if (test == null) {
            Log.d("TestType1-->:", "There is no test!");
        } else {

            if (Build.VERSION.SDK_INT > 28)
                dragAndDropEnabled = false;

            testHelpContainer = (TestHelpContainerView) getView().findViewById(R.id.helpTextContainer);
            testContainer = (FrameLayout) getView().findViewById(R.id.baseTestContainer);
            bottomButton = checker;
            checkerState = TestFragment.CheckerState.NEXT;


            testDescription.setText(test, lesson);

            isExpressionLearner = test.getExpression() != null;
            // Expression audio is only preloaded and the player stays hidden. Test audio with a
            // URL gets the visible player, and the player is hidden in every other case.
            if (test.getExpression() != null && test.getExpression().getAudio() != null){
                getAudioManager().loadAudio(test.getExpression().getAudio());
                hideAudio();
            }else if (test.getAudio() != null && test.getAudio().getUrl() != null)
                bindAudio(test.getAudio());
            else
                hideAudio();

            if (getStatus().equals(TestStatus.NO_CHECKED)) {
                smartShuffle();
                // Each option yields a draggable bottom container and an identical invisible
                // container in placeholderLayout, which fills the space shown while the upper line
                // is empty.
                for (TestOptionsDTO testOptionsDTO : test.getTestOptions()) {
                    TestType4ViewContainer testType4ViewContainer =
                            TestType4ViewContainer_.build(getContext(), testOptionsDTO, new MyTouchListener());
                    testType4ViewContainer.setOnDragListener(new MyDragListener());
                    testType4ViewContainer.setupForBottom();
                    bottomLinearLayout.addView(testType4ViewContainer);

                    TestType4ViewContainer placeholder = TestType4ViewContainer_.build(getContext(), testOptionsDTO, new MyTouchListener());
                    placeholderLayout.addView(placeholder);
                    placeholder.setItemVisibility(View.INVISIBLE);
                }
                upperLinearLayout.setOnDragListener(new MyDragListener());
                bottomLinearLayout.setOnDragListener(new MyDragListener());
            }

            // DISAPPEARING is off, so tiles removed from the upper line vanish at once while the
            // others still animate into place.
            LayoutTransition layoutTransition = new LayoutTransition();
            layoutTransition.setDuration(100);
            layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING);
            upperLinearLayout.setLayoutTransition(layoutTransition);

            afterView = true;
            checker.disableCheck();
            checker.upAnim(false);

            // The arrow appears after 500 ms, and only if the fragment is still added and the view
            // still exists.
            helperArrowIsActive = true;
            new Handler().postDelayed(() -> {
                if (isAdded() && testHelperArrow != null) {
                    AnimationHelper.alphaFadeInAnimation(testHelperArrow);
                }
            }, 500);
        }
    }

    /**
     * Refreshes the placeholder and the checker on every call. Bottom containers are never removed
     * while tiles move, only hidden, so the count matches the option count. With 5 options, the
     * checker enables when the fifth tile lands in the upper line.
     */
    public boolean isResolved() {
        updatePlaceholder();

        if (upperLinearLayout.getChildCount() == bottomLinearLayout.getChildCount()) {
            checker.enableCheck();
            return true;
        }
        checker.disableCheck();
        return false;
    }

    /**
     * Shows motivation when pending. Otherwise, in the NEXT state it drops the listeners before
     * moving to the next content; in any other state it closes the help.
     */
    @Click(R.id.correctionContainer)
    public void next() {
        if (!showMotivation) {
            if (checkerState == TestFragment.CheckerState.NEXT) {
                removeDragAndDropListeners();
                getContentActivity().next();
            }else
                hideHelp();
        }else
            showMotivation();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null)
            mHandler.removeCallbacks(progressRunnable);
    }

    /**
     * Plays only with autoplay on. Expression audio takes precedence over test audio, and test
     * audio needs a URL.
     */
    public void playCorrectAudio() {
        if (isAutoPlayEnabled()){
            if (test.getExpression() != null && test.getExpression().getAudio() != null)
                getAudioManager().play(test.getExpression().getAudio(), null);
            else if (test.getAudio() != null && test.getAudio().getUrl() != null)
                getAudioManager().play(test.getAudio(), null);
        }
    }

    /**
     * Attached to both layouts, to every bottom container and to every upper tile. Returning true
     * for every event keeps each of them receiving the whole drag. The dragged view travels as the
     * drag's local state.
     */
    class MyDragListener implements View.OnDragListener {

        @Override
        public synchronized boolean onDrag(View v, DragEvent event) {

            // Every event except ACTION_DRAG_ENDED hides the dragged tile. Posting defers the
            // change until the current dispatch is done.
            if (event.getAction() != DragEvent.ACTION_DRAG_ENDED) {
                final View dropView = (View) event.getLocalState();
                if (dropView != null)
                    dropView.post(() -> dropView.setVisibility(View.INVISIBLE));
            }

            // crossAnim disables APPEARING, so it is turned back on for tiles added by a drop.
            upperLinearLayout.getLayoutTransition().enableTransitionType(LayoutTransition.APPEARING);
            int action = event.getAction();
            int removeIndex = 0;
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    isRun = true;
                    break;
                case DragEvent.ACTION_DROP:
                    final View view = (View) event.getLocalState();
                    // A drop on a bottom container sends the word back. If the container shows a
                    // different word, the hidden tile with the dragged text is revealed. Otherwise
                    // this container's own tile is revealed. Either way the dragged tile leaves
                    // the upper line when it came from there.
                    if (v instanceof TestType4ViewContainer && ((TestType4ViewContainer) v).getTestType4ItemView() != null) {
                        if (!(((TestType4ViewContainer) v).getTestType4ItemView().getTitle().equals(((TestType4ItemView) view).getTitle()))) {
                            for (int i = 0; i < bottomLinearLayout.getChildCount(); i++) {
                                if (((TestType4ViewContainer) bottomLinearLayout.getChildAt(i)).getTestOptionsDTO().getText().equals(((TestType4ItemView) view).getTitle())) {
                                    if (((TestType4ViewContainer) bottomLinearLayout.getChildAt(i)).getTestType4ItemView().getVisibility() == View.INVISIBLE) {
                                        ((TestType4ViewContainer) bottomLinearLayout.getChildAt(i)).getTestType4ItemView().setVisibility(View.VISIBLE);
                                        if (view.getParent() instanceof PredicateLayout) {
                                            ((PredicateLayout) view.getParent()).removeView(view);

                                            view.setOnTouchListener(null);  //If there were any listeners, need to remove()
                                            view.setOnDragListener(null);
                                        }
                                        break;
                                    }
                                }
                            }
                        } else {
                            ((TestType4ViewContainer) v).setItemVisibility(View.VISIBLE);
                            if (view.getParent() instanceof PredicateLayout) {
                                ((PredicateLayout) view.getParent()).removeView(view);

                                view.setOnTouchListener(null);  //If there were any listeners, need to remove()
                                view.setOnDragListener(null);
                            }
                        }

                        // The dragged view is shown again afterwards. A bottom tile dropped back
                        // becomes visible, while an upper tile has already been detached.
                        final View dropView = (View) event.getLocalState();
                        if (dropView != null)
                            dropView.post(() -> dropView.setVisibility(View.VISIBLE));
                    } else if ((v instanceof PredicateLayout) && v.equals(bottomLinearLayout)) {
                        for (int i = 0; i < bottomLinearLayout.getChildCount(); i++) {
                            if (((TestType4ViewContainer) bottomLinearLayout.getChildAt(i)).getTestOptionsDTO().getText().equals(((TestType4ItemView) view).getTitle())) {
                                if (((TestType4ViewContainer) bottomLinearLayout.getChildAt(i)).getTestType4ItemView().getVisibility() == View.INVISIBLE) {

                                    if ((view.getParent() != null) && (view.getParent() instanceof PredicateLayout)) {
                                        ((PredicateLayout) view.getParent()).removeView(view);

                                        view.setOnTouchListener(null);  //If there were any listeners, need to remove()
                                        view.setOnDragListener(null);
                                    }
                                    ((TestType4ViewContainer) bottomLinearLayout.getChildAt(i)).getTestType4ItemView().setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                        }

                        final View dropView = (View) event.getLocalState();
                        if (dropView != null)
                            dropView.post(() -> dropView.setVisibility(View.VISIBLE));
                    } else if ((v instanceof PredicateLayout) && (v.equals(upperLinearLayout))) {
                        // A drop on the upper line's free space appends a rebuilt copy at the end.
                        // An upper tile is removed first, so it moves. A bottom tile stays hidden,
                        // marking its word as placed.
                        if (view.getParent().equals(upperLinearLayout)) {
                            ((PredicateLayout) view.getParent()).removeView(view);
                            view.setOnTouchListener(null);
                            view.setOnDragListener(null);
                        }

                        PredicateLayout predicateLayout = (PredicateLayout) v;

                        RelativeLayout l1 = TestType4ItemView_.build(getContext(), (TestType4ItemView) view, new MyTouchListener());

                        l1.setOnDragListener(new MyDragListener());

                        predicateLayout.addView(l1);

                    } else if ((v instanceof TestType4ItemView) && v.getParent().equals(upperLinearLayout)) {

                        // The index is read before the dragged tile is removed. For [A,B,C],
                        // dropping A on C gives index 2, then [B,C], then [B,C,A']. Dropping C on
                        // A gives index 0, then [A,B], then [C',A,B].
                        removeIndex = upperLinearLayout.indexOfChild(v);
                        if (view.getParent().equals(upperLinearLayout)) {
                            ((PredicateLayout) view.getParent()).removeView(view);
                            view.setOnTouchListener(null);
                            view.setOnDragListener(null);
                        }

                        PredicateLayout vParent = (PredicateLayout) v.getParent();

                        RelativeLayout l1 = TestType4ItemView_.build(getContext(), (TestType4ItemView) view, new MyTouchListener());

                        l1.setOnDragListener(new MyDragListener());

                        vParent.addView(l1, removeIndex);
                    }
                    isResolved();
                    break;
                // A false result means no target accepted the drop, so the hidden tile is shown
                // again where it was.
                case DragEvent.ACTION_DRAG_ENDED:
                    XLog.i("TEST4-->", "ACTION_DRAG_ENDED");
                    if (!event.getResult()) {
                        final View dropView = (View) event.getLocalState();
                        if (dropView != null)
                            dropView.post(new Runnable() {
                                public void run() {
                                    dropView.setVisibility(View.VISIBLE);
                                }
                            });
                    }

                    isRun = false;
                    break;
            }

            return true;
        }
    }

    /**
     * Each tile gets its own instance, so the touch point and the moving and drag-started flags
     * are per tile, while isRun is shared.
     */
    public class MyTouchListener implements View.OnTouchListener {
        int impactPointX = 0;
        int impactPointY = 0;
        boolean isMoving = false;
        boolean isDragStarted = false;

        @Override
        public synchronized boolean onTouch(View v, MotionEvent event) {

            hideHelperArrow();
            // Multi-finger touches are consumed and otherwise ignored.
            if (event.getPointerCount() > 1) {
                Log.d("TestType4 TouchListener", "Multitouch detected!");
                return true;
            }
            // The touch point is kept in view-local pixels as the origin for the move threshold.
            // With drag-and-drop off, the background swap acts as press feedback.
            if ((event.getAction() == MotionEvent.ACTION_DOWN) && !isRun) {
                isRun = true;
                impactPointX = (int) event.getX();
                impactPointY = (int) event.getY();
                isMoving = false;
                isDragStarted = false;

                if (!dragAndDropEnabled)
                    ((TestType4ItemView) v).getTextView().setBackground(getResources().getDrawable(R.drawable.test_border_ux));
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) { //amikor Drag után érzékel, visszanull (az itteni v amúgy alapjáraton is Type4ItemView, nem pedig Type4ViewContainer)
                isRun = false;
                isDragStarted = false;
                // A drag start hides the tile, so release makes it visible again.
                v.setVisibility(View.VISIBLE);

                if (dragAndDropEnabled) {
                    // In drag-and-drop mode only a tap moves the tile, because real drags end in
                    // MyDragListener. isAnimated and animInProgress stop double starts. In manual
                    // mode a move tries a swap and a tap crosses over.
                    if (!isMoving && !((TestType4ItemView) v).isAnimated() && !animInProgress) {
                        ((TestType4ItemView) v).setIsAnimated(true);
                        crossAnim((TestType4ItemView) v);
                    }
                } else if (!animInProgress) {
                    if (isMoving)
                        startVerticalOrHorizontalCrossAnim((TestType4ItemView) v);
                    else
                        crossAnim((TestType4ItemView) v);
                }
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                rawX = event.getRawX();
                rawY = event.getRawY();

                if (dragAndDropEnabled) {
                    // Both axes must move at least 15 px. A 20 px horizontal and 5 px vertical
                    // move does not count as moving.
                    if (Math.abs(impactPointX - (int) event.getX()) >= 15 && Math.abs(impactPointY - (int) event.getY()) >= 15) {
                        isMoving = true;
                    }

                    // The platform drag starts once per gesture, with the tile itself as local
                    // state, which MyDragListener reads back. The tile hides while its shadow
                    // moves.
                    if (isMoving && !isDragStarted) {
                        ClipData data = ClipData.newPlainText("", "");
                        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                        v.startDrag(data, shadowBuilder, v, 0);
                        v.setVisibility(View.INVISIBLE);

                        isDragStarted = true;
                    }
                } else
                    isMoving = true;

                return true;
            }

            // Other actions are not consumed. ACTION_CANCEL only clears isRun.
            if (event.getAction() == MotionEvent.ACTION_CANCEL)
                isRun = false;
            return false;
        }

    }

    /**
     * Removes the listeners and then the children of both areas. The inner tiles of bottom
     * containers lose their listeners too. Called from clear and before moving on in next.
     */
    public void removeDragAndDropListeners() {
        if (upperLinearLayout != null) {
            upperLinearLayout.setOnDragListener(null);

            for (int i = 0; i < upperLinearLayout.getChildCount(); i++) {
                View item = upperLinearLayout.getChildAt(i);
                item.setOnTouchListener(null);
                item.setOnDragListener(null);
            }

            upperLinearLayout.removeAllViews();
        }
        if (bottomLinearLayout != null) {
            bottomLinearLayout.setOnDragListener(null);
            for (int i = 0; i < bottomLinearLayout.getChildCount(); i++) {
                View item = bottomLinearLayout.getChildAt(i);
                item.setOnDragListener(null);
                ((TestType4ViewContainer) bottomLinearLayout.getChildAt(i)).getTestType4ItemView().setOnTouchListener(null);
                ((TestType4ViewContainer) bottomLinearLayout.getChildAt(i)).getTestType4ItemView().setOnDragListener(null);
            }
            bottomLinearLayout.removeAllViews();
        }
    }

    /**
     * Expression tests show the expression with its translation, switch the checker to next and
     * play audio. Sentence tests sort the options by order, join their texts with spaces and show
     * that sentence.
     */
    @UiThread
    @Override
    public void showCorrectAnswer() {
        setStatus(TestStatus.INCORRECT_FIXED);

        if (isExpressionLearner){
            testCorrectionView.bindForTestType4(test, test.getExpression().getExpression(), false, getWrongAnswerTitle(), getCorrectTextTranslation(isExpressionLearner), getIsGoogleTranslated());
            showCorrectAnswerView();
            checker.setCheckerToShowNext();
            playCorrectAudio();
        }else {
            Collections.sort(test.getTestOptions(), (lhs, rhs) -> lhs.getOrder() - rhs.getOrder());
            StringBuilder builderCorrectSentence = new StringBuilder();

            for (TestOptionsDTO options : test.getTestOptions()) {
                builderCorrectSentence.append(options.getText());
                builderCorrectSentence.append(" ");
            }

            // Listens on the last upper tile, or on the layout itself when it is empty. The
            // listener only unregisters itself on the first layout pass.
            View childView = upperLinearLayout.getChildAt(upperLinearLayout.getChildCount() - 1) != null
                    ? upperLinearLayout.getChildAt(upperLinearLayout.getChildCount() - 1) : upperLinearLayout;

            ViewTreeObserver treeObserver = childView.getViewTreeObserver();

            treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    XActivity.removeOnGlobalLayoutListener(childView, this);
                }
            });

            testCorrectionView.bindForTestType4(test, builderCorrectSentence.toString(), false, getWrongAnswerTitle(), getCorrectTextTranslation(isExpressionLearner), getIsGoogleTranslated());
            showCorrectAnswerView();
        }
    }

    /**
     * Works only on the expression. The first call shows the translation and labels the button to
     * go back to the original, and each later call alternates.
     */
    @Click(R.id.btnTranslate)
    public void translate() {
        upperLinearLayout.getLayoutTransition().enableTransitionType(LayoutTransition.APPEARING);
        upperLinearLayout.getLayoutTransition().enableTransitionType(LayoutTransition.DISAPPEARING);
        upperLinearLayout.removeAllViews();
        StringBuilder builderCorrectSentence = new StringBuilder();

        if (!showTranslated) {
            builderCorrectSentence.append(test.getExpression().getTranslatedExpression());
            checker.changeTranslateText(TranslateState.ORIGINAL);
        }
        else {
            builderCorrectSentence.append(test.getExpression().getExpression());
            checker.changeTranslateText(TranslateState.TRANSLATE);
        }

        upperLinearLayout.addView(TestType4ItemView_.build(getContext(), builderCorrectSentence.toString(), R.drawable.test_item_correct));
        showTranslated = !showTranslated;
    }

    @Override
    protected void disableTouch() {
        dragAndDropEnabled = false;
    }

    @Override
    protected void enableTouch() {
        // Restores drag-and-drop only on API 28 or lower, the same rule initMain applies.
        dragAndDropEnabled = Build.VERSION.SDK_INT <= 28;
    }

    public boolean getIsGoogleTranslated() {
        return test.isGoogleTranslated();
    }

    /**
     * Only expression tests offer translation, matching translate's use of the expression.
     */
    @Override
    protected boolean hasTranslation() {
        return isExpressionLearner;
    }

    /**
     * Opening the lesson description or the methodic screen also dismisses the helper arrow.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onShowLessonDescriptionEventHide(ShowLessonDescriptionEvent e) {
        hideHelperArrow();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onShowLessonMethodicEventHide(ShowLessonMethodicEvent e) {
        hideHelperArrow();
    }

}
