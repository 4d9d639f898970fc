/*
 * A typed fill-the-gap exercise: a web view renders the sentence with its gaps, and the learner
 * types each gap's answer in an input field below it. JavaScript calls into the fragment when a
 * gap is tapped (loadAnswerToInput), when the filled-gap count changes (setFilledGaps) and when
 * results are to be shown (setEvaluatedAnswers). The fragment calls back with loadUrl for
 * setTestTag, setTagColorsAfterEvaluation and correctionTest. Typed answers are stored in the
 * test's FillTheGapAnswer list, which checkTest later grades against each gap's accepted answers.
 * The outcome flag isAllAnswersCorrect set there is what setTestInUI reports.
 */
package com.application.xeropan.tests.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.annimon.stream.Stream;

import com.application.xeropan.ContentActivity;
import com.application.xeropan.R;
import com.application.xeropan.chat.presenter.SoftKeyboardStateWatcher;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XWebView;
import com.application.xeropan.core.event.CurrentTestCheckedEvent;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.content.ContentAssetModel;
import com.application.xeropan.models.tests.FillTheGapAnswer;
import com.application.xeropan.models.tests.FillTheGapItem;
import com.application.xeropan.tests.TestMotivationController;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.KeyboardManager;
import com.application.xeropan.utils.StringUtils;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.Content.ContentAudio;
import com.application.xeropan.views.TestCorrectionView;
import com.application.xeropan.views.TestDescription;
import com.application.xeropan.views.input.InputView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_fill_the_gap_typing_test)
public class TestType27 extends FillTheGapParentFragment {

    /**
     * Asset names passed to webView.setAssets in init to load the page's stylesheet and script.
     */
    protected static final String FILL_THE_GAP_TYPING_CSS_PATH = "test5";
    protected static final String FILL_THE_GAP_TYPING_JS_PATH = "test27.js";

    /**
     * Longest single word shown unshortened in a gap; getStringForGap cuts the display text after
     * this many characters of a longer word.
     */
    private static final int MAX_CHARACTERS_TO_ACCEPT_IN_ONE_WORD  = 15;

    @ViewById
    XWebView webView;

    @ViewById
    Checker checker;

    @ViewById
    TestCorrectionView testCorrectionView;

    @ViewById
    TestDescription testDescription;

    @ViewById
    InputView messageInputLayout;

    @ViewById
    Space nextBtnTopSpace;

    @ViewById
    ConstraintLayout nextBtn;

    @ViewById
    FrameLayout testContentContainer;

    @ViewById
    RelativeLayout audio;

    @ViewById
    ContentAudio contentAudio;

    @ViewById
    ConstraintLayout fillTheGapTypingRoot;

    protected boolean isLoading = false;
    protected boolean isChecked = false;

    protected boolean softKeyboardOpened = false;

    protected InputMethodManager imm;

    /**
     * Starts true and is cleared by evaluateTestAndSetResult as soon as one gap fails; setTestInUI
     * reads it to pick the result status.
     */
    protected boolean isAllAnswersCorrect = true;

    /**
     * Placeholder shown in a gap when the next button is pressed with blank input.
     */
    protected final String EMPTY_GAP_STRING = "_____";

    /**
     * Created on the main looper in init, so enableCheckIfNeeded must not run before init.
     */
    protected Handler handler;

    @Override
    @UiThread
    protected void checkTest(){
        // Grading must finish first, because the loop below reads the isCorrect flags it sets.
        evaluateTestAndSetResult();
        StringBuilder statusBuilder = new StringBuilder();
        for (FillTheGapAnswer item: test.getFillTheGapAnswers()) {
            statusBuilder.append(item.isCorrect());
            statusBuilder.append(";");
        }
        if(webView() != null) {
            // The flags are joined as, e.g., "true;false;true", and the trailing separator is
            // removed before the string is passed to the page.
            webView().post(() -> webView().loadUrl("javascript:setTagColorsAfterEvaluation(\"" + statusBuilder.substring(0, statusBuilder.length() - 1) + "\")"));
        }
    }

    @Override
    @UiThread
    protected void enableCheckIfNeeded() {
        if (isReadyForCheck()) {
            // When every gap is filled, the keyboard is hidden first; the checker is only revealed
            // after a 300 ms delay.
            KeyboardManager.hideKeyboard(getContentActivity(), messageInputLayout.getEditText());

            handler.postDelayed(() -> {
                // The fragment may be detached or its views released within the delay, so the swap
                // is skipped in that case.
                if (isAdded() && checker != null && nextBtn != null) {
                    checker.enableCheck();
                    checker.setVisibility(View.VISIBLE);
                    nextBtn.setVisibility(View.INVISIBLE);
                    messageInputLayout.setInputEnabled(false);
                }
            }, 300);

        } else {
            // Not ready: typing is allowed again and the next button replaces the checker.
            messageInputLayout.setInputEnabled(true);
            hideCheckerAndShowNext();
        }
    }

    protected void evaluateTestAndSetResult() {
        for (FillTheGapAnswer item: test.getFillTheGapAnswers()) {
            // Finds the option with the same gap id; Optional.get throws if an answer's gap has no
            // matching option, so every answer needs one.
            FillTheGapItem rightValues = Stream.of(test.getFillTheGapsGraduationTestOptions()).filter(o -> o.getGapId().equals(item.getGapId())).findFirst().get();
            List<String> rightAnswers = new ArrayList<>(rightValues.getAlternativeAnswers());
            // The main answer goes first, ahead of the alternatives; the loop stops at the first
            // accepted match.
            rightAnswers.add(0, rightValues.getAnswer());
            boolean isCorrect = false;
            for (String rightAnswer : rightAnswers) {
                if (isAllAnswersCorrect(rightAnswer, item.getAnswer())) {
                    isCorrect = true;
                    break;
                }
            }
            if (!isCorrect) {
                isAllAnswersCorrect = false;
            }
            item.setCorrect(isCorrect);
        }
        // Records the graded answer list under the test id once every gap has been marked.
        addAdvancedTestResult(test.getId(), test.getFillTheGapAnswers());
    }

    protected String getStringForGap(String text) {
        String tmpText = text;
        // Splits on runs of punctuation and whitespace so only real words are measured.
        String[] words = tmpText.split("[\\p{Punct}\\s]+");
        String wordToCut = "";
        boolean shouldCutText = false;
        for (String word : words) {
            // If several words are too long, the last one found wins.
            if (word.length() > MAX_CHARACTERS_TO_ACCEPT_IN_ONE_WORD) {
                shouldCutText = true;
                wordToCut = word;
            }
        }
        if (shouldCutText) {
            // Cuts MAX characters into that word. For "Hello extraordinarilylong!", the 19-letter
            // word starts at index 6, so the text is cut at 21, giving "Hello extraordinarily…".
            // indexOf takes the first occurrence of that word.
            int index = tmpText.indexOf(wordToCut);
            index += MAX_CHARACTERS_TO_ACCEPT_IN_ONE_WORD;

            tmpText = tmpText.substring(0, index) + "…";
        }
        return tmpText;
    }
    /**
     * Forwards the checker click to the shared check flow in the parent.
     */
    @Click(2131427786)
    public void checkClicked() {
        onCheckClicked();
    }


    @UiThread
    protected void hideCheckerAndShowNext() {
        // The next button and the checker take turns in the same bottom slot, and the checker is
        // also disabled so it cannot fire while hidden.
        nextBtn.setVisibility(View.VISIBLE);
        checker.setVisibility(View.INVISIBLE);
        checker.disableCheck();
    }

    @Click(2131428787)
    public void nextClicked(){
        doOnNextButtonClick();
    }

    @Override
    public void hideHelp() {
        // Restores the next button and input that showHelp hid. The checker is hidden after the
        // parent has run.
        nextBtn.setVisibility(View.VISIBLE);
        messageInputLayout.setVisibility(View.VISIBLE);
        super.hideHelp();
        checker.setVisibility(View.INVISIBLE);
    }

    @AfterViews
    protected void init(){
        if(getActivity() != null)
            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        handler = new Handler(Looper.getMainLooper());
        if (test == null) {
            Log.d("TestType1-->:", "There is no test!");
            return;
        }
        webView.setAssets(FILL_THE_GAP_TYPING_CSS_PATH, FILL_THE_GAP_TYPING_JS_PATH);
        // These parent fields are read by the shared help and check logic, and the checker doubles
        // as the parent's bottom button.
        this.testHelpContainer = (TestHelpContainerView) getView().findViewById(R.id.helpTextContainer);
        this.testContainer = (FrameLayout) getView().findViewById(R.id.baseTestContainer);
        this.bottomButton = this.checker;
        this.checkerState = (TestFragment.CheckerState.NEXT);
        this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The description, audio and page content are only set up for a test not yet checked.
        if(getStatus().equals(TestFragment.TestStatus.NO_CHECKED)){
            this.testDescription.setText(test, lesson);

            if(test.getAudio() == null){
                // The input is anchored under the audio block when there is audio, otherwise under
                // the spacer, and the audio block is collapsed.
                setConstraintTo(messageInputLayout, ConstraintSet.TOP, nextBtnTopSpace, ConstraintSet.BOTTOM);
                audio.setVisibility(View.GONE);
            } else {
                setConstraintTo(messageInputLayout, ConstraintSet.TOP, audio, ConstraintSet.BOTTOM);
                contentAudio.bind(new ContentAssetModel(test.getAudio()), this.getActivity(), getPageId());
                audio.setVisibility(View.VISIBLE);
            }

            setWebView();
            this.checker.disableCheck();
            this.checker.upAnim(false);
        }

        initSoftInputWatcher();
        setupChecker();

        // The chain order matters: the checker must be laid out before the next button can copy
        // its height.
        measureCheckerAndSetNextButtonHeight();

        setNextButtonListener();

        messageInputLayout.bind(getLessonContentLanguageIdFromLesson(lesson), R.string.input_view_hint_fill_the_gap_typing_test);

        // Without audio, the input gets extra bottom padding.
        if (test.getAudio() == null) {
            messageInputLayout.setPadding(
                    messageInputLayout.getPaddingLeft(),
                    messageInputLayout.getPaddingTop(),
                    messageInputLayout.getPaddingRight(),
                    Math.round(getResources().getDimension(R.dimen._8sdp)));
        }

        // Focus on the web view is passed to the input, so tapping the sentence keeps the typing
        // field active.
        webView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                messageInputLayout.requestEditTextFocus();
            }
        });
    }

    protected void initSoftInputWatcher() {
        // Watches the content container for the soft keyboard. While it is open, the description
        // and progress bar are hidden and special characters are offered.
        SoftKeyboardStateWatcher softKeyboardStateWatcher = new SoftKeyboardStateWatcher(this.testContentContainer);
        softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // Also read by setTextToInputAndEnable to avoid asking for the keyboard again
                // while it is open.
                softKeyboardOpened = true;

                if (testDescription != null) {
                    testDescription.setVisibility(View.GONE);
                    toggleSpecialCharactersViewIfNeeded(true);
                    setContentProgressbarVisibility(View.GONE);
                }
            }

            @Override
            public void onSoftKeyboardClosed() {
                softKeyboardOpened = false;
                if (testDescription != null) {
                    testDescription.setVisibility(View.VISIBLE);
                    toggleSpecialCharactersViewIfNeeded(false);
                    setContentProgressbarVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The page calls this when a gap is tapped. Such JavaScript bridge calls arrive off the main
     * thread, so the work is handed to a UI-thread method.
     */
    @JavascriptInterface
    public void loadAnswerToInput(String gapId) {
        onLoadAnswerToInput(gapId);
    }

    @UiThread
    protected void onLoadAnswerToInput(String gapId) {
        // Takes the answer already stored for the tapped gap, not the expected one, and puts it
        // back in the input for editing. Get throws if no answer has this gap id.
        FillTheGapAnswer correctAnswer = Stream.of(test.getFillTheGapAnswers()).filter(v -> v.getGapId().equals(gapId)).findFirst().get();
        setTextToInputAndEnable(correctAnswer.getAnswer());
        hideCheckerAndShowNext();
    }

    protected void setConstraintTo(
            View v,
            int fromSideConstraint,
            View toViewConstraint,
            int toSideConstraint
    ) {
        // The current constraints are cloned first, so applying the set changes only this one
        // connection and keeps the rest of the layout.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(fillTheGapTypingRoot);
        constraintSet.connect(v.getId(), fromSideConstraint, toViewConstraint.getId(), toSideConstraint);
        constraintSet.applyTo(fillTheGapTypingRoot);
    }

    /**
     * A typed answer passes if StringUtils accepts it against one accepted answer; exact matching
     * is off unless a subclass overrides getHasToUseExactMatch.
     */
    protected boolean isAllAnswersCorrect(String rightAnswer, String answer) {
        return StringUtils.isAcceptable(rightAnswer, answer, getHasToUseExactMatch());
    }

    protected boolean getHasToUseExactMatch() {
        return false;
    }

    protected void measureCheckerAndSetNextButtonHeight() {
        // Waits for the first layout pass, when the checker's measured height is known.
        checker.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.MarginLayoutParams nextParams = (ConstraintLayout.LayoutParams)nextBtn.getLayoutParams();
                ViewGroup.MarginLayoutParams checkerParams = (ConstraintLayout.LayoutParams)checker.getLayoutParams();
                // Both buttons get the checker's height so they can swap places without the layout
                // jumping.
                nextParams.height = checker.getMeasuredHeight();
                checkerParams.height = checker.getMeasuredHeight();
                nextBtn.setLayoutParams(nextParams);
                checker.setLayoutParams(checkerParams);
                // The listener removes itself, so the sizing runs only once. The checker then
                // starts hidden behind the next button.
                checker.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                checker.setVisibility(View.INVISIBLE);
            }
        });
    }

    protected void setNextButtonListener() {
        nextBtn.setOnClickListener(view -> {
            // Only the text shown in the gap is blank-replaced and shortened; the answer stored
            // below keeps the full typed text.
            String text = EMPTY_GAP_STRING;
            if(!StringUtils.isBlankString(messageInputLayout.getText())){
                text = getStringForGap(messageInputLayout.getText());
            }
            // The stored answer of the currently selected gap is found by comparing its id with
            // currentTagListId as a string.
            FillTheGapAnswer answer = Stream.of(test.getFillTheGapAnswers()).filter(o -> o.getGapId().equals(String.valueOf(currentTagListId))).findFirst().get();
            answer.setAnswer(messageInputLayout.getText());
            // escape the typed text so it stays a plain JavaScript string literal
            String escapedText = text.replace("\\", "\\\\").replace("\"", "\\\"");
            webView.loadUrl("javascript:setTestTag(" + currentTagListId + ", \"" + escapedText + "\")");
        });
    }

    @Override
    protected View audio() {
        return audio;
    }

    @Override
    @JavascriptInterface
    public void setFilledGaps(int filledGaps) {
        // The page reports the new count of filled gaps after a gap was set; the input is then
        // cleared on its own thread, ready for the next gap.
        super.setFilledGaps(filledGaps);
        messageInputLayout.post(() -> messageInputLayout.clearText());
    }

    @JavascriptInterface
    public void setEvaluatedAnswers(){
        setTestInUI();
    }

    @SuppressLint("ClickableViewAccessibility")
    @UiThread
    public void setTestInUI() {
        // After evaluation, the web view consumes every touch, so gaps can no longer be tapped or
        // changed.
        this.webView.setOnTouchListener((v, e) ->  true);

        checker.showNext();
        if (testMotivationController != null) {
            testMotivationController.handleAnswer(testHelpContainer, this, isAllAnswersCorrect);
        }
        // The result event carries the same all-gaps flag that picks the status below.
        ServiceBus.triggerEvent(new CurrentTestCheckedEvent(test, isAllAnswersCorrect));
        if (isAllAnswersCorrect){
            this.setStatus(TestFragment.TestStatus.CORRECT);
            // The correction view is bound only once, and the audio is hidden to make room for it.
            if(!testCorrectionView.isBound()){
                hideAudioIfShown();
                this.testCorrectionView.bindForFillTheGap(this.test, getCorrectAnswerTranslation(), true, getRightAnswerTitle(), null, test.isGoogleTranslated());
                showCorrectAnswerView();
            }
        } else {
            ServiceBus.triggerEvent(new WrongAnswerSelected(test));
            this.setStatus(TestFragment.TestStatus.INCORRECT_NO_FIXED);
        }
        // Marked solved on both paths, correct or not.
        this.setSolved(true);
    }

    @Override
    protected XWebView webView() {
        return this.webView;
    }

    @Override
    protected TestCorrectionView testCorrectionView() {
        return this.testCorrectionView;
    }

    protected void toggleSpecialCharactersViewIfNeeded(boolean isSoftKeyboardOpened) {
        if (messageInputLayout != null) {
            messageInputLayout.showOrHideSpecialCharactersView(isSoftKeyboardOpened);
        }
    }

    @UiThread
    protected void setTextToInputAndEnable(String text) {
        messageInputLayout.setInputEnabled(true);
        messageInputLayout.setText(text);
        // The keyboard is only requested when the watcher reports it closed and the input manager
        // could be obtained in init.
        if (imm != null && !softKeyboardOpened) {
            messageInputLayout.requestEditTextFocus();
            imm.showSoftInput(messageInputLayout.getEditText(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    @UiThread
    public void setTestInUI(boolean isCorrect, int selection, int position) {
        // Per-answer variant: a correct result still raises WrongAnswerSelected when the selection
        // differs from the position.
        this.webView.setOnTouchListener((v, e) ->  true);

        checker.showNext();
        if (testMotivationController != null) {
            testMotivationController.handleAnswer(testHelpContainer, this, isCorrect);
        }
        ServiceBus.triggerEvent(new CurrentTestCheckedEvent(test, isCorrect));
        if(isCorrect) {
            this.setStatus(TestStatus.CORRECT);
            if(selection != position) {
                ServiceBus.triggerEvent(new WrongAnswerSelected(test));
            }

            if(!testCorrectionView.isBound()){
                hideAudioIfShown();
                this.testCorrectionView.bindForFillTheGap(test, getCorrectAnswerTranslation(), true, getRightAnswerTitle(), null, test.isGoogleTranslated());
                this.showCorrectAnswerView();
            }

            // Unlike the no-argument version, this path records the result itself with
            // addTestResult.
            addTestResult(true, test.getId());
        } else {
            ServiceBus.triggerEvent(new WrongAnswerSelected(test));
            this.setStatus(TestStatus.INCORRECT_NO_FIXED);

            addTestResult(false, test.getId());
        }

        this.setSolved(true);
    }

    @Override
    protected void showHelp() {
        // Help replaces the input and next button with the checker; the keyboard is closed first
        // so the help is not covered.
        KeyboardManager.hideKeyboard(getContentActivity(), messageInputLayout.getEditText());
        messageInputLayout.setVisibility(View.GONE);
        checker.setVisibility(View.VISIBLE);
        AnimationHelper.alphaFadeOutAnimation(nextBtn);
        super.showHelp();
    }

    @Override
    protected void showMotivation() {
        // The input is hidden with the keyboard before the motivation view is shown.
        KeyboardManager.hideKeyboard(getContentActivity(), messageInputLayout.getEditText());
        messageInputLayout.setVisibility(View.GONE);
        super.showMotivation();
    }

    @Override
    public void showCorrectAnswer(){
        if(this.webView() != null){
            StringBuilder statusBuilder = new StringBuilder();
            for (FillTheGapItem item: test.getFillTheGapsGraduationTestOptions()) {
                // Each gap's main answer is escaped for a JavaScript string literal and followed
                // by a semicolon, including the last one, e.g. "go;went;".
                statusBuilder.append(item.getAnswer().replace("\\", "\\\\").replace("\"", "\\\""));
                statusBuilder.append(";");
            }
            webView().post(() -> webView().loadUrl("javascript:correctionTest(\"" + statusBuilder + "\")"));
        }
    }

    protected void setContentProgressbarVisibility(int visibility) {
        // Outside a ContentActivity there is no progress bar to change, so nothing happens.
        if (getActivity() instanceof ContentActivity) {
            ((ContentActivity) getActivity()).setContentProgressbarVisibility(visibility);
        }
    }
}
