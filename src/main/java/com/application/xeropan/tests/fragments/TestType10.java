/*
 * Runs a single-card true/false test: the first test option's expression and image are shown as a
 * swipeable card, and the learner flings it left for false or right for true. afterViews builds
 * the card lists and the fling listener, but only while the test is unchecked. Each card exit
 * calls showTestResult, which compares the swipe with the option's correctness flag at
 * swipeCounter, records the result, adds a result card and shows the correction view. When the
 * adapter runs out of cards, onAdapterAboutToEmpty sets the final status, plays feedback audio,
 * reveals the Next button through setChecker and marks the test solved. clear detaches listeners,
 * adapter and views when the fragment is released.
 */
package com.application.xeropan.tests.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XeropanHelper;
import com.application.xeropan.core.event.CurrentTestCheckedEvent;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.adapters.TestType10Adapter;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.ExpressionDetailsView;
import com.application.xeropan.views.TestCorrectionView;
import com.application.xeropan.views.TestDescription;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.true_false_swipe_images)
public class TestType10 extends TestFragment
{

    /******************** Parent Layout View *********************/

    @ViewById
    PercentRelativeLayout rootLayout;

    @ViewById
    RelativeLayout testRoot;

    @ViewById
    SwipeFlingAdapterView frame;

    @ViewById
    RelativeLayout background;

    @ViewById
    Checker checker;

    @ViewById
    TestCorrectionView testCorrectionView;

    @ViewById
    FrameLayout testContentContainer;

    /******************* Text View *******************/

    @ViewById
    AppCompatTextView falseText;

    @ViewById
    AppCompatTextView trueText;

    @ViewById
    TestDescription testDescription;

    /**
     * Toggled by translate; decides whether the next tap switches the checker label to ORIGINAL or
     * to TRANSLATE.
     */
    private boolean showTranslated = false;

    @ViewById
    PercentRelativeLayout resultContainer;

    /**
     * After afterViews this is the same list as strings, so it is both the adapter's backing list
     * and the count of cards still on screen.
     */
    ArrayList<String> remainingCards;
    ArrayList<String> strings;
    ArrayList<String> imageUrls;
    /**
     * Correctness flag per option, parallel to strings; showTestResult reads it at index
     * swipeCounter.
     */
    ArrayList<Boolean> booleans;

    @ViewById
    LinearLayout correctCardsFirstRow;

    TestType10Adapter arrayAdapter;

    /**
     * Number of cards already swiped; it is incremented after showTestResult, so during that call
     * it indexes the card that just left.
     */
    int swipeCounter = 0;
    private static final int CORRECTION_VIEW_SHOW_DELAY = 150;

    /**
     * Last result card built by addCorrectCard; translate changes its text, so it stays null until
     * a card has been swiped.
     */
    private ExpressionDetailsView resultCard;

    int cardHeight = 0;
    int playSize = 0;

    /**
     * Set to true only on the correct branch of showTestResult; onAdapterAboutToEmpty reads it to
     * choose CORRECT or INCORRECT_FIXED.
     */
    boolean correctAnswer = false;
    /**
     * Direction of the last swipe; the delayed audio in onAdapterAboutToEmpty plays only after a
     * right swipe.
     */
    boolean isLeftSwipe = false;
    /**
     * Set only at the end of a full setup in afterViews, so onResume never sends a synthetic touch
     * to an already checked test.
     */
    private boolean afterInit;

    @AfterViews
    void afterViews()
    {
        // Without a test there is nothing to lay out, so no listeners or adapter are installed.
        if (test == null)
        {
            Log.d("TestType1-->:", "There is no test!");
            return;
        }

        // The labels are placed once the background has been measured, because their margins
        // depend on its height.
        background.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes this block run only for the first
                        // layout pass.
                        XActivity.removeOnGlobalLayoutListener(background, this);
                        if (falseText != null) {
                            falseText.setPivotX(0);
                            falseText.setPivotY(falseText.getMeasuredHeight());
                            falseText.setRotation(90);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)falseText.getLayoutParams();
                            // The false label turns 90° about its bottom-left corner, so its text
                            // then runs downward from the pivot for the label's width. The top
                            // margin centres that span: with background 800, label width 200 and
                            // height 40 the margin is 400 - 100 - 40 = 260, the pivot sits at 300
                            // and the text covers 300 to 500, centred on 400.
                            params.setMargins((int)getResources().getDimension(R.dimen._10sdp), background.getMeasuredHeight()/2 - falseText.getMeasuredWidth()/2 - falseText.getMeasuredHeight(), 0, 0);
                            falseText.invalidate();
                            trueText.setPivotX(trueText.getMeasuredWidth());
                            trueText.setPivotY(trueText.getMeasuredHeight());
                            trueText.setRotation(-90);
                            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)trueText.getLayoutParams();
                            // Same centring on the right edge, with the label turned -90° about
                            // its bottom-right corner and a right margin in place of the left one.
                            params1.setMargins(0, background.getMeasuredHeight()/2 - trueText.getMeasuredWidth()/2 - trueText.getMeasuredHeight(), (int)getResources().getDimension(R.dimen._10sdp), 0);
                            trueText.invalidate();
                        }
                    }
                });

        testHelpContainer = (TestHelpContainerView) getView().findViewById(R.id.helpTextContainer);
        testContainer = (FrameLayout) getView().findViewById(R.id.baseTestContainer);
        // The checker serves as the base class's bottom button and starts in the NEXT state.
        bottomButton = checker;

        checkerState = CheckerState.NEXT;


        // An already checked test skips card setup, so the frame keeps no adapter or listeners.
        if (getStatus().equals(TestStatus.NO_CHECKED))
        {
            testDescription.setText(test,lesson);

            // Tapping a label flings the top card as a swipe would, so the same exit callbacks
            // handle both inputs.
            falseText.setOnClickListener((v) -> {
                frame.getTopCardListener().selectLeft();
            });
            trueText.setOnClickListener((v) -> {
                frame.getTopCardListener().selectRight();
            });

            strings = new ArrayList<>();
            imageUrls = new ArrayList<>();
            booleans = new ArrayList<>();
            // getTestOptions() must hold at least one option whose expression has an image.
            // strings, imageUrls and booleans stay parallel by index.
            for (int i = 0; i < 1; i++) {
                strings.add(test.getTestOptions().get(i).getExpression().getExpression());
                imageUrls.add(test.getTestOptions().get(i).getExpression().getImage().getUrl());
                booleans.add(test.getTestOptions().get(i).isCorrect());
            }
            // remainingCards is the same list object as strings, so removals in removeFirstObjectInAdapter
            // shrink both. booleans is never shortened, so showTestResult can still index it by
            // swipeCounter.
            remainingCards = strings;
            ArrayList<String> remainingImageUrls = imageUrls;
            // The adapter takes the first option's expression for its card view and shares the
            // remainingCards list, so it sees each removal after notifyDataSetChanged.
            arrayAdapter = new TestType10Adapter(getActivity(), R.layout.test_type_10_image_item, remainingCards, test.getTestOptions().get(0).getExpression(), getPageId());
            frame.setAdapter(arrayAdapter);

            frame.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
                @Override
                public void removeFirstObjectInAdapter() {
                    // Both lists shrink together; the size check keeps a removal on an already
                    // empty list from throwing.
                    if (remainingCards.size() != 0 && remainingImageUrls.size() != 0) {
                        remainingCards.remove(0);
                        remainingImageUrls.remove(0);

                    }
                    arrayAdapter.notifyDataSetChanged();
                }

                @Override
                public void onLeftCardExit(Object dataObject) {
                    // Resets the colours that onScroll tinted during the drag and stops any audio
                    // started from the card.
                    XeropanHelper.setBackground(background,new ColorDrawable(getResources().getColor(R.color.swipeDefaultBackground)));
                    falseText.setTextColor(getResources().getColor(R.color.testFail));
                    trueText.setTextColor(getResources().getColor(R.color.testCorrect));
                    getAudioManager().stopCurrent();
                    cardHeight = getExpressionCard().getMeasuredHeight();

                    isLeftSwipe = true;

                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params1.addRule(RelativeLayout.CENTER_HORIZONTAL);

                    // showTestResult must run before swipeCounter grows, because it reads the
                    // option at the current count.
                    showTestResult(true);
                    swipeCounter++;

                }

                @Override
                public void onRightCardExit(Object dataObject) {
                    XeropanHelper.setBackground(background,new ColorDrawable(getResources().getColor(R.color.swipeDefaultBackground)));
                    falseText.setTextColor(getResources().getColor(R.color.testFail));
                    trueText.setTextColor(getResources().getColor(R.color.testCorrect));

                    getAudioManager().stopCurrent();
                    cardHeight = getExpressionCard().getMeasuredHeight();

                    isLeftSwipe = false;

                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params1.addRule(RelativeLayout.CENTER_HORIZONTAL);

                    // Mirror of the left exit; redCard false means the learner answered true.
                    showTestResult(false);
                    swipeCounter++;

                }

                @Override
                public void onAdapterAboutToEmpty(int i) {
                    arrayAdapter.notifyDataSetChanged();
                    // Acts only once the last card has gone; the isSolved check keeps the status,
                    // sound and checker from being applied twice.
                    if (remainingCards.size() == 0 && !isSolved()) {
                        if(correctAnswer) {
                            setStatus(TestFragment.TestStatus.CORRECT);
                            Handler handler = new Handler();
                            // Playback waits 500 ms and the conditions are checked again then, so
                            // audio stopped in the meantime is not started; a left swipe never
                            // plays it.
                            handler.postDelayed(() -> {
                                if (test.getTestOptions().get(0).getExpression().getAudio() != null && !audioStopped) {
                                    if (!isLeftSwipe && isAutoPlayEnabled()) {
                                        getAudioManager().play(test.getTestOptions().get(0).getExpression().getAudio(), null);
                                    }
                                }
                            }, 500);
                        }else {
                            // The status stored is INCORRECT_FIXED, while the sound played is the
                            // one for INCORRECT_NO_FIXED.
                            setStatus(TestFragment.TestStatus.INCORRECT_FIXED);
                            TestType10.this.playSound(TestStatus.INCORRECT_NO_FIXED);
                        }
                        // setChecker runs before setSolved, and both happen only here, after the
                        // last card has left.
                        setChecker();
                        setSolved(true);
                    }
                }

                @Override
                public void onScroll(float v) {
                    // Paging is disabled as soon as a drag starts, so the pager does not take the
                    // horizontal gesture.
                    getContentActivity().getPager().setSwipeAble(false);
                    // Negative values mean a drag to the left; beyond ±0.2 the background turns
                    // red or green, so -0.5 gives red while 0.1 keeps the neutral test colours.
                    if (v < -0.2) {
                        XeropanHelper.setBackground(background,new ColorDrawable(getResources().getColor(R.color.swipeRedBackground)));
                        falseText.setTextColor(getResources().getColor(R.color.swipeRedFalseText));
                        trueText.setTextColor(getResources().getColor(R.color.swipeRedTrueText));
                    } else if (v > 0.2) {
                        XeropanHelper.setBackground(background,new ColorDrawable(getResources().getColor(R.color.swipeGreenBackground)));
                        falseText.setTextColor(getResources().getColor(R.color.swipeGreenFalseText));
                        trueText.setTextColor(getResources().getColor(R.color.swipeGreenTrueText));
                    } else {
                            XeropanHelper.setBackground(background, new ColorDrawable(getResources().getColor(R.color.testBackground)));
                            falseText.setTextColor(getResources().getColor(R.color.testFail));
                            trueText.setTextColor(getResources().getColor(R.color.testCorrect));
                    }
                }
            });
            // Tapping the card instead of swiping shakes it as a hint that it must be flung.
            frame.setOnItemClickListener((i, dataObject) -> {
                final Animation animShake = AnimationUtils
                        .loadAnimation(getView().getContext(), R.anim.shake);
                getExpressionCard().startAnimation(animShake);
            });

            afterInit = true;
        }
    }

    private void showTestResult(boolean redCard) {

        if(swipeCounter < booleans.size()){

            // redCard is true for a left swipe. The answer is right when the direction matches the
            // flag: an option with isCorrect false swiped left gives !false, so correct; the same
            // option swiped right gives false, so wrong.
            if (redCard ? !booleans.get(swipeCounter) : booleans.get(swipeCounter)) {

                // The correct path publishes the checked event, records the result under the
                // option's expression id, adds a TRUE result card and sets correctAnswer for
                // onAdapterAboutToEmpty.
                ServiceBus.triggerEvent(new CurrentTestCheckedEvent(test, true));
                addTestResult(true, test.getTestOptions().get(swipeCounter).getExpression().getId());
                correctCardsFirstRow.addView(addCorrectCard(swipeCounter, true));
                initExplanation(true, !redCard);
                correctAnswer = true;
                bindAndShowTestResultView(true, test.getTestOptions().get(0).getExpression(), test.getTestOptions().get(swipeCounter).isCorrect());

            } else {
                // The wrong path also publishes WrongAnswerSelected; the card type follows
                // redCard, so a wrong left swipe adds a TRUE card and a wrong right swipe a FALSE
                // card.
                ServiceBus.triggerEvent(new CurrentTestCheckedEvent(test, false));
                ServiceBus.triggerEvent(new WrongAnswerSelected(test));
                addTestResult(false, test.getTestOptions().get(swipeCounter).getExpression().getId());
                correctCardsFirstRow.addView(addCorrectCard(swipeCounter, redCard));
                initExplanation(false, true);
                bindAndShowTestResultView(false, test.getTestOptions().get(0).getExpression(), test.getTestOptions().get(swipeCounter).isCorrect());
            }
        }

    }

    /**
     * The correction view always gets the first option's expression; hasbrackets receives the
     * option's correctness flag.
     */
    private void bindAndShowTestResultView(boolean isCorrect, ExpressionDTO expressionDTO, boolean hasbrackets) {

        String explanation = isCorrect
                ? getRightAnswerTitle()
                : getWrongAnswerTitle();

        testCorrectionView.bindForTestType10(test,getCorrectAnswerForTestResult(expressionDTO),isCorrect, explanation, hasbrackets);
        showCorrectAnswerView();
    }

    /**
     * Returns null when there is no expression or no corrected text; otherwise it joins the
     * corrected and translated text with a dash, so corrected A and translation B give "A — B".
     */
    private String getCorrectAnswerForTestResult(ExpressionDTO expressionDTO) {
        return expressionDTO==null||expressionDTO.getCorrectExpression()==null
                ? null
                : expressionDTO.getCorrectExpression() + " — " + expressionDTO.getTranslatedExpression();
    }

    private View addCorrectCard(int i, boolean isTrue) {

        View view;
        if(isTrue)view = ExpressionDetailsView.buildForCard(getActivity(), test.getTestOptions().get(0).getExpression(), ExpressionDetailsView.CardType.TRUE);
        else view = ExpressionDetailsView.buildForCard(getActivity(), test.getTestOptions().get(0).getExpression(), ExpressionDetailsView.CardType.FALSE);

        // Cards take 42% of screen width on tablet-ratio screens and 65% otherwise, so a
        // 1080-pixel-wide phone gets a 702-pixel card, centred by gravity.
        float containerWidthPercent = UiUtils.isTabletRatio(getContentActivity()) ? 0.42f : 0.65f;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (UiUtils.getWidth(getView().getContext())* containerWidthPercent),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        view.setLayoutParams(lp);
        view.requestLayout();
        // Kept so translate can switch the text of the card most recently added.
        this.resultCard = (ExpressionDetailsView) view;
        return view;
    }


    /**
     * Enlarges the content container to 82% of its parent's height; setChecker calls it when the
     * results are revealed.
     */
    public void changeContainerLayoutHeight() {
        PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) testContentContainer.getLayoutParams();
        params.getPercentLayoutInfo().heightPercent = 0.82f;
        testContentContainer.requestLayout();
    }

    @Override
    public void resetMediaPlayer() {
        // Only a selected card that is an ExpressionDetailsView has a media player to reset.
        if(frame != null && frame.getSelectedView() != null) {
            if (frame.getSelectedView() instanceof  ExpressionDetailsView) {
                ((ExpressionDetailsView) frame.getSelectedView()).resetMediaPlayer();;
            }
        }
    }

    @Click
    public void next() { doOnNextButtonClick(); }

    /**
     * Relies on resultCard, which exists only after a swipe; the card receives the flag's value
     * before the flag flips.
     */
    @Click
    public void translate()
    {
        if(!showTranslated) {
            checker.changeTranslateText(TranslateState.ORIGINAL);
        } else {
            checker.changeTranslateText(TranslateState.TRANSLATE);
        }
        resultCard.showTranslation(showTranslated);

        showTranslated = !showTranslated;
    }

    @Override
    public void clear()
    {
        // Listeners and adapter are detached from the frame before the frame is taken out of its
        // parent.
        super.clear();

        if(testCorrectionView != null){
            testCorrectionView.clear();
            testCorrectionView = null;
        }

        if(frame != null)
        {
            frame.setAdapter(null);
            frame.setOnItemClickListener((SwipeFlingAdapterView.OnItemClickListener) null);
            frame.setFlingListener(null);
        }

        if(arrayAdapter != null)
        {
            arrayAdapter.clear();
            arrayAdapter = null;
        }
        if(testRoot != null)
        {
            // removeViewInLayout detaches the frame without requesting a new layout pass.
            testRoot.removeViewInLayout(frame);

        }

        if(falseText != null)
        {
            falseText.setOnClickListener(null);
        }

        if(trueText != null)
        {
            trueText.setOnClickListener(null);
        }


        if(correctCardsFirstRow != null)
        {
            correctCardsFirstRow.removeAllViews();
        }

        if(testDescription != null)
        {
            testDescription.clear();
            testDescription = null;
        }

        if (this.rootLayout != null)
        {
            this.rootLayout.removeAllViews();
        }

        if (this.arrayAdapter != null)
        {
            this.arrayAdapter.clear();
            this.arrayAdapter = null;
        }

        this.lesson = null;

        // getFields lists only public fields, inherited ones included; setting a final or
        // primitive field to null throws, which ends the loop, and the exception is ignored.
        try {
            final Field[] fields = this.getClass().getFields();
            for (Field field : fields) {
                field.set(this, null);
            }
        } catch (Exception e) {

        }
        // This only requests a collection; the runtime may ignore it.
        System.gc();
    }

    public void bind(TestDTO test) {
        this.test = test;
    }

    /**
     * Returns the first card view held by the adapter, or null once the adapter is cleared or
     * holds no views.
     */
    public ExpressionDetailsView getExpressionCard() {
        if(arrayAdapter == null || arrayAdapter.getExpressionViewList() == null || arrayAdapter.getExpressionViewList().isEmpty()) return null;
        return arrayAdapter.getExpressionViewList().get(0);
    }

    /**
     * Plays the top card's short audio only when audio is not stopped, autoplay is on and a card
     * view exists.
     */
    public void autoPlayExpressionShortAudio() {
        if (!audioStopped && isAutoPlayEnabled() && getExpressionCard()!=null) {
            getExpressionCard().playShortExpression();
        }
    }

    @Override
    protected boolean hasAutoCorrect() {
        return true;
    }

    @Override
    protected boolean hasTranslation() {
        return true;
    }

    /**
     * Switches the checker to Next, slides it up, enlarges the content area and fades in the
     * result row, the result container and the checker.
     */
    public void setChecker()
    {
        checker.setCheckerToShowNext();
        checker.upAnim(true);
        changeContainerLayoutHeight();

        AnimationHelper.alphaFadeInAnimation(correctCardsFirstRow);
        AnimationHelper.alphaFadeInAnimation(resultContainer);
        AnimationHelper.alphaFadeInAnimation(checker);

    }

    /**
     * Passes the answer to the motivation controller when one is set, which uses the help
     * container; the last argument is always true.
     */
    public void initExplanation(boolean isCorrect, boolean isSwipe) {

        if(testMotivationController != null){
            testMotivationController.handleAnswer(testHelpContainer,this, isCorrect,true);
        }

    }

    /**
     * After the base class shows help, the checker is set to Next so the learner can move on.
     */
    @Override
    public void showHelp() {
        super.showHelp();
        checker.setCheckerToShowNext();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Releases a card left half-dragged when the fragment was paused
        if(afterInit && isAdded() && frame != null && frame.getSelectedView() != null && frame.getTopCardListener() != null && (frame.getTopCardListener().getLastPoint().x != 0 || frame.getTopCardListener().getLastPoint().y != 0)){
            // The attempt is made only when the top card listener holds a non-zero last point,
            // i.e. it recorded a touch that never ended.
            try {
                // The ACTION_UP uses the current uptime for both down and event time and position
                // (0,0); any exception from the listener is printed and otherwise ignored.
                MotionEvent motionEvent = MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP,
                        0,
                        0,
                        0
                );
                frame.getTopCardListener().onTouch(frame.getSelectedView(), motionEvent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
