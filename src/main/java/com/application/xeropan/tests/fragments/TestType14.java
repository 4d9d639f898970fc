/*
 * A multiple-choice test that shows one text card and four image tiles, where the user picks the
 * image that matches the text. initMain runs once views are bound, and only when the status is
 * NO_CHECKED. It pairs the four items, overlays, frames and image views by index with the first
 * four test options, loads the images, remembers the correct option and loads its audio. Tapping
 * an item marks it chosen and highlights its overlay. The check button then locks the items,
 * colours the chosen overlay, records the result and status, and informs the motivation
 * controller. translate toggles the card between the expression and its translation, and clear
 * releases views and references.
 */
package com.application.xeropan.tests.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XeropanHelper;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.tests.view.TestCorrectionPopupView;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.tests.view.TestType14Item;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestDescription;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.test_type_14_layout)
public class TestType14 extends TestFragment {
    /**
     * Duration passed to AnimationHelper.drawableChangeAnim when a checked overlay changes colour.
     */
    private static final int COLOR_CHANGE_ANIM_TIME = 100;
    /**
     * Passed to setRippleDuration on each of the four items.
     */
    private static final int RIPPLE_DURATION = 200;

    @ViewById
    TextSwitcher textCard;

    @ViewById
    ImageView img1;
    @ViewById
    ImageView img2;
    @ViewById
    ImageView img3;
    @ViewById
    ImageView img4;

    @ViewById
    RelativeLayout overlay4;
    @ViewById
    RelativeLayout overlay3;
    @ViewById
    RelativeLayout overlay2;
    @ViewById
    RelativeLayout overlay1;

    @ViewById
    CardView relativeLayout4;
    @ViewById
    CardView relativeLayout3;
    @ViewById
    CardView relativeLayout2;

    @ViewById
    CardView relativeLayout1;

    @ViewById
    Checker checker;

    @ViewById
    PercentRelativeLayout rootLayout;

    /**
     * Assigned in initMain from the option flagged correct; if several are flagged, the last one
     * wins. showCorrectAnswer and translate dereference it.
     */
    private TestOptionsDTO correctTestOption;
    @ViewById
    TestType14Item image01;
    @ViewById
    TestType14Item image02;
    @ViewById
    TestType14Item image03;
    @ViewById
    TestType14Item image04;
    @ViewById
    TestDescription testDescription;
    @ViewById
    TestCorrectionPopupView correctionView;

    /**
     * Index i here matches index i in overlay, frame, imageViewList and test.getTestOptions().
     */
    ArrayList<TestType14Item> imageViews;

    List<RelativeLayout> overlay = new ArrayList<>();
    List<CardView> frame = new ArrayList<>();
    List<ImageView> imageViewList = new ArrayList<>();

    /**
     * isChecked turns true on the first accepted check and never resets here, which blocks further
     * selection changes and checks; isChosen turns true on the first tap.
     */
    boolean isChecked = false;
    boolean isChosen = false;
    private boolean showTranslated = false;

    private View createItemView() {
        // Inflated without a parent, so layout params and gravity are set explicitly to centre the
        // text inside the switcher.
        TextView textView = (AppCompatTextView) LayoutInflater.from(getContext()).inflate(R.layout.view_test_type_14_text_item, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private void initImageSize() {
        for (ViewGroup item : frame) {
            // Width and height both use 22% of UiUtils.getHeight, so each tile is square; a value
            // of 2000 gives 440 by 440.
            item.getLayoutParams().height = (int) (0.22 * UiUtils.getHeight(getActivity()));
            item.getLayoutParams().width = (int) (0.22 * UiUtils.getHeight(getActivity()));
            item.requestLayout();
        }
    }

    @Override
    public void clear() {
        super.clear();

        if (image01 != null) {
            image01.setOnClickListener(null);
        }
        if (image02 != null) {
            image02.setOnClickListener(null);
        }
        if (image03 != null) {
            image03.setOnClickListener(null);
        }
        if (image04 != null) {
            image04.setOnClickListener(null);
        }

        if (img1 != null) {
            img1.setImageBitmap(null);
        }
        if (img2 != null) {
            img2.setImageBitmap(null);
        }
        if (img3 != null) {
            img3.setImageBitmap(null);
        }
        if (img4 != null) {
            img4.setImageBitmap(null);
        }
        // The list is nulled after clearing; initMain builds a fresh one if it runs again with
        // NO_CHECKED status.
        if (imageViewList != null) {
            imageViewList.clear();
            imageViewList = null;
        }
        if (checker != null) {
            checker.clear();
        }
        if (testDescription != null) {
            testDescription.clear();
            testDescription = null;
        }
        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }
        // Null out all public fields via reflection to release references
        try {
            // getFields returns only public fields, inherited ones included, so this class's
            // package-private and private fields are untouched. The first field that rejects null,
            // such as a final or primitive one, throws. The catch then ends the loop, and any
            // remaining fields keep their values.
            Field[] declaredFields = this.getClass().getFields();
            Field field;
            for (int i = 0, size = declaredFields.length; i < size; i++) {
                field = declaredFields[i];
                field.set(this, null);
            }
        } catch (Exception ex) {

        }
        System.gc();
    }

    @AfterViews
    public void initMain() {

        // The factory must be set before the first setText, because TextSwitcher builds its two
        // child views from it.
        textCard.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return createItemView();
            }
        });
        textCard.setInAnimation(getContext(), R.anim.image_switcher_in);
        textCard.setOutAnimation(getContext(), R.anim.image_switcher_out);

        testHelpContainer = (TestHelpContainerView) getView().findViewById(R.id.helpTextContainer);
        testContainer = (FrameLayout) getView().findViewById(R.id.baseTestContainer);

        // checker also serves as the base class's bottom button, starting in the NEXT state.
        bottomButton = checker;
        checkerState = CheckerState.NEXT;

        // For any other status the lists keep their earlier contents, empty at first, and
        // imageViews stays null.
        if (getStatus().equals(TestStatus.NO_CHECKED)) {
            testDescription.setText(test, lesson);
            frame = new ArrayList<>(Arrays.asList(relativeLayout1, relativeLayout2, relativeLayout3, relativeLayout4));
            overlay = new ArrayList<>(Arrays.asList(overlay1, overlay2, overlay3, overlay4));
            imageViews = new ArrayList<>(Arrays.asList(image01, image02, image03, image04));
            imageViewList = new ArrayList<>(Arrays.asList(img1, img2, img3, img4));

            initImageSize();

            // Reads options 0 to 3 by index, so the test must supply at least four options.
            for (int i = 0; i < imageViews.size(); i++) {
                TestType14Item item = imageViews.get(i);
                item.setRippleDuration(RIPPLE_DURATION);
                item.setCorrect(test.getTestOptions().get(i).isCorrect());
                item.setItemId(i);
                final int finalI = i;
                UiUtils.displayImage(test.getTestOptions().get(i).getExpression().getImage().getUrl(), imageViewList.get(finalI));
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checker.upAnim(true);
                        // After a check, taps still animate the checker but leave the selection
                        // unchanged.
                        if (!isChecked) {
                            for (int i = 0; i < imageViews.size(); i++) {
                                // Only the tapped item becomes chosen, because item ids equal list
                                // indices. Its overlay gets the 100-alpha white, and the others
                                // get the 50-alpha white.
                                imageViews.get(i).setChosen(i == ((TestType14Item) v).getItemId());
                                XeropanHelper.setBackground(overlay.get(i),
                                        new ColorDrawable((i == ((TestType14Item) v).getItemId()) ? getResources().getColor(R.color.xeropanWhite100Alpha)
                                                : getResources().getColor(R.color.xeropanWhite50Alpha)));
                            }
                            isChosen = true;
                        }
                    }
                });
                if (test.getTestOptions().get(i).isCorrect()) {
                    correctTestOption = test.getTestOptions().get(i);
                    // The card starts on the untranslated expression, matching showTranslated
                    // being false.
                    textCard.setText(correctTestOption.getExpression().getExpression().trim());
                    if (test.getTestOptions().get(i).getExpression().getAudio() != null) {
                        loadAudio(test.getTestOptions().get(i).getExpression().getAudio());
                    }
                }
            }
        }
    }

    @UiThread
    @Override
    public void showCorrectAnswer() {
        // The popup height is the root height minus the description and checker heights, so 1800 -
        // 300 - 200 gives 1300.
        correctionView.bind(test,
                correctTestOption.getExpression().getTranslatedExpression().trim(),
                rootLayout.getMeasuredHeight() - testDescription.getMeasuredHeight() - checker.getMeasuredHeight(),
                lesson);

        showCorrectAnswerPopup();
        setStatus(TestStatus.INCORRECT_FIXED);
    }

    @Click(R.id.bottom_button)
    public void onClickCheck() {
        // Proceeds only if something was chosen and no check has happened yet; later taps do
        // nothing.
        if (!isChecked && isChosen) {
            isChecked = true;
            for (int i = 0; i < imageViews.size(); i++) {
                imageViews.get(i).setEnabled(false);
                // Only the chosen item's overlay, elevation, result and status change; the rest
                // are just disabled.
                if (imageViews.get(i).isChosen()) {
                    if (imageViews.get(i).isCorrect()) {
                        AnimationHelper.drawableChangeAnim(overlay.get(i),
                                new ColorDrawable(getResources().getColor(R.color.xeropanCheckGreen50Alpha)),
                                COLOR_CHANGE_ANIM_TIME);
                    } else {
                        AnimationHelper.drawableChangeAnim(overlay.get(i),
                                new ColorDrawable(getResources().getColor(R.color.xeropanIgnoreRed50Alpha)),
                                COLOR_CHANGE_ANIM_TIME);
                    }
                    frame.get(i).setCardElevation(0);
                    checker.setCheckerToShowNext();
                    if (imageViews.get(i).isCorrect()) {
                        addTestResult(true, test.getTestOptions().get(i).getExpression().getId());
                        setStatus(TestStatus.CORRECT);
                        final int finalI = i;
                        // The correct option's audio plays 500 after the answer, but only if it
                        // has audio and audioStopped is still false. playCorrectAudio then also
                        // requires autoplay to be enabled.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (test.getTestOptions().get(finalI).getExpression().getAudio() != null) {
                                    if (!audioStopped) {
                                        playCorrectAudio(test.getTestOptions().get(finalI).getExpression().getAudio());
                                    }
                                }
                            }
                        }, 500);
                    } else {
                        // A wrong choice raises WrongAnswerSelected and sets INCORRECT_NO_FIXED,
                        // which is distinct from the INCORRECT_FIXED set in showCorrectAnswer.
                        ServiceBus.triggerEvent(new WrongAnswerSelected(test));
                        setStatus(TestStatus.INCORRECT_NO_FIXED);
                        addTestResult(false, test.getTestOptions().get(i).getExpression().getId());
                    }

                    if (this.testMotivationController != null) {
                        // Passes whether the status just set is CORRECT, so this must come after
                        // the setStatus calls above.
                        this.testMotivationController.handleAnswer(testHelpContainer, this, getStatus().equals(TestStatus.CORRECT));
                    }

                    setSolved(true);
                }
            }
        }
    }

    @Override
    protected boolean hasTranslation() {
        return true;
    }

    @Click(2131429618)
    public void translate() {
        // When showTranslated is false, the card switches to the translation and the checker label
        // offers a way back to the original; the else branch reverses both.
        if (!showTranslated) {
            textCard.setText(correctTestOption.getExpression().getTranslatedExpression().trim());
            checker.changeTranslateText(TranslateState.ORIGINAL);
        } else {
            textCard.setText(correctTestOption.getExpression().getExpression().trim());
            checker.changeTranslateText(TranslateState.TRANSLATE);
        }
        showTranslated = !showTranslated;
    }

    public void loadAudio(AssetDTO audio) {
        getAudioManager().loadAudio(audio);
    }

    public void playCorrectAudio(AssetDTO correctAudio) {
        if (isAutoPlayEnabled()) {
            getAudioManager().play(correctAudio, null);
        }
    }

    /**
     * Only replaces test; the views built by initMain keep showing the earlier options.
     */
    public void bind(TestDTO test) {
        this.test = test;
    }

    @Click(R.id.next)
    public void next() {
        doOnNextButtonClick();
    }
}
