/*
 * Runs a four-choice matching test: the correct option's expression is shown on the question card
 * with its image, and the four TextSwitcher buttons show the other side of every option, paired by
 * position with the test's option list. initMain builds the screen once the views exist, and it
 * needs a test from bind beforehand. A button tap records the choice in chosen and chosenView and
 * enables the checker. onClickCheck then grades that choice, reports it on the ServiceBus, records
 * the result and locks the buttons. translate swaps both sides, and clear releases views and data.
 */
package com.application.xeropan.tests.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.andexert.library.RippleView;
import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.event.CurrentTestCheckedEvent;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestCorrectionView;
import com.application.xeropan.views.TestDescription;

import com.badoo.mobile.util.WeakHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

import com.nostra13.universalimageloader.core.assist.FailReason;

@EFragment(R.layout.test_type_16_layout)
public class TestType16 extends TestFragment {
    /**
     * Duration passed to every AnimationHelper.drawableChangeAnim call in this class.
     */
    private static final int COLOR_CHANGE_ANIM_TIME = 100;
    /**
     * Chooses which side of each expression the question shows: in ENGLISH_TRANSLATION the
     * question shows getExpression and the buttons show getTranslatedExpression, and in the other
     * mode the sides are reversed.
     */
    @FragmentArg
    Mode mode = Mode.ENGLISH_TRANSLATION;
    /**
     * Ordered text01 to text04, so a button's index is also the index of its test option and of
     * its RippleView in rippleViews.
     */
    @ViewsById({R.id.text01, R.id.text02, R.id.text03, R.id.text04})
    ArrayList<TextSwitcher> buttons;
    @ViewsById({R.id.rippleView1, R.id.rippleView2, R.id.rippleView3, R.id.rippleView4})
    ArrayList<RippleView> rippleViews;
    @ViewById
    ImageView image;
    @ViewById
    RelativeLayout card;
    @ViewById
    ConstraintLayout frameLayoutImageContainer;
    @ViewById
    TestCorrectionView testCorrectionView;
    @ViewById
    Checker checker;
    @ViewById
    TestDescription testDescription;
    @ViewById
    TextSwitcher question;
    @ViewById
    PercentRelativeLayout rootLayout;
    @ViewById
    FrameLayout questionCard;


    /**
     * One-based number of the picked button: 0 means nothing is picked, and tapping button index 2
     * stores 3, so readers use chosen - 1.
     */
    int chosen = 0;
    /**
     * The view handed to the picked button's click listener, which is the TextSwitcher itself, so
     * it can be compared with buttons in showTranslationsForButton.
     */
    View chosenView = null;
    /**
     * Compared like chosenView when choosing text colors, so a view stored here also keeps white
     * text after a translate.
     */
    View correctedChosenView = null;

    /**
     * Set on the first graded check, so a second press of btnCheck cannot record or report the
     * answer again.
     */
    private boolean isChecked = false;
    /**
     * Tracks which side is shown now; initMain seeds it from mode, and translate reads it and then
     * flips it.
     */
    private boolean showTranslated = false;
    /**
     * The option marked correct; its expression fills the question and is read again by translate.
     */
    private TestOptionsDTO correctItem;
    /**
     * Created in initMain and used only for the delayed audio after a correct answer.
     */
    private WeakHandler weakHandler;

    /**
     * Builds one centred, full-size text view; each TextSwitcher's factory calls it to make the
     * views it swaps between.
     */
    private View createItemView() {
        TextView textView = (AppCompatTextView) LayoutInflater.from(getContext()).inflate(R.layout.test_type16_text, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        layoutParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * Builds the HTML for the correction view: the correct option comes first in the highlight
     * color, followed by the wrong options, each as "expression — translation<br/>".
     */
    private String getExpressionsWithTranslations(){
        SpannableStringBuilder expressionsWithTranslationsCorrect = new SpannableStringBuilder();
        SpannableStringBuilder expressionsWithTranslationsWrong = new SpannableStringBuilder();

        for (final TextSwitcher button : buttons) {
            // The button's index selects the test option at the same position.
            if (test.getTestOptions().get(buttons.indexOf(button)).isCorrect()) {
                expressionsWithTranslationsCorrect.append("<font color=\"" + getHighLightAnswerColorString() + "\">"
                        + test.getTestOptions().get(buttons.indexOf(button)).getExpression().getExpression()
                        + " " + "\u2014" + " "
                        + test.getTestOptions().get(buttons.indexOf(button)).getExpression().getTranslatedExpression()
                        + "</font>" +"<br/>");
            } else {
                expressionsWithTranslationsWrong.append(test.getTestOptions().get(buttons.indexOf(button)).getExpression().getExpression()
                        + " " + "\u2014" + " "
                        + test.getTestOptions().get(buttons.indexOf(button)).getExpression().getTranslatedExpression() +"<br/>");
            }
        }
        // Correct entries are joined before the wrong ones, whatever the button order.
        String expressionsWithTranslationsTotal = expressionsWithTranslationsCorrect.toString() + expressionsWithTranslationsWrong.toString();
        // Removes the last "<br/>", which is exactly 5 characters, so "a — b<br/>c — d<br/>"
        // becomes "a — b<br/>c — d"; a total of 5 characters or fewer returns null.
        return expressionsWithTranslationsTotal.length() > 5 ? expressionsWithTranslationsTotal.substring(0, expressionsWithTranslationsTotal.length() - 5) : null;
    }

    /**
     * Releases views, listeners and data so the fragment holds nothing after it leaves, then
     * requests a garbage collection.
     */
    @Override
    public void clear() {
        super.clear();
        Log.d("TEST_T-16-->", "clear called");

        if(testCorrectionView != null){
            testCorrectionView.clear();
            testCorrectionView = null;
        }

        if(checker != null){
            checker.clear();
            checker = null;
        }

        if(bottomButton != null){
            bottomButton.clear();
            bottomButton = null;
        }

        // Listeners are removed before the list is dropped, because each listener captures the
        // button and this fragment.
        if(buttons != null){
            for (TextSwitcher button:buttons){
                button.setOnClickListener(null);
            }
            buttons.clear();
            buttons = null;
        }
        correctItem = null;
        chosenView = null;

        lesson = null;
        question = null;
        mode = null;
        test = null;
        if(testHelpContainer != null){
            testHelpContainer.clear();
            testHelpContainer = null;
        }
        if(testCorrectionView != null){
            testCorrectionView.clear();
            testCorrectionView = null;
        }
        if(testDescription != null){
            testDescription.clear();
            testDescription = null;
        }

        // Detaches every child of the root layout so the view tree drops its references too.
        if(rootLayout != null){
            rootLayout.removeAllViews();
        }
        // Null out all public fields to release references
        try{
            // getFields returns only public fields, including inherited ones, so package-private
            // view fields such as card are not reset here.
            Field[] fields = getClass().getFields();
            for (Field field: fields){
                field.set(this, null);
            }
        }catch (Exception e){}
        System.gc();
    }

    /**
     * AndroidAnnotations calls this after the views are injected; it sets up the question and
     * buttons only while the test is still unchecked.
     */
    @AfterViews
    public void initMain() {
        // Without a test from bind the screen stays empty, and weakHandler stays null.
        if (test == null) {
            Log.d("TestType1-->:", "There is no test!");
            return;
        }
        
        weakHandler = new WeakHandler();

        testHelpContainer = getView().findViewById(R.id.helpTextContainer);
        testContainer = getView().findViewById(R.id.baseTestContainer);

        // The checker doubles as the shared bottom button; it starts with checking disabled until
        // a button is tapped.
        bottomButton = checker;
        checker.upAnim(false);
        checker.disableCheck();
        checkerState = CheckerState.NEXT;

        if (getStatus().equals(TestStatus.NO_CHECKED)) {

            testDescription.setText(test, lesson);

            // Scans every option; if more than one is marked correct, the last one wins for
            // correctItem, the question and the image.
            for (TestOptionsDTO testOption : test.getTestOptions()) {
                if (testOption.isCorrect()) {
                    correctItem = testOption;
                    // Preloads the audio so playChosenOptionAudio can play it after a correct
                    // check.
                    if (testOption.getExpression().getAudio() != null) {
                        loadAudio(testOption.getExpression().getAudio());
                    }
                    // A TextSwitcher needs a factory before setText, so it has views to animate
                    // between.
                    question.setFactory(new ViewSwitcher.ViewFactory() {
                        @Override
                        public View makeView() {
                            return createItemView();
                        }
                    });
                    question.setInAnimation(getContext(), R.anim.image_switcher_in);
                    question.setOutAnimation(getContext(), R.anim.image_switcher_out);

                    if (mode.equals(Mode.ENGLISH_TRANSLATION)) {
                        showTranslated = false;
                        checker.changeTranslateText(TranslateState.TRANSLATE);
                        question.setText(correctItem.getExpression().getExpression());

                    } else {
                        showTranslated = true;
                        checker.changeTranslateText(TranslateState.TRANSLATE);

                        question.setText(correctItem.getExpression().getTranslatedExpression());

                    }
                    // When the image has loaded, the card is resized to 70% of the screen width at
                    // full height. Example: a 1000 px wide screen gives a 700 px card.
                    UiUtils.displayImage(testOption.getExpression().getImage().getUrl(), image, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (getView() != null) {
                                card.getLayoutParams().width = (int) (UiUtils.getWidth(getView().getContext()) * 0.7f);
                                card.getLayoutParams().height = -1;
                                // 5% of the container height, split into a top and a bottom
                                // margin: a container of 800 gives (int)40 / 2 = 20 on each side.
                                int margin = (int) (frameLayoutImageContainer.getMeasuredHeight() * 0.05f) / 2;
                                ((ConstraintLayout.LayoutParams)card.getLayoutParams()).topMargin = margin;
                                ((ConstraintLayout.LayoutParams)card.getLayoutParams()).bottomMargin = margin;
                                card.requestLayout();
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
            }
            // Each button shows the side opposite the question, taken from the option at the same
            // index.
            for (final TextSwitcher button : buttons) {
                button.setFactory(new ViewSwitcher.ViewFactory() {
                    @Override
                    public View makeView() {
                        return createItemView();
                    }
                });
                button.setInAnimation(getContext(), R.anim.image_switcher_in);
                button.setOutAnimation(getContext(), R.anim.image_switcher_out);

                if (mode.equals(Mode.ENGLISH_TRANSLATION)) {
                    button.setText(test.getTestOptions().get(buttons.indexOf(button)).getExpression().getTranslatedExpression());

                } else {
                    button.setText(test.getTestOptions().get(buttons.indexOf(button)).getExpression().getExpression());
                }

                // Tapping only highlights and records the pick; grading waits for btnCheck.
                button.setOnClickListener(view -> {
                    selectItem(buttons.indexOf(button));
                    chosen = buttons.indexOf(button) + 1;
                    chosenView = view;
                    checker.enableCheck();
                });
            }
        }
    }

    /**
     * Grades the picked option. On a correct answer it binds the correction view, sets status
     * CORRECT and plays the option's audio after 500 ms. On a wrong answer it sets
     * INCORRECT_NO_FIXED and leaves the correction for showCorrectAnswer.
     */
    @Click(R.id.btnCheck)
    public void onClickCheck() {

        // Requires a pick (chosen > 0) and no earlier grading.
        if (!isChecked && chosen > 0) {
            isChecked = true;
            // The checked event goes out for both outcomes, with the correctness of the picked
            // option.
            ServiceBus.triggerEvent(new CurrentTestCheckedEvent(test, test.getTestOptions().get(chosen - 1).isCorrect()));
            if (test.getTestOptions().get(chosen - 1).isCorrect()) {
                testCorrectionView.bindForTestType16(test,getExpressionsWithTranslations(), Boolean.TRUE, getRightAnswerTitle());
                showCorrectAnswerView();
                checker.setCheckerToShowNext();

                addTestResult(true,
                        test.getTestOptions().get(chosen - 1).getExpression().getId());

                setStatus(TestStatus.CORRECT);

                // weakHandler is null if initMain returned early; the delay runs
                // playChosenOptionAudio, which reads chosen again.
                if(weakHandler != null){
                    weakHandler.postDelayed(() -> playChosenOptionAudio(),
                            500L);
                }
            } else {

                // A second event is sent only for wrong answers.
                ServiceBus.triggerEvent(new WrongAnswerSelected(test));

                setStatus(TestStatus.INCORRECT_NO_FIXED);
                checker.setCheckerToShowNext();
                addTestResult(false,
                        test.getTestOptions().get(chosen - 1).getExpression().getId());

            }

            // The picked button's background animates to the correct or incorrect drawable.
            if (test.getTestOptions().get(chosen - 1).isCorrect()) {
                AnimationHelper.drawableChangeAnim(chosenView, getResources().getDrawable(R.drawable.test_item_correct),
                        COLOR_CHANGE_ANIM_TIME);
            } else {
                AnimationHelper.drawableChangeAnim(chosenView, getResources().getDrawable(R.drawable.test_item_incorrect),
                        COLOR_CHANGE_ANIM_TIME);
            }

            for (RippleView rippleView : rippleViews) {
                rippleView.setOnClickListener(null);
            }
        }

        // Runs on every press, outside the guard: ripples are disabled, button taps are removed
        // and the test is marked solved.
        for (RippleView rippleView : rippleViews) {
            rippleView.setEnabled(false);
        }
        for (TextSwitcher button : buttons) {
            button.setOnClickListener(null);
        }
        // The motivation controller is given the correctness of the option at chosen - 1.
        if (testMotivationController != null) {
            testMotivationController.handleAnswer(testHelpContainer, this, test.getTestOptions().get(chosen - 1).isCorrect());
        }
        setSolved(true);
    }

    /**
     * Hands the asset to the audio manager ahead of playback.
     */
    public void loadAudio(AssetDTO audio) {
        getAudioManager().loadAudio(audio);
    }

    /**
     * Plays only when auto-play is enabled.
     */
    public void playCorrectAudio(AssetDTO audio) {
        if(isAutoPlayEnabled()){
            getAudioManager().play(audio, null);
        }
    }

    /// @params pos: 0..3
    @UiThread
    public void selectItem(int pos) {
        // The button at pos gets the selected drawable, white text and a disabled ripple; every
        // other button is reset to the border drawable, the default text color and an enabled
        // ripple, so a new pick undoes the previous one.
        for (TextSwitcher button : buttons) {
            if (buttons.indexOf(button) == pos) {
                AnimationHelper.drawableChangeAnim(button, getResources().getDrawable(R.drawable.test_item_selected),
                        COLOR_CHANGE_ANIM_TIME);
                ((TextView) button.getCurrentView()).setTextColor(Color.WHITE);
                rippleViews.get(buttons.indexOf(button)).setEnabled(false);
            } else {
                button.setBackgroundResource(R.drawable.test_border);
                ((TextView) button.getCurrentView()).setTextColor(getResources().getColor(R.color.ux_progress_text));
                rippleViews.get(buttons.indexOf(button)).setEnabled(true);
            }
        }
    }

    /**
     * Shows the correction view for a wrong answer, using the same HTML as a correct one with
     * Boolean.FALSE and the wrong-answer title, and sets status INCORRECT_FIXED.
     */
    @Override
    @UiThread
    public void showCorrectAnswer() {
        testCorrectionView.bindForTestType16(test,getExpressionsWithTranslations(), Boolean.FALSE, getWrongAnswerTitle());
        showCorrectAnswerView();
        setStatus(TestStatus.INCORRECT_FIXED);
    }

    public enum Mode {
        TRANSLATION_ENGLISH,
        ENGLISH_TRANSLATION,
    }

    /**
     * Sets one switcher's text: with englishExpression false, ENGLISH_TRANSLATION shows
     * getExpression and the other mode shows getTranslatedExpression; with it true, the sides
     * swap.
     */
    protected void showTranslationsForButton(final TextSwitcher element,
                                             final ExpressionDTO expressionDTO,
                                             final boolean englishExpression){
        if (!englishExpression) {
            if (mode.equals(Mode.ENGLISH_TRANSLATION)) {
                element.setText(expressionDTO.getExpression());
            } else {
                element.setText(expressionDTO.getTranslatedExpression());
            }
        } else {
            if (mode.equals(Mode.ENGLISH_TRANSLATION)) {
                element.setText(expressionDTO.getTranslatedExpression());
            } else {
                element.setText(expressionDTO.getExpression());
            }
        }

        // Text color follows the role: the question and unpicked buttons use ux_progress_text, and
        // the picked button keeps white so it stays readable on the selected background.
        if(element.equals(question)){
            ((TextView) element.getCurrentView()).setTextColor(getResources().getColor(R.color.ux_progress_text));
        }else if(element.equals(chosenView) || (correctedChosenView != null && element.equals(correctedChosenView))){
            ((TextView) element.getCurrentView()).setTextColor(Color.WHITE);
        }else{
            ((TextView) element.getCurrentView()).setTextColor(getResources().getColor(R.color.ux_progress_text));
        }
    }

    /**
     * Swaps the side shown on the question and on all buttons at once, and updates the checker's
     * label.
     */
    @Click(R.id.translate)
    public void translate() {
        // In ENGLISH_TRANSLATION the flag is inverted. Example: at start showTranslated is false,
        // so the flag is true, the question switches to getTranslatedExpression and the buttons to
        // getExpression.
        boolean englishTranslation = showTranslated;
        if(mode.equals(Mode.ENGLISH_TRANSLATION)){
            englishTranslation = !englishTranslation;
        }

        showTranslationsForButton(question, correctItem.getExpression(), englishTranslation);

        // Buttons get the negated flag, so they always show the side opposite the question.
        for (final TextSwitcher button : buttons) {
            showTranslationsForButton(button,
                    test.getTestOptions().get(buttons.indexOf(button)).getExpression(),
                    !englishTranslation);
        }

        // Both modes pick the label the same way: ORIGINAL while swapped, TRANSLATE otherwise.
        if(mode.equals(Mode.ENGLISH_TRANSLATION)){
            if(englishTranslation){
                checker.changeTranslateText(TranslateState.ORIGINAL);
            }else{
                checker.changeTranslateText(TranslateState.TRANSLATE);
            }
        }else{
            if(englishTranslation){
                checker.changeTranslateText(TranslateState.ORIGINAL);
            }else{
                checker.changeTranslateText(TranslateState.TRANSLATE);
            }
        }

        // Flipping here makes the next tap compute the opposite flag and restore the first layout.
        showTranslated = !showTranslated;
    }

    /**
     * Color of the correct entry's font tag in getExpressionsWithTranslations.
     */
    private String getHighLightAnswerColorString(){
        return "#616161";
    }

    /**
     * Must run before initMain, which does nothing while test is null.
     */
    public void bind(TestDTO testDTO) {
        this.test = testDTO;
    }

    /**
     * Returning true marks this test type as offering the translate toggle.
     */
    @Override
    protected boolean hasTranslation() {
        return true;
    }

    /**
     * Runs from the 500 ms delay after a correct check; test may have been nulled by clear in the
     * meantime, so it is checked first.
     */
    private void playChosenOptionAudio() {
        // Audio plays only if the picked option has an audio asset and audio has not been stopped.
        if(test != null && test.getTestOptions() != null && test.getTestOptions().get(chosen - 1).getExpression().getAudio() != null && !audioStopped) {
            playCorrectAudio(test.getTestOptions().get(chosen - 1).getExpression().getAudio());
        }
    }

    /**
     * Hands the next step to the base class.
     */
    @Click(R.id.btnNext)
    public void next(){
        doOnNextButtonClick();
    }
}
