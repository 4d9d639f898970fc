/*
 * Memory-matching test in which each option is bound to two cards, an expression plus its image or
 * its translation depending on mode, at shuffled positions, and the player taps two cards to match
 * them. bind sets up the grid, records results up front and installs one shared click listener.
 * That listener keeps the first pick in firstSelected and hands each second pick to checkPairs,
 * which leads either to incorrectAnim (wobble, then back to NONE) or to correctAnim (GOOD, audio,
 * fade-out). After each fade-out, checkGameSolved tests whether every card is GOOD; if so it shows
 * the correction view, swaps the grid for the empty container, marks the test correct and notifies
 * the motivation controller. next, translate and clear handle the bottom button, the translation
 * toggle and teardown.
 */
package com.application.xeropan.tests.fragments;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.models.tests.TestType12Model;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.tests.view.TestType12ItemView;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestCorrectionView;
import com.application.xeropan.views.TestDescription;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@EFragment(R.layout.fragment_test_type_12)
public class TestType12 extends TestFragment {


    /**
     * Decides what the second card of each pair shows: an image for IMAGE_EXPRESSION, a
     * translation otherwise.
     */
    public enum Mode{
        IMAGE_EXPRESSION,
        EXPRESSION_TRANSLATION,
    }

    @FragmentArg
    Mode mode = Mode.IMAGE_EXPRESSION;

    @ViewById
    Checker checker;
    @ViewById
    PercentRelativeLayout emptyContainer;
    @ViewById
    PercentRelativeLayout gridContainer;
    @ViewById
    PercentRelativeLayout rootLayout;
    @ViewById
    RelativeLayout testContentContainer;


    @ViewById
    TestCorrectionView testCorrectionView;
    @ViewById
    TestDescription testDescription;

    /**
     * Twelve card slots in layout order; the shuffled indices and firstSelected are positions in
     * this list.
     */
    @ViewsById({R.id.card1,R.id.card2,R.id.card3,R.id.card4,
                R.id.card5,R.id.card6,R.id.card7,R.id.card8,
                R.id.card9,R.id.card10,R.id.card11,R.id.card12})
    List<TestType12ItemView> cardViews;

    /**
     * Filled in bind, mapping each option's expression to its expression card and its partner
     * card.
     */
    protected HashMap<ExpressionDTO, Pair<TestType12ItemView,TestType12ItemView>> models = new HashMap<>();

    /**
     * Index in cardViews of the first card of a pending pair, or -1 while no card is selected.
     */
    protected int firstSelected = -1;
    protected boolean showTranslated = false;

    /**
     * Must match the twelve cards in cardViews; bind builds the shuffled index list from it and
     * picks partner slots from the back of that list.
     */
    protected static final int ITEM_SIZE = 12;

    protected static final int ANIM_TIME = 300;
    protected static final int SLOW_ANIM_TIME = 500;

    private boolean isSampleLesson(){
        return lesson != null && lesson.isSampleLesson();
    }

    /**
     * In a sample lesson every option is recorded as wrong; nothing happens when the fragment
     * isn't attached or there is no test.
     */
    public void addSkippedTestResults() {
        if (isAdded() && isSampleLesson() && test != null) {
            for (TestOptionsDTO testOption : test.getTestOptions()) {
                addTestResult(false, testOption.getExpression().getId());
            }
        }
    }
    @Override
    protected boolean hasTranslation() {
        return true;
    }

    @AfterViews
    public void bind() {
        // Skips setup when the test is already CORRECT, so a rebuilt view does not rebind or
        // re-record the cards.
        if (test != null && getStatus() != TestFragment.TestStatus.CORRECT) {
            testHelpContainer = (TestHelpContainerView) getView().findViewById(R.id.helpTextContainer);
            testContainer = (FrameLayout) getView().findViewById(R.id.baseTestContainer);
            bottomButton = checker;
            checkerState = CheckerState.NEXT;
            emptyContainer.setVisibility(View.GONE);
            gridContainer.setVisibility(View.VISIBLE);
            // In a normal lesson each option is recorded as right up front; sample lessons record
            // results later, in next or addSkippedTestResults.
            if (!isSampleLesson()){
                for (TestOptionsDTO testOption : test.getTestOptions()) {
                    addTestResult(true, testOption.getExpression().getId());
                }
            }
            testDescription.setText(test, lesson);
            List<Integer> randomList = new ArrayList<>();
            for (int i = 0; i < ITEM_SIZE; i++){
                randomList.add(i);
            }

            // randomList now holds 0..11 in random order; for example [7,2,11,...,4] gives option
            // 0 the cards at positions 7 and 4.
            Collections.shuffle(randomList);

            // first click selects a card, the second one checks the pair
            final View.OnClickListener listener = v->{
                TestType12ItemView clicked = (TestType12ItemView)v;
                // Taps on cards that are SELECTED, GOOD or BAD are ignored, so a card can't be
                // paired with itself and matched cards stay out of play.
                if(clicked.getState().equals(TestType12ItemView.State.NONE)) {
                    int clickedPosition = cardViews.indexOf(clicked);
                    if(firstSelected == -1){
                        firstSelected = clickedPosition;
                        clicked.setState(TestType12ItemView.State.SELECTED);
                    } else {
                        // clickedPosition is the second card here; firstSelected is reset after
                        // the check so the next tap starts a new pair.
                        cardViews.get(clickedPosition).setState(TestType12ItemView.State.SELECTED);
                        checkPairs(cardViews.get(firstSelected), cardViews.get(clickedPosition));
                        firstSelected = -1;
                    }
                }
            };

            // each option takes one shuffled slot from the front and its pair from the back
            for(int i = 0; i < test.getTestOptions().size(); i++){
                // Distinct slots need at most six options: option 0 uses randomList[0] and
                // randomList[11], and option 5 uses randomList[5] and randomList[6].
                TestOptionsDTO optionDTO = test.getTestOptions().get(i);
                cardViews.get(randomList.get(i)).bind(new TestType12Model(optionDTO.getExpression(), TestType12Model.Mode.EXPRESSION)).setOnClickListener(listener);
                if(mode.equals(Mode.IMAGE_EXPRESSION))
                    cardViews.get(randomList.get(ITEM_SIZE - 1 - i)).bind(new TestType12Model(optionDTO.getExpression(), TestType12Model.Mode.IMAGE)).setOnClickListener(listener);
                else
                    cardViews.get(randomList.get(ITEM_SIZE - 1 - i)).bind(new TestType12Model(optionDTO.getExpression(), TestType12Model.Mode.TRANSLATION)).setOnClickListener(listener);
                // Records the same two cards that were just bound, using the same shuffled
                // indices.
                Pair<TestType12ItemView, TestType12ItemView> pair = new Pair<>(cardViews.get(randomList.get(i)), cardViews.get(randomList.get(ITEM_SIZE - 1 - i)));
                models.put(optionDTO.getExpression(), pair);
            }
        }else Log.d("TestType1-->:","There is no test!");
    }

    private void checkPairs(TestType12ItemView first, TestType12ItemView second) {
        // A match is decided by expression id alone, so the order of the two taps does not matter.
        if(first.getModel().getExpression().getId() == second.getModel().getExpression().getId()){
            correctAnim(first, second);
        }
        else {
            incorrectAnim(first, second);
        }
    }

    @UiThread
    void toNeutralState(TestType12ItemView first, TestType12ItemView second) {
        first.setState(TestType12ItemView.State.NONE);
        second.setState(TestType12ItemView.State.NONE);
    }

    @UiThread
    void incorrectAnim(TestType12ItemView first, TestType12ItemView second) {
        first.setState(TestType12ItemView.State.BAD);
        second.setState(TestType12ItemView.State.BAD);
        first.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.wobble));
        second.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.wobble));
        // After SLOW_ANIM_TIME (500 ms) both cards go back to NONE and can be tapped again; the
        // wobble plays in the meantime.
        RunTask.statTask(SLOW_ANIM_TIME, () -> toNeutralState(first, second));
    }

    @UiThread
    void correctAnim(TestType12ItemView first, TestType12ItemView second) {
        first.setState(TestType12ItemView.State.GOOD);
        second.setState(TestType12ItemView.State.GOOD);
        // On the final match the success sound plays first and the expression audio follows 500 ms
        // later, unless audio has been stopped by then; earlier matches play the audio at once.
        if(isGameSolved()){
            playSound(TestStatus.CORRECT);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(first.getModel().getExpression().getAudio() != null && !audioStopped) {
                        playCorrectAudio(first.getModel().getExpression().getAudio());
                    }
                }
            }, 500);
        }
        else {
            if(first.getModel().getExpression().getAudio() != null)
                playCorrectAudio(first.getModel().getExpression().getAudio());
        }

        // The final pair fades out at once so the solved check runs sooner; earlier pairs keep
        // their GOOD state visible for 500 ms first.
        if(isGameSolved()) toFoundState(first, second);
        else RunTask.statTask(SLOW_ANIM_TIME, () -> toFoundState(first, second));
    }

    public void playCorrectAudio(AssetDTO audio) {
        // Plays only when autoplay is on, and stops any current clip first so two clips never play
        // over each other.
        if(isAutoPlayEnabled()) {
            getAudioManager().stopCurrent();
            getAudioManager().play(audio, null);
        }
    }

    @UiThread
    void toFoundState(TestType12ItemView first, TestType12ItemView second) {
        AnimationHelper.alphaFadeOutWithBlowAnimation(first, ANIM_TIME);
        // Both fades start together with the same duration, and only the second card's end
        // callback runs the solved check.
        AnimationHelper.alphaFadeOutWithBlowAnimation(second, ANIM_TIME, new AnimationHelper.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                checkGameSolved();
            }
        });
    }

    @UiThread
    void showSolvedCards() {
        // Fades out the empty container, raising the checker when the fade starts; when it ends
        // the grid is shown again and every card fades back in.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                checker.setCheckerToShowNext();
                checker.upAnim(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                emptyContainer.setVisibility(View.GONE);
                gridContainer.setVisibility(View.VISIBLE);
                for (TestType12ItemView itemView : cardViews)
                    AnimationHelper.alphaFadeInWithBlowAnimation(itemView, ANIM_TIME);
                emptyContainer.clearAnimation();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        emptyContainer.startAnimation(anim);
    }

    /**
     * True only when every card is GOOD; an empty list also counts as solved.
     */
    private boolean isGameSolved() {
        for (TestType12ItemView itemView : cardViews) {
            if (!itemView.getState().equals(TestType12ItemView.State.GOOD))
                return false;
        }
        return true;
    }

    private void checkGameSolved() {
        // Completion runs at most once, because this block itself sets the status to CORRECT.
        if(isGameSolved() && getStatus() != TestStatus.CORRECT) {
            testCorrectionView.bindForTestType12(test, getExpressionsWithTranslations(), true, getRightAnswerTitle());
            showCorrectAnswerView();
            gridContainer.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            showSolvedCards();
            setSolved(true);
            setStatus(TestStatus.CORRECT, true);
            if (testMotivationController != null) {
                testMotivationController.handleAnswer(testHelpContainer, this, true);
            }
        }
    }
    /**
     * Builds "expression — translation" entries from expression-mode cards only, joined by <br/>;
     * two cards give "a — b<br/>c — d".
     */
    private String getExpressionsWithTranslations() {
        StringBuilder builder = new StringBuilder();
        for (TestType12ItemView item: cardViews) {
            if (item != null && item.getModel().getMode() == TestType12Model.Mode.EXPRESSION) {
                builder.append(item.getModel().getExpression().getExpression());
                builder.append(" — ");
                builder.append(item.getModel().getExpression().getTranslatedExpression());
                builder.append("<br/>");
            }
        }
        String str = builder.toString();
        // drop the trailing "<br/>"
        if (str.length() > 5) {
            return str.substring(0, str.length() - 5);
        }
        return null;
    }

    @Click(R.id.next)
    public void next(){
        // While a motivation screen is pending, the click shows it instead of moving on.
        if (!showMotivation){
            // A sample lesson without an active skip records every option as right only at this
            // point, when the player moves on.
            if (isSampleLesson() && !needHandleSkippedTestResults()){
                for (TestOptionsDTO testOption : test.getTestOptions()) {
                    addTestResult(true, testOption.getExpression().getId());
                }
            }
            handleNextButtonClick();
        }else {
            showMotivation();
        }
    }

    @Override
    public void clear() {
        if (checker != null) {
            checker.clear();
        }
        if (testCorrectionView != null) {
            testCorrectionView.clear();
            // Nulled after clearing so the null checks skip them on later calls.
            testCorrectionView = null;
        }
        if (testDescription != null) {
            testDescription.clear();
            testDescription = null;
        }
        if (cardViews != null) {
            for (TestType12ItemView item : cardViews) {
                item.clear();
                item.removeAllViews();
            }
            cardViews.clear();
            cardViews = null;
        }
        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }
        // release references held by public fields
        try {
            // getFields reaches only public fields, inherited ones included; any exception ends
            // the loop and is ignored.
            Class cls = getClass();
            Field[] fields = cls.getFields();
            for (Field field : fields) {
                field.set(this, null);
            }
        } catch (Exception e) {
        }
        System.gc();
    }

    public boolean needHandleSkippedTestResults() {
        // True only for an attached fragment in a sample lesson whose checker has skip active.
        return isAdded() && isSampleLesson() && checker != null && checker.isSkipActive();
    }

    @Override
    public void showMotivation() {
        if (bottomButton != null && testContainer != null && testHelpContainer != null && !showMotivationInProgress) {
            // After 170 ms on the main looper the content container is widened to full width; the
            // guard above prevents a second start while one is in progress.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (testContentContainer != null) {
                    PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) testContentContainer.getLayoutParams();
                    params.getPercentLayoutInfo().widthPercent = 1f;
                    testContentContainer.requestLayout();
                }
            }, 170);
            super.showMotivation(true);
        }
    }

    @Click(R.id.translation)
    public void translate(){
        // Switches all cards together between translation and original, and sets the checker label
        // to the way back; showTranslated records which one is on screen.
        for (TestType12ItemView card: cardViews) {
            if(!showTranslated)
                card.showTranslation();
            else card.showOriginal();
        }
        if(!showTranslated)
            checker.changeTranslateText(TranslateState.ORIGINAL);
        else checker.changeTranslateText(TranslateState.TRANSLATE);
        showTranslated = !showTranslated;
    }
}
