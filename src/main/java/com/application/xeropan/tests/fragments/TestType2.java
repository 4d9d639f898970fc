/*
 * Multiple-choice test fragment that shows the test's first three options as tappable cards.
 * initMain runs once the views are bound: it sizes the container and cards relative to the screen,
 * fills in the texts and, only while the test is unchecked, makes each tap record a 1-based option
 * number in chosen, highlight that card and raise the checker. check compares chosen with the
 * position of the first correct option, colors the picked card green or red, sets the status and
 * records the result. It also posts events through ServiceBus and passes the outcome to the
 * motivation controller. showCorrectAnswer later reveals the right option, and clear detaches
 * listeners and views.
 */
package com.application.xeropan.tests.fragments;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.event.CurrentTestCheckedEvent;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.tests.TestMotivationController;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestCorrectionView;
import com.application.xeropan.views.TestDescription;
import com.balysv.materialripple.MaterialRippleLayout;

import java.lang.reflect.Field;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "test_type_2_layout")
public class TestType2 extends TestFragment
{

    /**
     * An instruction equal to this value marks a grammar test, which changes the card background
     * colors.
     */
    private static final String GRAMMAR_INSTRUCTION_KEY = "ChooseTheCorrectAnswerGrammarInstruction";
    @ViewById
    RelativeLayout item1Main;
    @ViewById
    RelativeLayout item2Main;
    @ViewById
    RelativeLayout item3Main;

    @ViewById
    TestDescription testDescription;
    @ViewById
    AppCompatTextView textView1, textView2, textView3;
    @ViewById
    LinearLayout container, check;
    @ViewById
    CardView linearLayout1, linearLayout2, linearLayout3;
    boolean run = false;
    /**
     * 1-based number of the last tapped card, set by itemClick and compared in check; it stays 0
     * until a card is tapped.
     */
    int chosen = 0;
    @ViewById
    Checker checker;
    @ViewById
    TestCorrectionView testCorrectionView;
    @ViewById
    PercentRelativeLayout rootLayout;
    /**
     * First option marked correct, found by check or showCorrectAnswer; null until one of them
     * finds a correct option.
     */
    TestOptionsDTO correctOption;
    @ViewById
    MaterialRippleLayout rippleView1;
    @ViewById
    MaterialRippleLayout rippleView2;
    @ViewById
    MaterialRippleLayout rippleView3;

    @AfterViews
    public void initMain()
    {
        // Without a test nothing is bound and no tap listeners are attached.
        if (test == null) {
            Log.d("TestType1-->:", "There is no test!");
            return;
        }

        // These parent fields are looked up by id from the root view instead of being injected.
        this.testHelpContainer = (TestHelpContainerView) getView().findViewById(R.id.helpTextContainer);
        testContainer = (FrameLayout) getView().findViewById(R.id.baseTestContainer);
        bottomButton = checker;
        checkerState = CheckerState.NEXT;

        testDescription.setText(test, lesson);
        // The container takes 75% of the screen width, for example 1080 px becomes 810.
        container.getLayoutParams().width = (int) (UiUtils.getWidth(getView().getContext()) * 0.75);

        // Options 0 to 2 map to cards 1 to 3, so the test needs at least three options.
        textView1.setText(test.getTestOptions().get(0).getText());
        // Each card is 17% of the screen height, so 1920 px becomes 326 because the cast truncates
        // 326.4; requestLayout applies the changed height.
        item1Main.getLayoutParams().height = (int) (UiUtils.getHeight(getView().getContext()) * 0.17);
        item1Main.requestLayout();

        textView2.setText(test.getTestOptions().get(1).getText());
        item2Main.getLayoutParams().height = (int) (UiUtils.getHeight(getView().getContext()) * 0.17);
        item2Main.requestLayout();

        textView3.setText(test.getTestOptions().get(2).getText());
        item3Main.getLayoutParams().height = (int) (UiUtils.getHeight(getView().getContext()) * 0.17);
        item3Main.requestLayout();

        // Tap listeners are attached only while the status is NO_CHECKED, so a test that is
        // already checked accepts no new pick.
        if (getStatus().equals(TestStatus.NO_CHECKED)) {
            // The tapped card turns testBlue with white text, the other two get back the grammar
            // or white background with grey text, and upAnim(true) raises the checker.
            rippleView1.setOnClickListener(view -> {
                itemClick(1);
                linearLayout1.setCardBackgroundColor(getResources().getColor(R.color.testBlue));
                linearLayout2.setCardBackgroundColor(isGrammarTest() ?
                        getResources().getColor(R.color.test_type_2_grammar_card_bg_color) : getResources().getColor(R.color.white));
                linearLayout3.setCardBackgroundColor(isGrammarTest() ?
                        getResources().getColor(R.color.test_type_2_grammar_card_bg_color) : getResources().getColor(R.color.white));
                textView2.setTextColor(getResources().getColor(R.color.grey1));
                textView3.setTextColor(getResources().getColor(R.color.grey1));
                textView1.setTextColor(getResources().getColor(R.color.white));
                checker.upAnim(true);
            });
            rippleView2.setOnClickListener(view -> {
                itemClick(2);
                linearLayout2.setCardBackgroundColor(getResources().getColor(R.color.testBlue));
                linearLayout1.setCardBackgroundColor(isGrammarTest() ?
                        getResources().getColor(R.color.test_type_2_grammar_card_bg_color) : getResources().getColor(R.color.white));
                linearLayout3.setCardBackgroundColor(isGrammarTest() ?
                        getResources().getColor(R.color.test_type_2_grammar_card_bg_color) : getResources().getColor(R.color.white));
                textView1.setTextColor(getResources().getColor(R.color.grey1));
                textView3.setTextColor(getResources().getColor(R.color.grey1));
                textView2.setTextColor(getResources().getColor(R.color.white));
                checker.upAnim(true);
            });
            rippleView3.setOnClickListener(view -> {
                itemClick(3);
                linearLayout3.setCardBackgroundColor(getResources().getColor(R.color.testBlue));
                linearLayout2.setCardBackgroundColor(isGrammarTest() ?
                        getResources().getColor(R.color.test_type_2_grammar_card_bg_color) : getResources().getColor(R.color.white));
                linearLayout1.setCardBackgroundColor(isGrammarTest() ?
                        getResources().getColor(R.color.test_type_2_grammar_card_bg_color) : getResources().getColor(R.color.white));
                textView2.setTextColor(getResources().getColor(R.color.grey1));
                textView1.setTextColor(getResources().getColor(R.color.grey1));
                textView3.setTextColor(getResources().getColor(R.color.white));
                checker.upAnim(true);
            });
        }
        // Grammar tests start with all three cards in the grammar color; otherwise the layout's
        // own colors stay.
        if (isGrammarTest()) {
            linearLayout1.setCardBackgroundColor(getResources().getColor(R.color.test_type_2_grammar_card_bg_color));
            linearLayout2.setCardBackgroundColor(getResources().getColor(R.color.test_type_2_grammar_card_bg_color));
            linearLayout3.setCardBackgroundColor(getResources().getColor(R.color.test_type_2_grammar_card_bg_color));
        }
    }

    public boolean isGrammarTest() {
        // Returns false when the test or its instruction is null; the comparison is exact and
        // case-sensitive.
        return test != null && test.getInstruction() != null ? test.getInstruction().equals(GRAMMAR_INSTRUCTION_KEY) : false;
    }

    @Click(resName = "check")
    public void check() {
        // Disabling the ripples and removing the card listeners stops the answer from changing
        // after it is checked.
        this.rippleView1.setEnabled(false);
        this.rippleView2.setEnabled(false);
        this.rippleView3.setEnabled(false);
        linearLayout1.setOnClickListener(null);
        linearLayout2.setOnClickListener(null);
        linearLayout3.setOnClickListener(null);

        // Counts 1-based up to the first correct option to match chosen, so options false, true,
        // false give 2. If no option is correct, the count ends one past the last option and
        // correctOption keeps its earlier value.
        int correctIndex = 1;
        for (TestOptionsDTO testOptionsDTO : test.getTestOptions()) {
            if (testOptionsDTO.isCorrect()) {
                correctOption = testOptionsDTO;
                break;
            }
            correctIndex++;
        }

        checker.showNext();

        // The event carries whether the answer was correct and is posted before the status and
        // result change below.
        ServiceBus.triggerEvent(new CurrentTestCheckedEvent(test, correctIndex == chosen));

        if (correctIndex == chosen) {
            // The picked card and text are found by building the id names linearLayout<chosen> and
            // textView<chosen>, so chosen 2 gives linearLayout2 and textView2; these must match
            // the layout's ids.
            CardView linearLayout = (CardView) getView().findViewById(getResources().getIdentifier("linearLayout" + chosen, "id", getActivity().getPackageName()));
            TextView txt = (TextView) getView().findViewById(getResources().getIdentifier("textView" + chosen, "id", getActivity().getPackageName()));
            linearLayout.setCardBackgroundColor(getResources().getColor(R.color.xeropanCheckGreen));
            txt.setTextColor(Color.WHITE);

            setStatus(TestFragment.TestStatus.CORRECT);
            addTestResult(true, test.getId());
            // On a correct answer the translation goes in as the second argument and null as the
            // fifth, while showCorrectAnswer passes the option text second and the translation
            // fifth.
            testCorrectionView.bindForTestType2(test, getCorrectAnswerTranslation(correctOption), true, getRightAnswerTitle(), null, isGrammarTest(), correctOption.isGoogleTranslated());
            showCorrectAnswerView();
        } else {
            CardView linearLayout = (CardView) getView().findViewById(getResources().getIdentifier("linearLayout" + chosen, "id", getActivity().getPackageName()));
            TextView txt = (TextView) getView().findViewById(getResources().getIdentifier("textView" + chosen, "id", getActivity().getPackageName()));
            linearLayout.setCardBackgroundColor(getResources().getColor(R.color.xeropanIgnoreRed));
            txt.setTextColor(Color.WHITE);

            // A wrong answer stays INCORRECT_NO_FIXED until showCorrectAnswer moves it to
            // INCORRECT_FIXED.
            setStatus(TestFragment.TestStatus.INCORRECT_NO_FIXED);

            ServiceBus.triggerEvent(new WrongAnswerSelected(test));
            addTestResult(false, test.getId());
        }
        // The controller is optional and receives the help container together with the outcome.
        if (testMotivationController != null) testMotivationController.handleAnswer(testHelpContainer, this, correctIndex == chosen);
        setSolved(true);
    }

    @Click(resName = "next")
    public void next()
    {
        doOnNextButtonClick();
    }

    private String getCorrectAnswerTranslation(TestOptionsDTO correctOption)
    {
        // Yields null when the user's language matches the learned language, or when there is no
        // option; otherwise it returns the option's translated text.
        return (app.getUser_2() != null && app.getUser_2().isLanguageMatchesWithLearnedLanguage()) ? null
        : correctOption != null ? correctOption.getTranslatedText() : null;
    }

    public void itemClick(int item) {
        this.chosen = item;
    }

    @UiThread
    @Override
    public void showCorrectAnswer() {
        for (TestOptionsDTO testOptionsDTO : test.getTestOptions()) {
            if (testOptionsDTO.isCorrect()) {
                correctOption = testOptionsDTO;
                break;
            }
        }
        testCorrectionView.bindForTestType2(test, correctOption.getText(), false, getWrongAnswerTitle(), getCorrectAnswerTranslation(correctOption), isGrammarTest(), correctOption.isGoogleTranslated());
        showCorrectAnswerView();
        setStatus(TestFragment.TestStatus.INCORRECT_FIXED);
    }

    /**
     * Sets the test directly without fragment arguments; initMain reads it when the views are
     * ready.
     */
    public void bind(TestDTO test) {
        this.test = test;
    }

    @Override
    public void clear() {
        // The parent is cleared first, then this fragment's views.
        super.clear();

        if (checker != null) {
            checker.clear();
        }

        if (testCorrectionView != null) {
            testCorrectionView.clear();
            // Set to null so that a second clear skips it.
            testCorrectionView = null;
        }

        if (linearLayout1 != null) {
            linearLayout1.setOnClickListener(null);
        }

        if (linearLayout2 != null) {
            linearLayout2.setOnClickListener(null);
        }

        if (linearLayout3 != null) {
            linearLayout3.setOnClickListener(null);
        }

        if (testDescription != null) {
            testDescription.clear();
            testDescription = null;
        }

        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }

        try {
            // getFields returns public fields, including inherited ones, and each is set to null;
            // the first exception from Field.set ends the loop and is only printed.
            Class<?> aClass = getClass();
            Field[] declaredFields = aClass.getFields();
            for (Field f : declaredFields) f.set(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a request; the JVM may ignore it.
        System.gc();
    }
}
