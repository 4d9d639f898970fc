/*
 * Shows the result panel for one test answer: a title colored by correctness, an optional check
 * icon, the correct answer rendered from HTML, an optional translation under a header, and an
 * action button. Every public bindFor method goes through bind, directly or through
 * bindForSentencesWithOptionalTranslation, and then adjusts header text, visibility, constraints
 * and padding for its test type. bind also registers layout callbacks: one wires the tap area that
 * collapses or expands collapseRoot, and the other caps collapseRoot's height and sets the root's
 * alpha to 1. The fields collapsed, firstCollapse and originalHeight are shared by the height cap
 * and the collapse and expand animations, so the cap decides the height that expanding restores.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.ShowGrammar;
import com.application.xeropan.core.event.ShowLessonDescriptionEvent;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.presentation.URLSpanNoUnderline;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_test_result)
public class TestCorrectionView extends ConstraintLayout {

    /**
     * True while collapseRoot is collapsed; the click trap reads it to choose between expanding
     * and collapsing.
     */
    private boolean collapsed = false;
    /**
     * Cleared by the first collapse, so originalHeight is read from the view only once, while it
     * is still at its expanded height.
     */
    private boolean firstCollapse = true;
    /**
     * Target height for expanding; written by the height cap or by the first collapse.
     */
    private int originalHeight;
    private boolean isBound = false;
    /**
     * Zero means the cap has not been computed yet; the layout callback computes it lazily.
     */
    private int maxHeight = 0;
    /**
     * Set once collapseRoot has been clamped to maxHeight.
     */
    private boolean reachedMaxSize = false;

    /**
     * Rotation of the expand/collapse icon: 180 while collapsed, 0 while expanded.
     */
    private static final int rotatedIconAngle = 180;
    private static final int originalIconAngle = 0;

    @App
    XeropanApplication app;

    @ViewById
    ConstraintLayout collapseRoot;

    @ViewById
    ImageView expandCollapseIcon;

    @ViewById
    ImageView checkIcon;

    @ViewById
    TextView title;

    @ViewById
    TextView translationHeader;

    @ViewById
    TextView topHeader;

    @ViewById
    TextView correctAnswerTextView;

    @ViewById
    TextView correctAnswerTranslationTextView;

    @ViewById
    TextView actionButtonText;

    @ViewById
    ConstraintLayout testCorrectionViewRoot;

    @ViewById
    ConstraintLayout collapseContainer;

    @ViewById
    LinearLayout actionButtonContainer;

    @ViewById
    View collapseExpandClickTrap;

    public TestCorrectionView(Context context) {
        super(context);
    }

    public TestCorrectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestCorrectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Applies the content shared by all test types, then defers click wiring and height capping to
     * layout callbacks, since heights read as zero before layout. correct is unboxed, so it must
     * not be null.
     */
    private void bind(TestDTO test, String correctText, Boolean correct, String title, String translation) {
        setCorrectIcon(correct);
        setTitle(correct, title);
        setCorrectAnswer(correctText);
        setMiniGrammar(test, correct, translation);
        // This callback removes itself on its first run, so the click listener is attached exactly
        // once and only after the icon has been laid out.
        expandCollapseIcon.getViewTreeObserver().addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                expandCollapseIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                collapseExpandClickTrap.setOnClickListener(v -> {
                    if (collapsed) {
                        showWithUpAnim(collapseRoot);
                    } else {
                        hideWithDownAnim(collapseRoot);
                    }
                });
            }
        });

        // This callback is removed only when clamping happens; while collapseRoot fits under the
        // cap it keeps running on every layout pass.
        collapseRoot.getViewTreeObserver().addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The collapsible area is capped at 60% of the screen height.
                if (maxHeight == 0) {
                    maxHeight = (int) (UiUtils.getHeight(getContext()) * 0.6);
                }
                ViewGroup.LayoutParams params = collapseRoot.getLayoutParams();
                // Example: a screen height of 2000 gives maxHeight 1200; a measured height of 1500
                // is clamped to 1200 and becomes originalHeight, while 800 falls through to the
                // check below.
                if (collapseRoot.getHeight() > maxHeight && maxHeight != 0) {
                    params.height = maxHeight;
                    originalHeight = maxHeight;
                    collapseRoot.setLayoutParams(params);

                    // Removal comes after setLayoutParams, which requests another layout; without
                    // it the callback would fire again on the clamped view.
                    collapseRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    reachedMaxSize = true;
                    testCorrectionViewRoot.setAlpha(1f);
                }
                // A zero height means collapseRoot has not been laid out yet, so alpha is left
                // alone until a real height arrives.
                if (collapseRoot.getHeight() > 0 && collapseRoot.getHeight() <= maxHeight) {
                    testCorrectionViewRoot.setAlpha(1f);
                }
            }
        });
        // Set as soon as the callbacks are registered, before either has fired.
        isBound = true;
    }

    private void setCorrectIcon(Boolean correct) {
        // Correct answers show the check icon; wrong ones remove it from the layout.
        if (correct) {
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            checkIcon.setVisibility(View.GONE);
        }
    }

    private void setTitle(Boolean correct, String title) {
        this.title.setText(title);
        // Green title for correct answers, red otherwise.
        if (correct) {
            this.title.setTextColor(ContextCompat.getColor(getContext(), R.color.pronunciation_green));
        } else {
            this.title.setTextColor(ContextCompat.getColor(getContext(), R.color.colorRed));
        }
    }

    /**
     * With null, the answer view keeps its layout text and visibility; otherwise the text is
     * parsed as HTML and link underlines are stripped.
     */
    private void setCorrectAnswer (String correctText) {
        if (correctText != null) {
            correctAnswerTextView.setText(Html.fromHtml(correctText));
            URLSpanNoUnderline.stripUnderlines(correctAnswerTextView);
            correctAnswerTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The action button is shown only for wrong answers whose grammar helper is non-empty; its
     * click goes to miniGrammarClicked unless a later bind method replaces the listener.
     */
    private void setMiniGrammar(TestDTO test, Boolean correct, String translations) {
        if (test.getGrammarHelper() != null && test.getGrammarHelper().length() > 0 && !correct)
        {
            actionButtonContainer.setVisibility(View.VISIBLE);
        }
    }

    private void setCorrectAnswerTranslation(String translation) {
        correctAnswerTranslationTextView.setText(translation);
    }

    private void setCorrectAnswerTranslationVisibility (int visibility) {
        correctAnswerTranslationTextView.setVisibility(visibility);
    }

    /**
     * Clears the action button's start anchor and pins its end to collapseRoot's end, moving it to
     * the right edge.
     */
    private void setActionButtonConstraintsToParentEnd (String translation) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(collapseRoot);
        constraintSet.clear(R.id.actionButtonContainer, ConstraintSet.START);
        constraintSet.connect(R.id.actionButtonContainer, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        constraintSet.applyTo(collapseRoot);
    }

    private void setExpandCollapseIconVisibility (int visibility) {
        expandCollapseIcon.setVisibility(visibility);
    }

    private void setTranslateHeaderText(int stringResourceId) {
        translationHeader.setText(stringResourceId);
    }

    private void setTranslateHeaderVisibility (int visibility) {
        translationHeader.setVisibility(visibility);
    }

    /**
     * Orders the content as answer first, at the top of collapseContainer, with the translation
     * header directly below it.
     */
    private void setTranslateHeaderConstraintForTranslation () {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(collapseContainer);
        constraintSet.clear(R.id.correctAnswerTextView,ConstraintSet.TOP);
        constraintSet.connect(R.id.correctAnswerTextView,
                ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.clear(R.id.translationHeader,ConstraintSet.TOP);
        constraintSet.connect(R.id.translationHeader, ConstraintSet.TOP,
                R.id.correctAnswerTextView, ConstraintSet.BOTTOM);
        constraintSet.applyTo(collapseContainer);
    }

    /**
     * Same order as the translation layout, except the answer hangs below topHeader instead of the
     * container top.
     */
    private void setConstraintsForListeningTest () {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(collapseContainer);
        constraintSet.clear(R.id.correctAnswerTextView,ConstraintSet.TOP);
        constraintSet.connect(R.id.correctAnswerTextView,
                ConstraintSet.TOP, R.id.topHeader, ConstraintSet.BOTTOM);
        constraintSet.clear(R.id.translationHeader,ConstraintSet.TOP);
        constraintSet.connect(R.id.translationHeader, ConstraintSet.TOP,
                R.id.correctAnswerTextView, ConstraintSet.BOTTOM);
        constraintSet.applyTo(collapseContainer);
    }

    /**
     * Applies an 11sdp top margin to the answer only when the header is visible and the
     * translation text is GONE; the cast requires the answer's parent to be a ConstraintLayout.
     */
    private void setMarginTopForCorrectAnswerIfNoTranslation() {
        if (translationHeader == null || translationHeader.getVisibility() != View.VISIBLE) return;
        if (correctAnswerTranslationTextView == null || correctAnswerTranslationTextView.getVisibility() != View.GONE) return;
        if (correctAnswerTextView == null) return;

        ViewGroup.LayoutParams params = correctAnswerTextView.getLayoutParams();
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) params;
        layoutParams.topMargin = Math.round(getResources().getDimension(R.dimen._11sdp));

        correctAnswerTextView.setLayoutParams (params);
    }

    /**
     * Reverse order: the translation header at the container top and the answer 3sdp below it.
     */
    private void setTranslateHeaderToTopOfAnswer() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(collapseContainer);
        constraintSet.clear(R.id.translationHeader,ConstraintSet.TOP);
        constraintSet.connect(R.id.translationHeader, ConstraintSet.TOP,
                ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.clear(R.id.correctAnswerTextView,ConstraintSet.TOP);
        constraintSet.connect(R.id.correctAnswerTextView, ConstraintSet.TOP, R.id.translationHeader,ConstraintSet.BOTTOM, (int) getResources().getDimension(R.dimen._3sdp));
        constraintSet.applyTo(collapseContainer);
    }


    /**
     * After the shared binding, a wrong answer gets a right-aligned "show lesson" button whose
     * listener replaces the mini-grammar click; a correct answer hides the button and moves the
     * header 4sdp down. With hideActionButton set, the button stays as bind left it.
     */
    public void bindForTestType2 (TestDTO test, String correctText, Boolean correct,
                                  String title, String translation, boolean hideActionButton, boolean automaticTranslation) {
        this.bindForSentencesWithOptionalTranslation(test, correctText, correct, title, translation, automaticTranslation);
        if (!hideActionButton) {
            if (!correct)
            {
                actionButtonText.setText(R.string.test_type_2_show_lesson_text_button_text);
                actionButtonContainer.setVisibility(View.VISIBLE);
                setActionButtonConstraintsToParentEnd(translation);
                actionButtonContainer.setOnClickListener(v-> {
                        ServiceBus.triggerEvent(new ShowLessonDescriptionEvent());
                });
            } else {
                translationHeader.setTranslationY((int)getResources().getDimension(R.dimen._4sdp));
                actionButtonContainer.setVisibility(View.GONE);
            }
        }
    }

    public void bindForFillTheGap(TestDTO test, String correctText, Boolean correct, String title, String translation, boolean automaticTranslation) {
        this.bindForSentencesWithOptionalTranslation(test, correctText, correct, title, translation, automaticTranslation);
    }

    /**
     * Only for correct answers with the button not hidden, the header either gets its text set
     * again or is removed; otherwise it keeps the state set by the shared binding.
     */
    public void bindForTestType1(TestDTO test, String correctText, Boolean correct,
                                 String title, String translation, boolean showTranslationHeader, boolean automaticTranslation, boolean hideActionButton) {
        this.bindForSentencesWithOptionalTranslation(test, correctText, correct, title, translation, automaticTranslation);
        if (!hideActionButton && correct) {
            if (showTranslationHeader) {
                setTranslateHeaderText(getTranslateHeaderText(automaticTranslation));
            } else {
                setTranslateHeaderVisibility(View.GONE);
            }
        }
    }

    /**
     * No translation is passed, so the margin helper can add spacing above the answer when the
     * header is visible.
     */
    public void bindForTestType7(TestDTO test, String correctText, Boolean correct, String title) {
        this.bind(test, correctText, correct, title, null);
        this.setMarginTopForCorrectAnswerIfNoTranslation();

    }

    public void bindForTestType9(TestDTO test, String correctText, Boolean correct,
                                 String title, String translation, boolean automaticTranslation) {
        this.bindForSentencesWithOptionalTranslation(test, correctText, correct, title, translation, automaticTranslation);
    }

    public void bindForTestType12(TestDTO test, String correctText, Boolean correct, String title) {
        this.bind(test, correctText, correct, title, null);
        this.setMarginTopForCorrectAnswerIfNoTranslation();
    }

    /**
     * The header shows only for correct answers with answer text, and the icon hides when there is
     * no answer text, since nothing would be expanded.
     */
    public void bindForTestType13(TestDTO test, String correctText, Boolean correct, String title,
                                  boolean automaticTranslation) {
        this.bind(test, correctText, correct, title, null);
        setTranslateHeaderVisibility((correct && correctText != null)? View.VISIBLE : View.GONE);
        setExpandCollapseIconVisibility((correctText == null) ? View.GONE : View.VISIBLE);
        setTranslateHeaderText(getTranslateHeaderText(automaticTranslation));
        this.setMarginTopForCorrectAnswerIfNoTranslation();
    }

    public void bindForTestType4(TestDTO test, String correctText, Boolean correct, String title, String translation, boolean automaticTranslation) {
        this.bindForSentencesWithOptionalTranslation(test, correctText, correct, title, translation, automaticTranslation);
    }

    /**
     * The header carries a right-answer or wrong-answer message chosen by rightAnswer and is
     * always shown.
     */
    public void bindForTestType10(TestDTO test, String correctText, Boolean correct, String title, boolean rightAnswer) {
        this.bind(test, correctText, correct, title, null);

        this.setTranslateHeaderText(rightAnswer ? R.string.test_correction_popup_view_right_answer_true_false_image_translate : R.string.test_correction_popup_view_wrong_answer_true_false_image_translate);
        this.setTranslateHeaderVisibility(View.VISIBLE);
        this.setMarginTopForCorrectAnswerIfNoTranslation();
    }

    public void bindForTestType15(TestDTO test, String correctText, Boolean correct, String title, String translation) {
        this.bindForSentencesWithOptionalTranslation(test, correctText, correct, title, translation, false);
    }

    public void bindForTestType16(TestDTO test, String correctText, Boolean correct, String title) {
        // The light color is applied before bind; bind sets only the answer text, not its color.
        this.setCorrectAnswerColor(R.color.test_correction_view_correct_answer_light_color);
        this.bind(test, correctText, correct, title, null);
        this.setMarginTopForCorrectAnswerIfNoTranslation();

    }

    /**
     * Example: correct false, correctText "x", translation null gives a GONE header and a visible
     * icon; the branch condition fails, so the answer padding is cleared.
     */
    public void bindForListeningTest(TestDTO test, String correctText, Boolean correct, String title, String translation,
                                     boolean automaticTranslation, boolean showHeader) {
        this.bind(test, correctText, correct, title, translation);

        setTranslateHeaderText(getTranslateHeaderText(automaticTranslation));

        setTranslateHeaderVisibility((translation != null)? View.VISIBLE : View.GONE);
        setExpandCollapseIconVisibility((!correct || correctText != null) ? View.VISIBLE : View.GONE);

        // Content below the title exists when a correct answer has text or a wrong answer has a
        // translation.
        if ((correct && correctText != null) || (!correct && translation != null)) {
            translationHeader.setTranslationY(0);
            if (translation != null) {
                setConstraintsForListeningTest();
                translationHeader.setPadding(0, Math.round(getResources().getDimension(R.dimen._10sdp)), 0, 0);
                this.setCorrectAnswerTranslation(translation);
                setCorrectAnswerTranslationVisibility(View.VISIBLE);
            }
            if (showHeader) {
                correctAnswerTextView.setPadding(0, Math.round(getResources().getDimension(R.dimen._15sdp)), 0, 0);
            }
        } else {
            correctAnswerTextView.setPadding(0, 0, 0, 0);
        }

        // topHeader appears only for correct answers with showHeader set.
        if (correct && showHeader) {
            topHeader.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Example: correct true with null correctText hides both the header and the icon. Example:
     * correct false with translation "t" shows the header, puts the answer above it, and shows the
     * translation.
     */
    private void bindForSentencesWithOptionalTranslation (TestDTO test, String correctText, Boolean correct,
                                                          String title, String translation, boolean automaticTranslation) {
        this.bind(test, correctText, correct, title, translation);

        setTranslateHeaderText(getTranslateHeaderText(automaticTranslation));

        setTranslateHeaderVisibility((correct && correctText != null)? View.VISIBLE : View.GONE);
        // The icon hides only when a correct answer has no text, because then nothing sits below
        // the title.
        setExpandCollapseIconVisibility((correct && correctText == null) ? View.GONE : View.VISIBLE);

        if ((correct && correctText != null) || (!correct && translation != null)) {
            setTranslateHeaderVisibility(View.VISIBLE);
            if (translation != null) {
                translationHeader.setTranslationY(0);
                setTranslateHeaderConstraintForTranslation();
                translationHeader.setPadding(0, Math.round(getResources().getDimension(R.dimen._10sdp)), 0, 0);
                correctAnswerTextView.setPadding(0, Math.round(getResources().getDimension(R.dimen._11sdp)), 0, 0);
                this.setCorrectAnswerTranslation(translation);
                setCorrectAnswerTranslationVisibility(View.VISIBLE);
            }
        } else {
            setTranslateHeaderVisibility(View.GONE);
        }
        // The margin helper acts only when the header is visible and the translation text is GONE,
        // which is the case for a correct answer with text but no translation.
        this.setMarginTopForCorrectAnswerIfNoTranslation();
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        this.setVisibility(View.GONE);
    }

    /**
     * An analytics failure is caught and printed, so the grammar event is still posted.
     */
    @Click(R.id.actionButtonContainer)
    void miniGrammarClicked () {
        try {
            AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.MINI_GRAMMAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServiceBus.triggerEvent(new ShowGrammar());
    }

    /**
     * The first collapse records the expanded height unless the cap already set it; on later
     * collapses the stored value is kept.
     */
    private void hideWithDownAnim(View view) {
        if (view == null || expandCollapseIcon == null) return;
        if (firstCollapse) {
            originalHeight = view.getHeight();
            firstCollapse = false;
        }
        AnimationHelper.collapseViewWithFadeOut(view, originalHeight);
        AnimationHelper.rotate(expandCollapseIcon, rotatedIconAngle, 300);
        collapsed = true;
    }
    private void showWithUpAnim(View view) {
        // Expands back to originalHeight, which must already be set by the cap or by an earlier
        // collapse.
        if (view == null || expandCollapseIcon == null) return;
        AnimationHelper.expandViewWithFadeIn(view, originalHeight);
        AnimationHelper.rotate(expandCollapseIcon, originalIconAngle, 300);
        collapsed = false;
    }

    /**
     * Empties the root; the view fields keep referring to the removed children.
     */
    public void clear() {
        if (testCorrectionViewRoot != null) {
            testCorrectionViewRoot.removeAllViews();
        }
    }

    public boolean isBound() {
        return isBound;
    }

    /**
     * Chooses the header string according to whether the translation is automatic.
     */
    private int getTranslateHeaderText (boolean automaticTranslation) {
        return automaticTranslation ?
                R.string.test_correction_popup_view_automatic_translation_header_text : R.string.test_correction_popup_view_translation_header_text;
    }

    /**
     * Takes a color resource id, which ContextCompat resolves against the current context.
     */
    public void setCorrectAnswerColor (int lightColorId) {
        correctAnswerTextView.setTextColor(ContextCompat.getColor(getContext(), lightColorId));
    }
}
