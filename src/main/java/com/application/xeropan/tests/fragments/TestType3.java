/*
 * A true/false swipe test: the options are shown one card at a time in a SwipeFlingAdapterView,
 * and each card is answered by swiping or by tapping the side labels, right for true and left for
 * false. Each card exit records whether the answer was right in results and adds a summary card.
 * It then plays a check or ignore icon, and only after that does checkNextCard load the next
 * queued option or call showResult. showResult scores every recorded answer, publishes the outcome
 * on the ServiceBus and stores it. clear() detaches listeners and drops view references when the
 * page is torn down.
 */
package com.application.xeropan.tests.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.CurrentTestCheckedEvent;
import com.application.xeropan.core.event.ShowOrHideCorrectionEvent;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.content.ContentAssetModel;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.tests.adapters.TestType3Adapter;
import com.application.xeropan.tests.view.TestCorrectionPopupView;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.tests.view.TestType3ItemView;
import com.application.xeropan.tests.view.TestType3ItemView_;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.Content.ContentAudio;
import com.application.xeropan.views.TestDescription;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.true_false_swipe)
public class TestType3 extends TestFragment {

    /**
     * Milliseconds after a card exit before the true and false labels are made clickable again;
     * onScroll turns their clicks off while a card is dragged past the colour threshold.
     */
    private static final long CLICK_ENABLE_DELAY = 50;



    @ViewById
    SwipeFlingAdapterView frame;

    @ViewById
    RelativeLayout background;

    /**
     * Holds at most the card on screen: removeFirstObjectInAdapter empties it on exit, and
     * checkNextCard adds the next option once the result icon has finished.
     */
    TestType3Adapter arrayAdapter;

    @ViewById
    TestDescription testDescription;
    @ViewById
    TestCorrectionPopupView correctionView;
    @ViewById
    Checker checker;
    @ViewById
    FrameLayout testContentContainer;
    @ViewById
    LinearLayout correctCards;
    @ViewById
    LinearLayout checkedCards;
    @ViewById
    View view;
    @ViewById
    View view2;
    @ViewById
    AppCompatTextView trueText;
    @ViewById
    AppCompatTextView falseText;
    @ViewById
    ImageView resultIcon;
    @ViewById
    RelativeLayout resultIconContainer;
    @ViewById
    PercentRelativeLayout rootLayout;
    @ViewById
    FrameLayout baseTestContainer;

    /**
     * The option on the current card; bindAudio reads its audio, so it must be assigned before
     * bindAudio is called.
     */
    private TestOptionsDTO currentTestOption;
    @ViewById
    RelativeLayout mediaPlayerContainer;
    @ViewById
    ContentAudio contentAudio;

    /**
     * Queue of options not yet shown, always taken from index 0; when it is empty, checkNextCard
     * goes to showResult instead of loading a card.
     */
    ArrayList<TestOptionsDTO> testOptionsDTOs;
    /**
     * Starts true and is set to false by changeAnimation on the first wrong answer; nothing shown
     * sets it back, so one wrong card marks the whole test as wrong.
     */
    boolean result = true;

    /**
     * Set once setup has run, so a second afterViews call does nothing and onResume only touches
     * the swipe frame after setup.
     */
    boolean afterInit = false;

    /**
     * Keyed by the option object: the value says whether that card was answered rightly, and a
     * present key makes the exit callbacks ignore a repeated exit for the same card.
     */
    HashMap<TestOptionsDTO, Boolean> results = new HashMap<>();

    /**
     * Decides whether the media player container is faded in at start and faded out before the
     * result; it looks only at the first option, while each card's own audio is handled by
     * bindAudio.
     */
    private boolean hasAudio = false;

    @AfterViews
    @UiThread
    public void afterViews() {
        if (test == null) {
            Log.d("TestType1-->:", "There is no test!");
            return;
        }
        if(test.getTestOptions().get(0).getAudio() != null) {
            hasAudio = true;
        }

        // Setup runs only for an unchecked test that has not been set up yet, so a page shown
        // again after checking keeps its result state.
        if(getStatus().equals(TestStatus.NO_CHECKED) && !afterInit) {
            afterInit = true;

            this.testDescription.setText(test, lesson);

            if (hasAudio) {
                AnimationHelper.alphaFadeInAnimation(mediaPlayerContainer, 300);
            }

            testHelpContainer = (TestHelpContainerView) getView().findViewById(R.id.helpTextContainer);
            testContainer = (FrameLayout) getView().findViewById(R.id.baseTestContainer);
            // bottomButton and checkerState belong to TestFragment; they are set here so the base
            // class can drive the checker as a Next button.
            bottomButton = checker;
            checkerState = TestFragment.CheckerState.NEXT;

            // The label text is looked up by a resource name built from the test's instruction; a
            // lookup result of 0 means no such string, and the layout's default text stays.
            int FALSE_STRING_RES_ID = UiUtils.getStringResName(getContext(), "TestType3." + this.test.getInstruction() + ".swipeTestFalse");
            if (FALSE_STRING_RES_ID != 0) {
                falseText.setText(FALSE_STRING_RES_ID);
            }

            int TRUE_STRING_RES_ID = UiUtils.getStringResName(getContext(), "TestType3." + this.test.getInstruction() + ".swipeTestTrue");
            if (TRUE_STRING_RES_ID != 0) {
                trueText.setText(TRUE_STRING_RES_ID);
            }

            // Tapping a label throws the top card as if swiped: selectLeft answers false and
            // selectRight answers true, and both reach the same exit callbacks below.
            falseText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frame.getTopCardListener().selectLeft();
                }
            });
            trueText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frame.getTopCardListener().selectRight();
                }
            });

            // Runs once, after the first layout, so measured sizes are known. Each label is
            // rotated a quarter turn about a bottom corner to stand along a side edge. The top
            // margin is half the background height, minus half the label's unrotated width, minus
            // its height: for a 800 px background and a 200 x 40 px label that gives 400 - 100 -
            // 40 = 260 px.
            baseTestContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    XActivity.removeOnGlobalLayoutListener(baseTestContainer, this);
                    falseText.setPivotX(0);
                    falseText.setPivotY(falseText.getMeasuredHeight());
                    falseText.setRotation(90);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) falseText.getLayoutParams();
                    params.setMargins((int) getResources().getDimension(R.dimen._10sdp),
                            background.getMeasuredHeight() / 2 - falseText.getMeasuredWidth() / 2 - falseText.getMeasuredHeight(), 0, 0);
                    falseText.requestLayout();
                    trueText.setPivotX(trueText.getMeasuredWidth());
                    trueText.setPivotY(trueText.getMeasuredHeight());
                    trueText.setRotation(-90);
                    params = (RelativeLayout.LayoutParams) trueText.getLayoutParams();
                    params.setMargins(0,
                            background.getMeasuredHeight() / 2 - trueText.getMeasuredWidth() / 2 - trueText.getMeasuredHeight(),
                            (int) getResources().getDimension(R.dimen._10sdp), 0);
                    trueText.requestLayout();
                }
            });

            // The sort reorders the test's own option list in place by order, while the shuffle
            // only affects the copy, so cards appear in random order.
            Collections.sort(this.test.getTestOptions(), new CustomComparator());
            testOptionsDTOs = new ArrayList<>(this.test.getTestOptions());
            Collections.shuffle(testOptionsDTOs);
            arrayAdapter = new TestType3Adapter(getActivity());
            // The first option leaves the queue here, so testOptionsDTOs only ever holds options
            // that have not been shown.
            currentTestOption = testOptionsDTOs.remove(0);
            arrayAdapter.add(currentTestOption);

            frame.setAdapter(arrayAdapter);

            bindAudio();

            frame.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
                @Override
                public void removeFirstObjectInAdapter() {
                    if (arrayAdapter != null) {
                        arrayAdapter.clear();
                        arrayAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onLeftCardExit(Object dataObject) {
                    background.setBackgroundColor(getResources().getColor(R.color.white));
                    falseText.setTextColor(getResources().getColor(R.color.testFail));
                    trueText.setTextColor(getResources().getColor(R.color.testCorrect));

                    // A card already in results was handled by an earlier exit, so it is neither
                    // scored nor counted twice.
                    if (results.get(dataObject) != null) {
                        return;
                    }

                    getAudioManager().stopCurrent();

                    TestOptionsDTO swipedOption = null;
                    if (dataObject instanceof TestOptionsDTO) {
                        swipedOption = (TestOptionsDTO) dataObject;
                    }

                    if (swipedOption != null) {
                        changeAnimation(!swipedOption.isCorrect());
                        addSolvedCard(swipedOption, !swipedOption.isCorrect());
                    }

                    // The label clicks come back after a short delay; the null check covers
                    // clear() having nulled the view field before the delayed task runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (trueText == null) {
                                return;
                            }
                            trueText.setClickable(true);
                            falseText.setClickable(true);
                        }
                    }, CLICK_ENABLE_DELAY);
                }

                @Override
                public void onRightCardExit(Object dataObject) {
                    background.setBackgroundColor(getResources().getColor(R.color.white));
                    falseText.setTextColor(getResources().getColor(R.color.testFail));
                    trueText.setTextColor(getResources().getColor(R.color.testCorrect));

                    if (results.get(dataObject) != null) {
                        return;
                    }

                    getAudioManager().stopCurrent();

                    TestOptionsDTO swipedOption = null;
                    if (dataObject instanceof TestOptionsDTO) {
                        swipedOption = (TestOptionsDTO) dataObject;
                    }

                    if (swipedOption != null) {
                        changeAnimation(swipedOption.isCorrect());
                        addSolvedCard(swipedOption, swipedOption.isCorrect());
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (trueText == null) {
                                return;
                            }
                            trueText.setClickable(true);
                            falseText.setClickable(true);
                        }
                    }, CLICK_ENABLE_DELAY);
                }

                @Override
                public void onAdapterAboutToEmpty(int itemsInAdapter) {
                    arrayAdapter.notifyDataSetChanged();
                }

                @Override
                public void onScroll(float scrollProgressPercent) {
                    if (scrollProgressPercent < -0.2){
                        Log.d("swipe", "red");
                        background.setBackgroundColor(getResources().getColor(R.color.swipeRedBackground));
                        falseText.setTextColor(getResources().getColor(R.color.swipeRedFalseText));
                        trueText.setTextColor(getResources().getColor(R.color.swipeRedTrueText));
                        contentAudio.setPlayEnabled(false);
                        trueText.setClickable(false);
                        falseText.setClickable(false);
                    }
                    else if (scrollProgressPercent > 0.2){
                        Log.d("swipe", "green");
                        background.setBackgroundColor(getResources().getColor(R.color.swipeGreenBackground));
                        falseText.setTextColor(getResources().getColor(R.color.swipeGreenFalseText));
                        trueText.setTextColor(getResources().getColor(R.color.swipeGreenTrueText));
                        contentAudio.setPlayEnabled(false);
                        trueText.setClickable(false);
                        falseText.setClickable(false);
                    }
                    else{
                        background.setBackgroundColor(getResources().getColor(R.color.white));
                        falseText.setTextColor(getResources().getColor(R.color.testFail));
                        trueText.setTextColor(getResources().getColor(R.color.testCorrect));
                        contentAudio.setPlayEnabled(true);
                        trueText.setClickable(true);
                        falseText.setClickable(true);
                    }
                }

            });

            // Tapping a card gives no answer; it only shakes every view the adapter keeps, as a
            // hint to swipe.
            frame.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
                @Override
                public void onItemClicked(int itemPosition, Object dataObject) {
                    for(int i = 0; i < arrayAdapter.views.size(); i++){
                        arrayAdapter.views.get(i).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
                    }
                }
            });

            // The separators and labels fade in half a second after setup; isAdded skips this if
            // the fragment has been detached by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        AnimationHelper.alphaFadeInAnimation(view, 200);
                        AnimationHelper.alphaFadeInAnimation(view2, 200);
                        AnimationHelper.alphaFadeInAnimation(trueText, 200);
                        AnimationHelper.alphaFadeInAnimation(falseText, 200);
                    }
                }
            }, 500);

        }
    }

    /**
     * With audio, the player is bound to the current card and the content area takes 75% of the
     * height; without it, the player is hidden and the content takes 88%. The new percentage
     * applies on the next layout pass.
     */
    private void bindAudio() {
        if (currentTestOption.getAudio() != null) {
            contentAudio.bind(new ContentAssetModel(currentTestOption.getAudio()), getActivity(), 0, ContentAudio.MediaControlType.STOP);
            ((PercentRelativeLayout.LayoutParams) testContentContainer.getLayoutParams()).getPercentLayoutInfo().heightPercent = 0.75f;
        } else {
            contentAudio.setVisibility(View.GONE);
            mediaPlayerContainer.setVisibility(View.GONE);
            ((PercentRelativeLayout.LayoutParams) testContentContainer.getLayoutParams()).getPercentLayoutInfo().heightPercent = 0.88f;
        }
    }

    /**
     * There are three cases. With the queue empty and the test not yet solved, it shows the
     * result, first fading the player out if there was audio. With options left, it loads the next
     * card. With the queue empty and the test already solved, it calls showResult directly.
     */
    private void checkNextCard() {
        if (testOptionsDTOs.size() == 0 && !isSolved()) {
            if (hasAudio) {
                AnimationHelper.alphaFadeOutAnimation(mediaPlayerContainer, 300, new AnimationHelper.OnAnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        showResult();
                    }
                });
            } else {
                showResult();
            }
        } else if (testOptionsDTOs.size() > 0) {
            currentTestOption = testOptionsDTOs.remove(0);
            arrayAdapter.add(currentTestOption);

            bindAudio();

            arrayAdapter.notifyDataSetChanged();
            // Play is enabled again 150 ms after the new card is bound, once the adapter has been
            // refreshed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        contentAudio.setPlayEnabled(true);
                    }
                }
            }, 150);
        } else {
            showResult();
        }
    }

    /**
     * The content area is set back to 75% height. After that layout, every summary card is sized
     * to 85% of the screen width and a third of the container height, so a 900 px container gives
     * cards 297 px tall.
     */
    private void showResult() {
        ((PercentRelativeLayout.LayoutParams) testContentContainer.getLayoutParams()).getPercentLayoutInfo().heightPercent = 0.75f;
        testContentContainer.requestLayout();

        testContentContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                XActivity.removeOnGlobalLayoutListener(testContentContainer, this);
                for (int i = 0; i < checkedCards.getChildCount(); i++) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( (int) (UiUtils.getWidth(getContext()) * 0.85), (int) ((float) testContentContainer.getHeight() * 0.33f));
                    params.gravity = Gravity.CENTER;
                    checkedCards.getChildAt(i).setLayoutParams(params);
                }
            }
        });

        checker.upAnim(true);
        checker.setCheckerToShowNext();
        AnimationHelper.alphaFadeInAnimation(correctCards);
        AnimationHelper.alphaFadeInAnimation(checker);

        // The status comes from every answer recorded in results. The second evaluation for the
        // motivation controller reads the same unchanged map, so it returns the same status.
        setStatus(evaluateCurrentResults());

        if (testMotivationController != null) {
            testMotivationController.handleAnswer(testHelpContainer, this, evaluateCurrentResults() == TestStatus.CORRECT);
        }
        setSolved(true);

        // WrongAnswerSelected is sent only if some card was answered wrongly;
        // CurrentTestCheckedEvent and addTestResult always receive the overall result.
        if (!result) {
            ServiceBus.triggerEvent(new WrongAnswerSelected(test));
        }
        ServiceBus.triggerEvent(new CurrentTestCheckedEvent(test, result));
        addTestResult(result, test.getId());
    }

    /**
     * Records the answer before the card's result icon finishes, so results is complete by the
     * time checkNextCard can reach showResult. The summary card is appended to checkedCards in
     * answer order.
     */
    public void addSolvedCard(TestOptionsDTO testOptionsDTO, boolean result) {
        results.put(testOptionsDTO, result);
        TestType3ItemView view = TestType3ItemView_.build(getContext());
        view.bind(test, testOptionsDTO, result);
        view.requestLayout();
        view.animateIn();
        checkedCards.addView(view);
    }

    /**
     * With animations on, the icon fades and scales in from 0.7 to 1 over 300 ms, then fades out
     * while growing to 1.3 over another 300 ms. With animations off, a static icon shows for 300
     * ms. In both cases checkNextCard runs only at the end, so the next card waits for the icon.
     */
    @UiThread
    public void changeAnimation(final boolean correct){
        if (!correct) {
            result = false;
        }

        if (UiUtils.isAnimationEnabled(getContext())) {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(resultIcon, "alpha", 0f, 1f);
            animatorAlpha.setDuration(300);
            animatorAlpha.setInterpolator(new AccelerateDecelerateInterpolator());

            ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(resultIcon, "scaleX", 0.7f, 1f);
            animatorScaleX.setDuration(300);
            animatorScaleX.setInterpolator(new AccelerateDecelerateInterpolator());

            ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(resultIcon, "scaleY", 0.7f, 1f);
            animatorScaleY.setDuration(300);
            animatorScaleY.setInterpolator(new AccelerateDecelerateInterpolator());

            ObjectAnimator animatorAlpha2 = ObjectAnimator.ofFloat(resultIcon, "alpha", 1f, 0f);
            animatorAlpha2.setDuration(300);
            animatorAlpha2.setInterpolator(new DecelerateInterpolator());

            ObjectAnimator animatorScaleX2 = ObjectAnimator.ofFloat(resultIcon, "scaleX", 1f, 1.3f);
            animatorScaleX2.setDuration(300);
            animatorScaleX2.setInterpolator(new DecelerateInterpolator());

            ObjectAnimator animatorScaleY2 = ObjectAnimator.ofFloat(resultIcon, "scaleY", 1f, 1.3f);
            animatorScaleY2.setDuration(300);
            animatorScaleY2.setInterpolator(new DecelerateInterpolator());

            set.play(animatorAlpha).with(animatorScaleX).with(animatorScaleY);
            set.play(animatorAlpha2).with(animatorScaleX2).with(animatorScaleY2).after(animatorAlpha);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The start values are set here as well, so the icon never briefly shows the
                    // previous card's image or its end state.
                    resultIcon.setScaleX(0.7f);
                    resultIcon.setScaleY(0.7f);
                    resultIcon.setAlpha(0f);
                    resultIcon.setImageResource(correct ? R.drawable.check : R.drawable.ignore);
                    resultIconContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    resultIcon.setAlpha(0f);
                    resultIconContainer.setVisibility(View.GONE);
                    checkNextCard();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    resultIcon.setAlpha(0f);
                    resultIconContainer.setVisibility(View.GONE);
                    checkNextCard();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.start();
        } else {
            resultIcon.setImageResource(correct ? R.drawable.check : R.drawable.ignore);
            resultIconContainer.setVisibility(View.VISIBLE);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        resultIconContainer.setVisibility(View.GONE);
                        checkNextCard();
                    }
                }
            }, 300);
        }
    }


    @Override
    public void clear() {
        super.clear();
        // The swipe frame loses its adapter and listeners first, so no exit or scroll callback can
        // reach the views that are detached and nulled below.
        if (frame != null) {
            frame.setAdapter(null);
            frame.setOnItemClickListener((SwipeFlingAdapterView.OnItemClickListener) null);
            frame.setFlingListener(null);
            Field[] fields = frame.getClass().getFields();
            for (Field f : fields) {
                try {
                    // A static field is the class's, not this page's: nulling it (View.ALPHA, where
                    // finals can be set) would stop every later alpha animation.
                    if (!Modifier.isStatic(f.getModifiers())) f.set(this, null);
                } catch (Exception e) {

                }
            }
        }
        if (arrayAdapter != null) {
            arrayAdapter.clear();
            arrayAdapter.clearSavedViews();
            arrayAdapter = null;
        }
        if (baseTestContainer != null) {
            // The frame is removed without requesting a layout of its container.
            baseTestContainer.removeViewInLayout(frame);
        }
        if (falseText != null) {
            falseText.setOnClickListener(null);
        }
        if (trueText != null) {
            trueText.setOnClickListener(null);
        }
        if (checkedCards != null) {
            checkedCards.removeAllViews();
        }
        super.clear();

        if (testDescription != null) {
            testDescription.clear();
            testDescription = null;
        }

        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }

        try {
            // getFields returns only public fields, including inherited ones. The catch sits
            // outside the loop, so the first field that cannot be set ends the loop and leaves any
            // later fields as they were.
            Field[] fields = getClass().getFields();
            for (Field f : fields) {
                f.set(this, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }

    /**
     * Returns CORRECT only when every recorded answer is true, and an empty map also counts as
     * CORRECT. With five answers of which four are true, it returns INCORRECT_NO_FIXED.
     */
    public TestStatus evaluateCurrentResults() {
        int good = 0;
        for (Boolean v : results.values()) {
            if (v.equals(true)) {
                good++;
            }
        }
        if (good == results.size()) {
            return TestStatus.CORRECT;
        }
        return TestStatus.INCORRECT_NO_FIXED;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This acts only after setup, and only when a top card and its touch listener exist; a
        // non-zero last touch point is taken to mean a drag was still in progress.
        if (afterInit && isAdded()) {
            if (frame != null && frame.getSelectedView() != null && frame.getTopCardListener() != null) {
                float lastX = frame.getTopCardListener().getLastPoint().x;
                float lastY = frame.getTopCardListener().getLastPoint().y;
                if (lastX != 0 || lastY != 0) {
                    try {
                        // release a card left mid-drag while the fragment was paused
                        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0);
                        frame.getTopCardListener().onTouch(frame.getSelectedView(), event);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    @org.greenrobot.eventbus.Subscribe
    public void onShowOrHideCorrection(ShowOrHideCorrectionEvent showOrHideCorrectionEvent) {
        // Correction events are passed to the base class only when the test has grammar help;
        // otherwise they are dropped.
        if (hasGrammarHelp()) {
            super.onShowOrHideCorrection(showOrHideCorrectionEvent);
        }
    }

    @Override
    @UiThread
    public void showCorrectAnswer() {
        // The popup is given the height left in the root layout below the description and above
        // the checker. The status becomes INCORRECT_FIXED even when there is no grammar help and
        // no popup is shown.
        if (hasGrammarHelp()) {
            correctionView.bindForGrammar(test, getResources().getString(R.string.TestCorrectionPopup_TestType3),
                    rootLayout.getMeasuredHeight() - testDescription.getMeasuredHeight() - checker.getMeasuredHeight(), lesson);
            showCorrectAnswerPopup();
        }
        setStatus(TestStatus.INCORRECT_FIXED);
    }

    public TestType3Adapter getArrayAdapter() {
        return arrayAdapter;
    }

    protected boolean hasGrammarHelp() {
        // Grammar help counts as present only when it is non-null and non-empty.
        return test.getGrammarHelper() != null && !test.getGrammarHelper().isEmpty();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Orders options by ascending order value by subtraction: order 2 against order 5 gives -3, so
     * 2 sorts first.
     */
    public class CustomComparator implements Comparator<TestOptionsDTO> {
        @Override
        public int compare(TestOptionsDTO o1, TestOptionsDTO o2) {
            return o1.getOrder()-o2.getOrder();
        }
    }

    /**
     * The Next button hands control to the base class's next-button handling.
     */
    @Click(R.id.next)
    public void next() {
        doOnNextButtonClick();
    }
}
