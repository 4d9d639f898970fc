/*
 * Base fragment for one test page inside a lesson pager hosted by ContentActivity. It reports
 * answer results to the host activity and swaps the test area with a help panel (grammar, lesson
 * content, method notes or a motivation view) by cross-fading two containers. While it does so it
 * drives the shared bottom Checker button through checkerState. It also slides the correction
 * popup in and out, and correctionPopupIsVisible, correctAnswerPopupAnimating and the motivation
 * flags keep those moves from overlapping. Bus events arrive in the @Subscribe handlers, which act
 * only on the page whose user-visible hint is set; bottomButton, testContainer and
 * testHelpContainer must be assigned before any help or motivation switch does anything.
 */
package com.application.xeropan.core;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.application.xeropan.ContentActivity;
import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.event.CorrectAnswerAvailabilityEvent;
import com.application.xeropan.core.event.HideHelpCorrectAnswerClickedEvent;
import com.application.xeropan.core.event.LockMiniGrammarEvent;
import com.application.xeropan.core.event.ShowGrammar;
import com.application.xeropan.core.event.ShowLessonDescriptionEvent;
import com.application.xeropan.core.event.ShowLessonMethodicEvent;
import com.application.xeropan.core.event.ShowOrHideCorrectionEvent;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.TargetLanguageRes;
import com.application.xeropan.models.content.ContentTextModel;
import com.application.xeropan.models.dto.ExpressionResultByTestTypeDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.tests.AdvancedTestResult;
import com.application.xeropan.models.tests.FillTheGapAnswer;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.models.tests.TestResultModel;
import com.application.xeropan.tests.LessonSettingsManager;
import com.application.xeropan.tests.TestMotivationController;
import com.application.xeropan.tests.TestMotivationView;
import com.application.xeropan.tests.view.TestCorrectionPopupView;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.utils.ProPopUpFactory;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestCorrectionView;
import com.application.xeropan.views.TestDescription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.StringArrayRes;

import org.greenrobot.eventbus.Subscribe;

@EFragment
public class TestFragment extends Fragment implements TestMotivationController.TestMotivationListener {
    protected static final int LENGTH_OF_BR_TAG = 5;
    /**
     * Length in milliseconds of each half of a help cross-fade, so a full switch between test and
     * help takes about 300 ms.
     */
    protected static final int FADE_DURATION = 150;
    protected static final int AUDIO_PLAY_DELAY = 500;
    /**
     * Slide time in milliseconds for the correction popup, combined with an overshoot interpolator
     * in both directions.
     */
    private static final int CORRECT_ANSWER_ANIM_TIME = 600;

    /**
     * Injected string array that getRightAnswerTitle picks from at random; it is static, so all
     * test pages share it.
     */
    @StringArrayRes(R.array.test_correction_popup_view_right_answers)
    protected static String[] correctAnswerTitles;

    /**
     * Created lazily by the first addExpressionResultByTestType call and then reused, so it builds
     * up every success and failure id recorded by this fragment.
     */
    protected ExpressionResultByTestTypeDTO expressionResultByTestType;

    /**
     * Filled from the fragment arguments; most methods dereference it without a null check, so it
     * must be set before results are recorded or events are handled.
     */
    @FragmentArg
    public TestDTO test;

    /**
     * Answer state of the page; only CORRECT and INCORRECT_NO_FIXED trigger a sound in playSound.
     */
    public enum TestStatus {
        NO_CHECKED,
        CORRECT,
        INCORRECT_FIXED,
        INCORRECT_NO_FIXED
    }

    int pageId;
    @App
    public XeropanApplication app;
    @Bean
    public XAudioManager audioManager;
    @Bean
    protected ResourceManager resourceManager;
    boolean saved = false;
    /**
     * Starts as NO_CHECKED; hideHelp uses this to decide whether the button must go back to check
     * mode.
     */
    TestStatus status = TestStatus.NO_CHECKED;
    protected LessonDTO lesson;
    /**
     * Button driven by the help and motivation switches; buyGrammarHelper falls back to the
     * looked-up checker when no subclass has set it.
     */
    protected Checker bottomButton;
    /**
     * Looked up by id in initBase and again in setupChecker, which attaches the skip/next click
     * handler.
     */
    private Checker checker;
    private boolean grammarBuyInProgress = false;
    public TestMotivationController testMotivationController;
    /**
     * Together with testHelpContainer and bottomButton this must be non-null, or showHelp,
     * hideHelp and showMotivation return without acting.
     */
    protected FrameLayout testContainer;
    protected TestHelpContainerView testHelpContainer;
    protected TestMotivationView testMotivationView;

    public enum TranslateState {
        TRANSLATE,
        ORIGINAL
    }

    /**
     * BACK_FROM_HELP while the help panel is shown, so the button closes the help; NEXT once the
     * page may move on.
     */
    public enum CheckerState {
        BACK_FROM_HELP,
        NEXT
    }

    /**
     * Null until showHelp, hideHelp or a skip sets it; handleNextButtonClick treats null like
     * BACK_FROM_HELP and calls hideHelp.
     */
    protected CheckerState checkerState;

    /**
     * Set by onShowMotivation and cleared when the motivation fade finishes; while true, a next
     * click shows motivation instead of advancing.
     */
    protected boolean showMotivation;
    /**
     * Re-entry guard for showMotivation, reset when the fade ends or is cancelled.
     */
    protected boolean showMotivationInProgress;
    /**
     * Raised just before the host moves to the next page.
     */
    protected boolean audioStopped = false;
    /**
     * True while a popup slide runs; showCorrectAnswerPopup and hideCorrectAnswerPopup do nothing
     * during that time.
     */
    private boolean correctAnswerPopupAnimating = false;
    /**
     * Tracks whether the popup or correction view counts as shown; the toggle event, showHelp and
     * showMotivation read it to decide whether to hide it.
     */
    private boolean correctionPopupIsVisible = false;
    /**
     * Set once the popup has been shown, so closing help can restore a popup that showHelp hid.
     */
    private boolean correctionPopUpAlreadyShown = false;

    boolean solved = false;
    /**
     * Set after the help panel has faded in and cleared after it has faded out; while set, lesson
     * description events are ignored.
     */
    protected boolean isHelpVisible = false;

    /**
     * Null when the host is not a ContentActivity; the result is only passed on as the container
     * for the pro popup.
     */
    private View getShopContainer() {

        if (getActivity() instanceof ContentActivity) {
            return ((ContentActivity) getActivity()).getShopContainer();
        }

        return null;
    }

    private XActivity getXActivity() {

        if (getActivity() instanceof XActivity) {
            return ((XActivity) getActivity());
        }
        return null;
    }

    /**
     * Because && binds tighter than ||, the lesson null check guards only the sample or onboarding
     * test. Any one of these makes grammar available: a sample or onboarding lesson, time left in
     * the lessons limit, pro status, or the free mini grammar not yet used. For example, a non-pro
     * user on an ordinary lesson who has not used the free one gets true, and showHelp then locks
     * it.
     */
    private boolean isMiniGrammarAvailable(LessonDTO lesson) {

        LessonSettingsManager lessonSettingsManager = null;
        if (getContentActivity() != null) {
            lessonSettingsManager = getContentActivity().getLessonSettingsManager();
        }

        boolean isMiniGrammarAvailable = lesson != null && (lesson.isSampleLesson() || lesson.getLessonType() != null &&
                lesson.getLessonType().equals(LessonType.ONBOARDING_LESSON)) ||
                (lessonSettingsManager != null && lessonSettingsManager.hasTimeInLessonsLimit()) ||
                (app.getUser_2() != null && app.getUser_2().getState().getPayment().isProStatus()) ||
                !app.getSettings().isFirstFreeMiniGrammarShowed();

        return isMiniGrammarAvailable;
    }

    /**
     * Consumes the single free mini grammar: it broadcasts the lock, stores the flag in app
     * settings and mirrors it as an activity option. After that, isMiniGrammarAvailable depends on
     * the remaining conditions.
     */
    private void lockFreeMiniGrammar() {

        ServiceBus.triggerEvent(new LockMiniGrammarEvent(lesson));

        app.getSettings().setFirstFreeMiniGrammarShowed(true);

        if (getXActivity() != null) {
            getXActivity().setOption("first_free_mini_grammar_showed", 1);
        }
    }

    /**
     * Casts without a type check, so the host must be a ContentActivity; it gives the help panel
     * the pager height before it becomes visible.
     */
    private void passViewPagerHeight() {

        ContentActivity contentActivity = ((ContentActivity)getActivity());
        testHelpContainer.setViewPagerHeight(contentActivity.getViewPagerHeight());
    }

    /**
     * The result is dropped silently when the host activity is not a ContentActivity.
     */
    public void addAdvancedTestResult(int expressionId, List<FillTheGapAnswer> fillTheGapAnswers) {

        AdvancedTestResult advancedTestResult = new AdvancedTestResult(expressionId, fillTheGapAnswers);

        if (getActivity() instanceof ContentActivity) {
            ((ContentActivity) getActivity()).addAdvancedTestResult(advancedTestResult);
        }
    }

    /**
     * The whole accumulated DTO is handed to the host on every call. For example, calls (true, 10)
     * and then (false, 11) leave id 10 among the successes and 11 among the failures, and the host
     * receives the same object twice. With no test the type defaults to 0.
     */
    public void addExpressionResultByTestType(boolean result, int expressionId) {
        if (expressionResultByTestType == null) {
            expressionResultByTestType = new ExpressionResultByTestTypeDTO(test != null ? test.getTestType() : 0);
        }

        if (result) {
            expressionResultByTestType.addSuccessResult(expressionId);
        } else {
            expressionResultByTestType.addFailedResult(expressionId);
        }

        if (getActivity() instanceof ContentActivity) {
            ((ContentActivity) getActivity()).addExpressionResultsByTestType(expressionResultByTestType);
        }
    }

    /**
     * A test with a nonzero id counts as LESSON_TEST and the id is stored as a test id; an id of 0
     * gives WORD_TEST and the id is stored as an expression id. Test types 12 and 17 go through
     * addTestResultFixTrue, all others through addTestResult.
     */
    public void addTestResult(boolean result, int testId) {

        TestResultModel testResult = new TestResultModel();
        testResult.setResult(result);
        testResult.setTestType(test.getTestType());

        TestResultModel.TestType testType = getTestType();
        if (testType.equals(TestResultModel.TestType.LESSON_TEST)) {
            testResult.setTestId(testId);
        } else {
            testResult.setExpressionId(testId);
        }

        testResult.setType(testType);

        if (getActivity() instanceof ContentActivity) {
            if (test.getTestType() == 12 ||
                    test.getTestType() == 17) {
                ((ContentActivity) getActivity()).addTestResultFixTrue(testResult);
            } else {
                ((ContentActivity) getActivity()).addTestResult(testResult);
            }
        }
    }

    /**
     * A pending motivation view takes priority: the first click shows it, and since showMotivation
     * is cleared when it has appeared, the next click advances.
     */
    protected void doOnNextButtonClick() {
        if (!showMotivation) {
            handleNextButtonClick();
        } else {
            showMotivation();
        }
    }

    /**
     * Falls back to the English target language code when the lesson or its content language id is
     * null.
     */
    protected String getLessonContentLanguageIdFromLesson(LessonDTO lesson) {

        if (lesson != null && lesson.getLessonContentLanguageId() != null) {
            return lesson.getLessonContentLanguageId();
        }

        return TargetLanguageRes.ENGLISH_TARGET_LANGUAGE.getTargetLanguageRes().getLanguageCode();
    }

    /**
     * Seeds a new Random with the current time on each call; the resource array must be non-empty,
     * or nextInt throws.
     */
    protected String getRightAnswerTitle() {
        return correctAnswerTitles[new Random(System.currentTimeMillis()).nextInt(correctAnswerTitles.length)];
    }

    protected String getWrongAnswerTitle() {
        return getResources().getString(R.string.test_correction_popup_view_wrong_answer);
    }

    /**
     * In NEXT state it flags the audio as stopped and asks the host for the next page; in any
     * other state, null included, it closes the help panel.
     */
    public void handleNextButtonClick() {

        if (checkerState == CheckerState.NEXT) {
            audioStopped = true;
            getContentActivity().next();
        } else {
            hideHelp();
        }
    }

    /**
     * Relabels the button for the current checkerState, which hideHelp has already set to NEXT,
     * and puts it in next mode.
     */
    void handleNoCheckedStateFromHelp() {
        bottomButton.changeCheckerText(checkerState);
        bottomButton.setCheckerToShowNext();
    }

    /**
     * AndroidAnnotations runs this on the UI thread even when it is called from elsewhere. Test
     * types 3 and 14 slide the popup out; every other type dismisses the TestCorrectionView.
     */
    @UiThread
    public void hideCorrectAnswerPopup() {

        if ((test != null && test.getTestType() == 3) ||
                test.getTestType() == 14) {
            View correctionView = getView().findViewById(R.id.correctionView);
            // It acts only when the popup is visible and not already sliding; otherwise nothing
            // changes, correctionPopupIsVisible included.
            if (correctionView != null && !correctAnswerPopupAnimating &&
                    correctionView.getVisibility() == View.VISIBLE) {
                // Cleared before the slide starts, so a toggle event during the animation already
                // reads the popup as hidden and shows it again.
                correctionPopupIsVisible = false;
                // Moves the popup from its place to one screen width to the right, fully off
                // screen; the sideways branch of showCorrectAnswerPopup runs the reverse.
                ObjectAnimator correctionViewAnim = ObjectAnimator.ofFloat(correctionView, "translationX", 0f, UiUtils.getWidth(getContext()));
                correctionViewAnim.setDuration(CORRECT_ANSWER_ANIM_TIME);
                correctionViewAnim.setInterpolator(new OvershootInterpolator());
                correctionViewAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        correctionView.setVisibility(View.VISIBLE);
                        correctAnswerPopupAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The popup is removed from layout only on normal end; a cancel leaves it
                        // visible and only clears the animating flag.
                        correctionView.setVisibility(View.GONE);
                        correctAnswerPopupAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        correctAnswerPopupAnimating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                correctionViewAnim.start();
            }
        } else {
            if (test != null) {
                hideCorrectAnswerView();
            }
        }
    }

    public void hideCorrectAnswerView() {
        // Catches the NullPointerException thrown when getView() returns null, so calls after the
        // view is destroyed are ignored.
        try {
            View correctionView = getView().findViewById(R.id.testCorrectionView);
            if (correctionView instanceof TestCorrectionView) {
                ((TestCorrectionView) correctionView).dismiss();
            }
        } catch (NullPointerException e) {
            // fragment view is not available
        }
    }

    /**
     * Returns early until all three views are assigned, so the button and visibility changes below
     * never act on a half-built page.
     */
    public void hideHelp() {
        if (bottomButton == null || testContainer == null || testHelpContainer == null) {
            return;
        }
        enableTouch();

        // Broadcasts on the bus that the correct answer is available again.
        ServiceBus.triggerEvent(new CorrectAnswerAvailabilityEvent(true));

        // Restores a popup that showHelp hid, but only if it had been shown before and is not
        // visible now.
        if (!correctionPopupIsVisible && correctionPopUpAlreadyShown) {
            showCorrectAnswerPopup(false);
        }
        showCorrectAnswerView();
        // Set before the button callbacks run, so their changeCheckerText calls label the button
        // for NEXT.
        checkerState = CheckerState.NEXT;

        // With auto-correct, an unchecked answer first animates the button down and then switches
        // it to next. Without auto-correct, an unchecked answer hides the correction view and
        // returns the button to check mode, so the user still has to check. A checked answer goes
        // straight to next in both cases.
        if (hasAutoCorrect()) {
            if (getStatus().equals(TestStatus.NO_CHECKED)) {
                bottomButton.downAnim(this::handleNoCheckedStateFromHelp);
            } else {
                handleNoCheckedStateFromHelp();
            }
        } else {
            if (getStatus().equals(TestStatus.NO_CHECKED)) {
                hideCorrectAnswerView();
                bottomButton.downAnim(() -> {
                    bottomButton.setCheckerToShowCheck();
                    bottomButton.changeCheckerText(checkerState);
                    bottomButton.forceUpAnim();
                });
            } else {
                handleNoCheckedStateFromHelp();
            }
        }

        // Runs after the button changes, so the panel fades out while the button is already
        // switching.
        hideHelpAnim();
    }

    /**
     * Fades the help out over 150 ms, then fades the test back in over another 150 ms; the
     * visibility swap and the isHelpVisible reset happen between the two.
     */
    protected void hideHelpAnim() {
        ObjectAnimator showTestAnim = ObjectAnimator.ofFloat(testContainer, "alpha", 0f, 1f);
        ObjectAnimator hideHelpAnim = ObjectAnimator.ofFloat(testHelpContainer, "alpha", 1f, 0f);
        hideHelpAnim.setDuration(FADE_DURATION);
        showTestAnim.setDuration(FADE_DURATION);
        hideHelpAnim.start();
        hideHelpAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                showTestAnim.start();
                testContainer.setVisibility(View.VISIBLE);
                testHelpContainer.setVisibility(View.GONE);
                isHelpVisible = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * getContentActivity() is non-null only while the fragment is attached; a host of another
     * activity type would fail the cast instead.
     */
    @AfterViews
    protected void initBase() {
        if (getContentActivity() != null) {
            testMotivationController = getContentActivity().getTestMotivationController();

            checker = getView().findViewById(R.id.checker);
        }
    }

    /**
     * Prefers the per-lesson sound setting and falls back to the global app setting when no lesson
     * settings manager is available.
     */
    public boolean isAutoPlayEnabled() {
        if (getContentActivity() != null && getContentActivity().getLessonSettingsManager() != null) {
            return getContentActivity().getLessonSettingsManager().isLessonSoundsEnabled();
        }
        return app.getSettings().getLessonSoundsEnabled();
    }

    /**
     * Only the visible page whose test id matches the event reacts; showCorrectAnswer is an empty
     * hook here.
     */
    @Subscribe
    public void onClickCorrection(WrongAnswerSelected clickCorrection) {
        if (fragmentIsVisible() && clickCorrection.getTest().getId() == test.getId()) {
            showCorrectAnswer();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered from onCreate to onDestroy, so the fragment keeps receiving events while off
        // screen or without a view; the visibility checks in the handlers account for that.
        ServiceBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Log.i("TestFragment", "onCreateView: " + view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ServiceBus.unregister(this);
    }

    @Override
    public void onDestroyView() {
        XLog.i("TestFragment", "onDestroyView");
        super.onDestroyView();
    }

    /**
     * Binds the grammar helper as a one-item list before the availability check. When grammar is
     * available it opens the help panel, which consumes the free grammar on first use. Otherwise
     * it opens the mini grammar pro popup in the shop container.
     */
    @Subscribe
    public void onShowGrammarEvent(ShowGrammar showGrammar) {
        if (fragmentIsVisible()) {
            testHelpContainer.bind(TestHelpContainerView.TestHelpContainerType.GRAMMAR,
                    Arrays.asList(test.getGrammarHelper()));
            if (isMiniGrammarAvailable(lesson)) {
                showHelp();
                hideCorrectAnswerPopup();
            } else {
                if (getXActivity() != null) {
                    getXActivity().initAndShowProPopup(ProPopUpFactory.Type.MINI_GRAMMAR_PRO, getShopContainer());
                }
            }
        }
    }

    @Subscribe
    public void onShowLessonDescriptionEvent(ShowLessonDescriptionEvent showLessonDescriptionEvent) {
        // Ignored while help is already showing, so repeated taps do not rebind the panel.
        if (fragmentIsVisible() && !isHelpVisible) {
            if (lesson.getContents() != null) {

                List<String> resultContents = new ArrayList<>();
                for (ContentTextModel contentTextModel : lesson.getContents()) {

                    // Each entry joins title, text and short description, with null parts treated
                    // as empty; for example title "A", text null and description "B" give "AB".
                    String title = "";
                    title += (contentTextModel.getTitle() != null) ? contentTextModel.getTitle() : "";

                    String text = title;
                    text += (contentTextModel.getText() != null) ? contentTextModel.getText() : "";

                    text += (contentTextModel.getShortDescription() != null) ? contentTextModel.getShortDescription() : "";

                    // Turns the translation paragraph into a span: <p
                    // id="contentTranslation">x</p> becomes <span
                    // id="contentTranslation">x</span>. Every other closing p tag in the same text
                    // is rewritten to a closing span as well.
                    if (text.contains("contentTranslation")) {
                        text = text.replaceAll("<p id=\"contentTranslation\">", "<span id=\"contentTranslation\">");
                        text = text.replaceAll("</p>", "</span>");
                    }

                    resultContents.add(text);
                }
                testHelpContainer.bind(TestHelpContainerView.TestHelpContainerType.LESSON_CONTENT, resultContents);
                showHelp();
            }
        }
    }

    @Subscribe
    public void onShowLessonMethodicEvent(ShowLessonMethodicEvent showLessonMethodicEvent) {
        if (fragmentIsVisible()) {
            // Looks up a string resource named "TestInfo." plus the instruction, taking the
            // learning language into account. A resource id of 0 means no match, and then no panel
            // is shown.
            String instruction = test.getInstruction();
            String content = lesson.getContentsAppended();
            if (instruction != null) {
                int resId = resourceManager.getStringResIdRespectingLearningLanguage(getContext(), "TestInfo.", instruction);
                if (resId != 0) {
                    String res = getResources().getString(resId);
                    if (content != null) {
                        // Replaces the {{content}} placeholder with the lesson's appended
                        // contents, converted from HTML to plain text.
                        res = res.replace("{{content}}", Html.fromHtml(content).toString());
                    }
                    testHelpContainer.bind(TestHelpContainerView.TestHelpContainerType.METHODIC,
                            Collections.singletonList(res));
                    showHelp();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * A null view is ignored; otherwise it is stored and the next Next click shows it instead of
     * advancing.
     */
    @Override
    public void onShowMotivation(TestMotivationView testMotivationView) {
        if (testMotivationView != null) {
            this.testMotivationView = testMotivationView;
            showMotivation = true;
        }

    }

    @Subscribe
    public void onShowOrHideCorrection(ShowOrHideCorrectionEvent showOrHideCorrectionEvent) {
        // Toggles the popup only on the visible page and only after it has been bound with content.
        if (fragmentIsVisible() && getView() != null
                && getView().findViewById(R.id.correctionView) instanceof TestCorrectionPopupView
                && ((TestCorrectionPopupView)getView().findViewById(R.id.correctionView)).isBound()) {
            // Shows the popup without the drop from the top, so a hidden popup slides back in from
            // the right.
            if (correctionPopupIsVisible) {
                hideCorrectAnswerPopup();
            } else {
                showCorrectAnswerPopup(false);
            }
        }
    }

    /**
     * Plays a sound only when lesson sounds are on; INCORRECT_FIXED and NO_CHECKED are always
     * silent. It requires a ContentActivity host with a lesson settings manager.
     */
    protected void playSound(TestStatus testStatus) {
        if (getContentActivity().getLessonSettingsManager().isLessonSoundsEnabled()) {
            if (testStatus.equals(TestStatus.CORRECT)) {
                EffectManager.playResource(getContext(), R.raw.correct);
            } else if (testStatus.equals(TestStatus.INCORRECT_NO_FIXED)) {
                EffectManager.playResource(getContext(), R.raw.incorrect);
            }
        }
    }

    public void setCustomEventListener(OnCustomEventListener eventListener) {
        this.mListener = eventListener;
    }

    public void setLesson(LessonDTO lesson) {
        this.lesson = lesson;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    /**
     * The listener is notified on every call, even when the value does not change.
     */
    public void setSolved(boolean solved) {
        this.solved = solved;
        if (mListener != null)
            mListener.onEvent();
    }

    public void setStatus(TestStatus status) {
        setStatus(status, false);
    }

    /**
     * The sound needs island sounds enabled and correct false, plus lesson sounds enabled inside
     * playSound. The skip handler passes true, so a skip is silent.
     */
    public void setStatus(TestStatus status, boolean correct) {
        this.status = status;
        if (app.getSettings().getIslandSoundsEnabled() && !correct) {
            playSound(status);
        }
    }

    /**
     * The click handler reacts the same way whether a skip or next is meant. The first click marks
     * the skip, records a failed result, marks the page solved and sets NEXT, so
     * handleNextButtonClick advances at once. Later clicks only advance.
     */
    public void setupChecker() {
        if (getView() != null) {
            checker = getView().findViewById(R.id.checker);
            if (checker != null) {
                checker.setup(lesson, view -> {
                    if (!checker.isSkipButtonClicked()) {
                        checker.skipButtonClicked();
                        checkerState = CheckerState.NEXT;
                        setStatus(TestStatus.INCORRECT_NO_FIXED, true);
                        addTestResult(false, test.getId());
                        setSolved(true);
                    }
                    handleNextButtonClick();
                });
            }
        }
    }

    public boolean isSaved() {
        return saved;
    }

    public boolean isSolved() {
        return solved;
    }

    /**
     * Relies on the user-visible hint the pager sets, so only the current page handles bus events.
     */
    protected boolean fragmentIsVisible() {
        return getUserVisibleHint();
    }

    protected boolean hasTranslation() {
        return false;
    }

    @Subscribe
    public void onHideHelpEvent(HideHelpCorrectAnswerClickedEvent hideCorrectAnswer) {
        hideHelp();
    }

    public interface OnCustomEventListener {
        void onEvent();
    }

    OnCustomEventListener mListener;

    /**
     * Default for pages without auto-correct; hideHelp uses it to decide whether the button must
     * return to check mode.
     */
    protected boolean hasAutoCorrect() {
        return false;
    }

    /**
     * Empty hook called when help opens; enableTouch is its counterpart when help closes.
     */
    protected void disableTouch() {

    }

    protected void enableTouch() {

    }

    public void clear() {

    }

    /**
     * The grammar help of the test (TestType8's translation button): shown in the help panel when
     * mini grammar is available to the user, otherwise the pro offer (see onShowGrammarEvent).
     */
    public void buyGrammarHelper() {
        // Needs a grammar helper and a view; otherwise the call does nothing.
        if (test == null || test.getGrammarHelper() == null || getView() == null) {
            return;
        }
        // Fills in any views a subclass has not assigned, using the layout ids, so the help switch
        // has all three views it needs.
        if (testHelpContainer == null) {
            testHelpContainer = (TestHelpContainerView) getView().findViewById(R.id.helpTextContainer);
        }
        if (testContainer == null) {
            testContainer = (FrameLayout) getView().findViewById(R.id.baseTestContainer);
        }
        if (bottomButton == null) {
            bottomButton = checker;
        }
        if (testHelpContainer != null) {
            // Goes through the grammar event handler, so the visibility check and the availability
            // or pro-popup choice still apply.
            onShowGrammarEvent(new ShowGrammar());
        }
    }

    protected XAudioManager getAudioManager() {
        return audioManager;
    }

    /**
     * Casts without a type check: it returns null when the fragment is detached and throws when
     * the host is another activity type.
     */
    protected ContentActivity getContentActivity() {
        return (ContentActivity) getActivity();
    }

    public int getPageId() {
        return pageId;
    }

    public TestStatus getStatus() {
        return status;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    /**
     * Returns while help is already open or before the views are assigned. It disables touch,
     * sizes the panel and hides the popup. It then flips the button to back mode and fades the
     * test out over 150 ms, swapping visibility at the end before fading the help in. Every help
     * type comes through here, so the first one shown consumes the free mini grammar.
     */
    protected void showHelp() {

        if (checkerState == CheckerState.BACK_FROM_HELP || bottomButton == null || testContainer == null || testHelpContainer == null)
            return;
        disableTouch();

        passViewPagerHeight();

        if (correctionPopupIsVisible) {
            hideCorrectAnswerPopup();
        }

        bottomButton.upAnimToShowBack();
        bottomButton.setCheckerToShowNext();

        checkerState = CheckerState.BACK_FROM_HELP;
        bottomButton.changeCheckerText(checkerState);

        ObjectAnimator hideTestAnim = ObjectAnimator.ofFloat(testContainer, "alpha", 1f, 0f);
        ObjectAnimator showHelpAnim = ObjectAnimator.ofFloat(testHelpContainer, "alpha", 0f, 1f);
        hideTestAnim.setDuration(FADE_DURATION);
        showHelpAnim.setDuration(FADE_DURATION);
        hideTestAnim.start();
        hideTestAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                testContainer.setVisibility(View.GONE);
                testHelpContainer.setVisibility(View.VISIBLE);
                showHelpAnim.start();
                // For a sample lesson this returns before isHelpVisible is set, so the flag stays
                // false and no mini grammar is locked.
                if (lesson != null && lesson.isSampleLesson()) {
                    return;
                } else if (!app.getSettings().isFirstFreeMiniGrammarShowed()) {
                    lockFreeMiniGrammar();
                }
                isHelpVisible = true;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    protected void showMotivation() {
        showMotivation(false);
    }

    /**
     * Also shows the settings icon in the title bar when it is hidden; testDescriptionUp only
     * animates the description.
     */
    public void testDescriptionDown() {
        if (getView() != null && getView().findViewById(R.id.testDescription) != null) {
            ((TestDescription) getView().findViewById(R.id.testDescription)).downAnim();
        }
        if (getXActivity() != null && getXActivity().getTitleBar() != null && !getXActivity().getTitleBar().isSettingsIconVisible()) {
            getXActivity().getTitleBar().setSettingsVisibility(true);
        }
    }

    public void testDescriptionUp() {
        if (getView() != null && getView().findViewById(R.id.testDescription) != null) {
            ((TestDescription) getView().findViewById(R.id.testDescription)).upAnim();
        }


    }

    /**
     * An id of 0 marks a word test; any other id marks a lesson test.
     */
    public TestResultModel.TestType getTestType() {
        return test.getId() != 0 ? TestResultModel.TestType.LESSON_TEST : TestResultModel.TestType.WORD_TEST;
    }

    /**
     * TestType3 and TestType14 show the popup in place, without the drop from the top.
     */
    public void showCorrectAnswerPopup() {
        showCorrectAnswerPopup(false);
    }

    /**
     * Both visibility flags are set before any animation starts. When animFromTop is true the
     * popup drops from 1000 px above its place to 0. Otherwise it slides in from the right edge,
     * but only when getX() is not 0. At x 0 nothing is animated or made visible, yet the flags
     * still say it is shown.
     */
    @UiThread
    public void showCorrectAnswerPopup(boolean animFromTop) {
        try {
            View correctionView = getView().findViewById(R.id.correctionView);
            if (correctionView != null && !correctAnswerPopupAnimating) {
                correctionPopupIsVisible = true;
                correctionPopUpAlreadyShown = true;
                if (animFromTop) {
                    ObjectAnimator correctionViewAnim = ObjectAnimator.ofFloat(correctionView, "translationY", -1000f, 0f);
                    correctionViewAnim.setDuration(CORRECT_ANSWER_ANIM_TIME);
                    correctionViewAnim.setInterpolator(new OvershootInterpolator());
                    correctionViewAnim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            correctionView.setVisibility(View.VISIBLE);
                            correctAnswerPopupAnimating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            correctAnswerPopupAnimating = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            correctAnswerPopupAnimating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
                    correctionViewAnim.start();
                } else if (correctionView.getX() != 0) {
                    ObjectAnimator correctionViewAnim = ObjectAnimator.ofFloat(correctionView, "translationX", UiUtils.getWidth(getContext()), 0f);
                    correctionViewAnim.setDuration(CORRECT_ANSWER_ANIM_TIME);
                    correctionViewAnim.setInterpolator(new OvershootInterpolator());
                    correctionViewAnim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            correctAnswerPopupAnimating = true;
                            correctionView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            correctAnswerPopupAnimating = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            correctAnswerPopupAnimating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
                    correctionViewAnim.start();
                }
            }
        } catch (NullPointerException e) {
            Log.d("CORRECTIONVIEW", "fragment view is null");
        }
    }

    /**
     * A correction view that has not been bound stays hidden and leaves the flag unchanged.
     */
    public void showCorrectAnswerView() {
        // Marked visible only when the view is bound and actually shown.
        try {
            View correctionView = getView().findViewById(R.id.testCorrectionView);
            if ((correctionView instanceof TestCorrectionView)) {
                if (((TestCorrectionView) correctionView).isBound()) {
                    correctionPopupIsVisible = true;
                    ((TestCorrectionView) correctionView).show();
                }
            }
        } catch (NullPointerException e) {
            // fragment view is not available
        }

    }

    /**
     * If help is open, this call only closes it and returns. showMotivation stays true, so the
     * next click opens the motivation view. The view replaces whatever the help panel held. The
     * button label keeps the current checkerState, which is never set to BACK_FROM_HELP here, so a
     * later click advances rather than closing the motivation.
     */
    public void showMotivation(boolean delay) {
        if (bottomButton == null || testContainer == null || testHelpContainer == null || showMotivationInProgress) {
            return;
        }
        showMotivationInProgress = true;
        if (checkerState == CheckerState.BACK_FROM_HELP) {
            showMotivationInProgress = false;
            hideHelp();
            return;
        }

        if (testMotivationView != null) {
            testHelpContainer.removeAllViews();
            testHelpContainer.addView(testMotivationView);
        }

        passViewPagerHeight();

        if (correctionPopupIsVisible) {
            hideCorrectAnswerPopup();
        }

        bottomButton.upAnimToShowBack();
        bottomButton.setCheckerToShowNext();
        bottomButton.changeCheckerText(checkerState);
        testDescriptionUp();

        ObjectAnimator hideTestAnim = ObjectAnimator.ofFloat(testContainer, "alpha", 1f, 0f);
        ObjectAnimator showMotivationAnim = ObjectAnimator.ofFloat(testHelpContainer, "alpha", 0f, 1f);
        hideTestAnim.setDuration(FADE_DURATION);
        showMotivationAnim.setDuration(FADE_DURATION);
        // With delay the fade-in waits an extra 200 ms after the test has faded out.
        showMotivationAnim.setStartDelay(delay ? 200L : 0L);
        hideTestAnim.start();
        hideTestAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Hides the correction view as the test starts fading, so it does not stay on top
                // of the motivation.
                hideCorrectAnswerView();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (testHelpContainer != null) {
                    testContainer.setVisibility(View.GONE);
                    View correctionView = getView().findViewById(R.id.correctionView);
                    if (correctionView != null) {
                        correctionView.setVisibility(View.GONE);
                    }
                    // Alpha is reset to 0 before the container becomes visible, so the fade-in
                    // starts from transparent.
                    testHelpContainer.setAlpha(0f);
                    testHelpContainer.setVisibility(View.VISIBLE);
                    showMotivationAnim.start();
                    // Cleared here, so the next doOnNextButtonClick advances instead of showing
                    // motivation again.
                    showMotivation = false;
                    showMotivationInProgress = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                showMotivationInProgress = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // Builds the motivation context menu right away, without waiting for the fade to finish.
        if (getXActivity() != null && getXActivity() instanceof ContentActivity) {
            ((ContentActivity)getXActivity()).buildContextMenuForMotivation();
        }
    }

    public void resetMediaPlayer() {

    }

    public void showCorrectAnswer() {

    }

    public String getTitle() {
        return test.getTitle();
    }

    public TestDTO getTest() {
        return test;
    }

    public CheckerState getCheckerState() {
        return checkerState;
    }
}
