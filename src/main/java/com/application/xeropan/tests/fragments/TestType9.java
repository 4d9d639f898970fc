/*
 * Runs a four-option multiple-choice test that plays a YouTube video above the question. initMain
 * builds the player, fills the question and option texts, and gives each option button a click
 * handler; a tap records clickedPosition and enables the checker. checkClicked locks the buttons,
 * compares the stored position with the correct option's order, colours the choice and records the
 * result, and opens the correction view only on a right answer; showCorrectAnswer fills it for a
 * wrong one. clear and onPause release or stop the player, and clear also drops listeners and
 * views. The correct option is looked up once and cached.
 */
package com.application.xeropan.tests.fragments;

import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XTextView;
import com.application.xeropan.core.event.CurrentTestCheckedEvent;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.content.ContentAssetModel;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.tests.presenter.YoutubeController;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.tests.view.TestType9Item;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestCorrectionView;
import com.application.xeropan.views.TestDescription;
import com.application.xeropan.views.YouTubePlayer;
import com.application.xeropan.views.YouTubePlayer_;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@EFragment(R.layout.test_type_9_layout)
public class TestType9 extends TestFragment implements YoutubeController {
    /**
     * Views injected by their matching ids once the fragment view exists; they stay null until
     * then.
     */
    @ViewById
    PercentRelativeLayout rootLayout;

    @ViewById
    LinearLayout upperLinearLayout, lowerLinearLayout;
    @ViewById
    Checker checker;

    @ViewById
    XTextView questionText;

    @ViewById
    TestDescription testDescription;

    @ViewById
    FrameLayout youtube;

    @ViewById
    TestCorrectionView testCorrectionView;

    /**
     * Button i and text view i share position i, which is also each button's item id and the
     * option order shown on it.
     */
    @ViewsById({R.id.button0, R.id.button1, R.id.button2, R.id.button3})
    ArrayList<TestType9Item> buttons;

    @ViewsById({R.id.button0text, R.id.button1text, R.id.button2text, R.id.button3text})
    ArrayList<TextView> textViews;

    /**
     * Index of the tapped option button, or -1 while nothing has been tapped.
     */
    int clickedPosition = -1;
    boolean destroy = false;
    /**
     * Becomes true only when initMain gets past its null-test guard.
     */
    boolean afterView = false;
    YouTubePlayer youTubePlayer;

    /**
     * Cache for getCorrectOption; null until the first lookup finds a correct option.
     */
    TestOptionsDTO correctOption = null;

    /**
     * Scans the options in list order and caches the first one marked correct. If none is correct
     * the cache stays null and every call scans again.
     */
    private TestOptionsDTO getCorrectOption() {
        if (correctOption != null) {
            return correctOption;
        }

        for (TestOptionsDTO option : test.getTestOptions()) {
            if (option.isCorrect()) {
                correctOption = option;
                break;
            }
        }

        return correctOption;
    }

    /**
     * Handles the check button. It is meant for use after a tap has set clickedPosition, since the
     * index is used straight away to pick the button and text view.
     */
    @Click(R.id.check)
    public void checkClicked() {
        // Disabling every option stops the answer from changing after it has been checked.
        for (TestType9Item btn : buttons) {
            btn.setEnabled(false);
        }
        // The correct position is the order of the first correct option among the first four, so
        // the test needs at least four options. Example: if option 1 in the list has order 2 and
        // the user tapped button2, then clickedPosition 2 equals correctPosition 2 and the answer
        // counts as correct.
        int correctPosition = 0;
        for (int i = 0; i < 4; i++) {
            if (test.getTestOptions().get(i).isCorrect()) {
                correctPosition = test.getTestOptions().get(i).getOrder();
                break;
            }
        }
        // Moves the checker to its next state before the result is announced and shown.
        checker.showNext();

        // The event carries the same comparison that picks the branch below.
        ServiceBus.triggerEvent(new CurrentTestCheckedEvent(test, correctPosition == clickedPosition));
        if (correctPosition == clickedPosition) { //correct answer
            AnimationHelper.drawableChangeAnim(buttons.get(clickedPosition), getResources().getDrawable(R.drawable.test_item_correct));
            setStatus(TestFragment.TestStatus.CORRECT);

            // The combined line is shown only when the correct option has a translation; its
            // Google flag is passed along with it.
            if (getCorrectOption().getTranslatedText() != null) {
                testCorrectionView.bindForTestType9(test, getCorrectAnswerWithTranslation(), true, getRightAnswerTitle(), null, getCorrectOption().isGoogleTranslated());
            } else {
                testCorrectionView.bindForTestType9(test, null, true, getRightAnswerTitle(), null, false);
            }
            showCorrectAnswerView();
            addTestResult(true, test.getId());
        } else { // not correct answer
            ServiceBus.<WrongAnswerSelected>triggerEvent(new WrongAnswerSelected(test));
            AnimationHelper.drawableChangeAnim(buttons.get(clickedPosition), getResources().getDrawable(R.drawable.test_item_incorrect));
            setStatus(TestFragment.TestStatus.INCORRECT_NO_FIXED);
            addTestResult(false, test.getId());
        }
        // White text stays readable on both the correct and the incorrect background.
        textViews.get(clickedPosition).setTextColor(Color.WHITE);
        if (testMotivationController != null) {
            testMotivationController.handleAnswer(testHelpContainer, this, getStatus() == TestFragment.TestStatus.CORRECT);
        }
        // Runs after both branches, so the test is marked solved whether the answer was right or
        // wrong.
        setSolved(true);
    }

    /**
     * Returns null when the user's own language matches the learned language. Otherwise it returns
     * the option text and its translation joined by a dash, e.g. "A — B".
     */
    private String getCorrectAnswerWithTranslation() {
        if (app.getUser_2() != null && app.getUser_2().isLanguageMatchesWithLearnedLanguage()) {
            return null;
        }

        return getCorrectOption().getText() + " — " + getCorrectOption().getTranslatedText();
    }

    /**
     * Runs after the views are injected. It builds the player on every call, but it fills the
     * question and options only while the status is NO_CHECKED, so a test that was already checked
     * keeps its previous state.
     */
    @AfterViews
    public void initMain() {
        if (test == null) {
            Log.d("TestType1-->:", "There is no test!");
            return;
        }
        // The help container and test container are looked up by hand because they are not among
        // the injected fields.
        testHelpContainer = (TestHelpContainerView) (this.getView().findViewById(R.id.helpTextContainer));
        testContainer = (FrameLayout) getView().findViewById(R.id.baseTestContainer);

        // The checker serves as the bottom button and starts in the NEXT state with check
        // disabled, until an option is tapped.
        bottomButton = checker;
        checkerState = TestFragment.CheckerState.NEXT;
        checker.upAnim(false);
        checker.disableCheck();
        // Instance YouTubePlayer

        youTubePlayer = YouTubePlayer_.build(getContext());
        // The player is created here and owned by this fragment; clear detaches and releases it.
        youtube.addView(youTubePlayer);
        youTubePlayer.bind(new ContentAssetModel(test.getVideo()));

        if (getStatus().equals(TestStatus.NO_CHECKED)) {
            questionText.setText(Html.fromHtml(test.getText()));
            testDescription.setText(test, lesson);
            for (TestType9Item b : buttons) {
                // The item id is the button's index, so clickedPosition and selectItem both work
                // with list positions.
                b.setItemId(buttons.indexOf(b));
                b.setOnClickListener(v -> {
                    checker.enableCheck();
                    selectItem(b.getItemId());
                    clickedPosition = b.getItemId();
                });
                // Each option's text goes to the text view whose index equals its order, so option
                // order values are expected to fall in 0–3.
                for (TestOptionsDTO o : test.getTestOptions()) {
                    if (o.getOrder() == buttons.indexOf(b)) {
                        textViews.get(buttons.indexOf(b)).setText(o.getText());
                    }
                }
            }
        }
        afterView = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback when the fragment leaves the foreground. The player may be null if
        // initMain returned early or clear already ran.
        if (youTubePlayer != null) {
            youTubePlayer.stopVideo();
        }
    }

    /**
     * Highlights only the button at pos: it gets the animated selected drawable and white text,
     * and every other button is reset to the plain border and grey text.
     */
    public void selectItem(int pos) {
        for (TestType9Item b : buttons) {
            if (buttons.indexOf(b) == pos) {
                AnimationHelper.drawableChangeAnim(b, getResources().getDrawable(R.drawable.test_item_selected));
                textViews.get(buttons.indexOf(b)).setTextColor(Color.WHITE);
            } else {
                b.setBackgroundResource(R.drawable.test_border);
                textViews.get(buttons.indexOf(b)).setTextColor(getResources().getColor(R.color.grey1));
            }
        }
    }

    /**
     * Fills the correction view for a wrong answer with the correct option's text, passing the
     * translation as a separate argument when there is one, then marks the test INCORRECT_FIXED.
     */
    @UiThread
    @Override
    public void showCorrectAnswer() {
        if (getCorrectOption().getTranslatedText() != null) {
            testCorrectionView.bindForTestType9(test, getCorrectOption().getText(), false, getWrongAnswerTitle(), getCorrectOption().getTranslatedText(), getCorrectOption().isGoogleTranslated());
        } else {
            testCorrectionView.bindForTestType9(test, getCorrectOption().getText(), false, getWrongAnswerTitle(), null, false);
        }
        showCorrectAnswerView();
        setStatus(TestFragment.TestStatus.INCORRECT_FIXED);
    }

    /**
     * Sets the test directly. Fragment arguments read in onCreate replace it only when they
     * contain a test.
     */
    public void bind(TestDTO test) {
        this.test = test;
    }

    @Click(R.id.next)
    public void nextClicked() {
        doOnNextButtonClick();
    }

    @Override
    public void onDestroyView() {
        // The flag is set before the superclass tears the view down.
        destroy = true;
        super.onDestroyView();
    }

    /**
     * Releases views, listeners and the player so the fragment keeps no references to them. Each
     * step is null-checked because the views may already have been cleared with the destroyed
     * view.
     */
    @Override
    public void clear() {
        super.clear();

        if (testCorrectionView != null) {
            testCorrectionView.clear();
            testCorrectionView = null;
        }

        if (checker != null) {
            checker.clear();
        }

        if (buttons != null) {
            for (TestType9Item b : buttons) {
                b.setOnClickListener(null);
                b.setOnRippleCompleteListener(null);
            }
            // The lists are emptied as well as unhooked, so later loops over buttons or textViews
            // do nothing.
            buttons.clear();
        }

        if (textViews != null) {
            for (TextView tv : textViews) {
                tv.setOnClickListener(null);
            }
            textViews.clear();
        }
        if (upperLinearLayout != null) {
            upperLinearLayout.removeAllViews();
        }
        if (lowerLinearLayout != null) {
            lowerLinearLayout.removeAllViews();
        }
        if (youtube != null) {
            youtube.removeAllViews();
        }
        // The listener is removed before the player is cleared, so no callbacks reach this
        // fragment during teardown.
        if (youTubePlayer != null) {
            youTubePlayer.setListener(null);
            youTubePlayer.clear();
            youTubePlayer = null;
        }
        if (testDescription != null) {
            testDescription.clear();
            testDescription = null;
        }
        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }
        // getFields returns only public fields, including inherited ones, so the package-private
        // fields declared here are not affected by this loop.
        try {
            for (Field f : getClass().getFields()) {
                f.set(this, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The video starts from the player's own speed chooser, so selecting the page starts nothing.
     */
    @Override
    public void play() {
    }

    /**
     * Leaving the page stops its video.
     */
    @Override
    public void pause() {
        if (youTubePlayer != null) {
            youTubePlayer.stopVideo();
        }
    }
}
