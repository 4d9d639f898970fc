/*
 * Runs a spelling exercise in which the user rebuilds an expression letter by letter. initMain
 * splits the expression into tokens. It fills an answer area with one slot per token, with
 * punctuation, spaces and a few hint letters already placed, and a pool area with the remaining
 * letters shuffled. Letters move between the two areas by tap, by platform drag and drop through
 * MyDragListener (only up to Android 9), or by the hit-testing fallback in dropUpDownFallback;
 * most moves fly a copy of the letter through crossAnimation. Slots carry a booked flag that
 * reserves them while an animation runs, and refreshBookedViews resyncs those flags once
 * interactionCount is back at zero. isResolved enables the checker only when every answer slot
 * holds a letter, and checkCurrentTest then joins and grades the answer; setUserVisibleHint
 * attaches listeners only after initMain has set afterView.
 */
package com.application.xeropan.tests.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XLog;
import com.application.xeropan.core.XeropanHelper;
import com.application.xeropan.core.event.CurrentTestCheckedEvent;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.tests.view.TestType7DropSpot;
import com.application.xeropan.tests.view.TestType7TextView;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.CorrectionPopUpHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestCorrectionView;
import com.application.xeropan.views.TestDescription;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The layout comes from test_type_7, and the annotated views are injected before initMain runs;
 * initMain must have built the rows before any listener, check or move method touches them.
 */
@EFragment(R.layout.test_type_7)
public class TestType7 extends TestFragment {

    @ViewById
    LinearLayout container;
    @ViewById
    TestDescription testDescription;
    /**
     * Answer area: one horizontal row of slots, or two rows when the expression has more than 12
     * tokens. Each slot is a TestType7DropSpot whose first child, if any, is the letter placed
     * there.
     */
    @ViewById
    TestType7DropSpot upperLinearLayout;
    /**
     * Pool area, laid out in rows the same way as the answer area; each pool slot starts out
     * holding one shuffled letter.
     */
    @ViewById
    TestType7DropSpot bottomLinearLayout;
    @ViewById
    Checker checker;
    @ViewById
    PercentRelativeLayout rootLayout;
    @ViewById
    LinearLayout check;
    @ViewById
    ImageView expressionImage;
    @ViewById
    TestCorrectionView testCorrectionView;
    @ViewById
    LinearLayout arrowContainer;
    @ViewById
    ImageView arrow;
    /**
     * Shows the joined answer after checking, and shows the translation when translate toggles it.
     */
    @ViewById
    TextSwitcher resultText;
    @ViewById
    RelativeLayout resultContainer;
    @ViewById
    RelativeLayout animLayout;
    @ViewById
    CardView imageContainer;

    /**
     * Upper bound on how many times smartShuffle reshuffles a pool whose current order would
     * already spell the answer.
     */
    private static final int SHUFFLE_LIMIT = 10;
    /**
     * True from a touch-down or a drag start until the touch-up or the drag end; while it is set,
     * a touch-down on another letter is consumed without starting anything.
     */
    boolean isRun = false;
    /**
     * Set once initMain has finished, so setUserVisibleHint never attaches listeners to rows that
     * are not built yet.
     */
    boolean afterView = false;
    /**
     * Set when dropUpDown or the fallback has reserved a target and started crossAnimation, and
     * cleared when that animation ends or is cancelled; drag-end handling reads it to leave a
     * letter that is still flying alone.
     */
    boolean dropAnim = false;
    /**
     * Last letter view that received a touch-down.
     */
    View currentDragItem = null;
    /**
     * Every empty answer slot and every pool slot, in creation order. Pre-filled answer slots are
     * not included, so they get no drag listener and refreshBookedViews never touches their booked
     * flag.
     */
    ArrayList<TestType7DropSpot> dropSpots = new ArrayList<>();
    /**
     * Pool letter views in pool order, so an index here maps to pool row index / 12 and column
     * index % 12.
     */
    ArrayList<TestType7TextView> dragItems = new ArrayList<>();

    /**
     * Screen size in pixels, read once in initMain; translate uses the width to cap the translated
     * result box at 80 percent.
     */
    private int displayWidth;
    private int displayHeight;
    /**
     * Number of crossAnimation runs that have started and not yet ended; refreshBookedViews
     * resyncs the booked flags only when this is zero.
     */
    private int interactionCount = 0;

    /**
     * Box size in pixels, computed by boxWidth; each letter box is this wide and this plus
     * extraHeight tall.
     */
    int boxWidth;

    // Which letters are given in advance as helpers
    CharaterHelp helpType;
    private Animation move;
    /**
     * Answer text joined from the answer slots at check time; isCorrect and translate both read
     * it.
     */
    private String finalResult;
    /**
     * Whether the result box currently shows the translation rather than the user's answer.
     */
    private boolean showTranslated = false;
    /**
     * True while a crossAnimation runs; drag events and touch moves are consumed and ignored until
     * it ends.
     */
    private boolean isPlayingAnim;
    /**
     * Result box width set at check time; translate restores it and also uses it as the
     * per-character basis for the translation width.
     */
    private int resultBoxOriginalWidth = 0;

    // Letter the tutorial arrow points at
    private String tutorialLetter = "";

    private static final String TAG = "INTERACTION";

    /**
     * Raw screen point of the last touch-down; the fallback uses it to find the answer slot where
     * the drag began.
     */
    private float impactPointX = 0;
    private float impactPointY = 0;
    /**
     * Raw screen point of the last touch move, reset to zero on touch-up; zero on both axes means
     * the finger did not move, and the fallback treats that as a tap.
     */
    private float rawX;
    private float rawY;
    /**
     * True when moves use platform drag and drop. It is false above Android 9 or while touch is
     * disabled, and touch-up then goes through dropUpDownFallback.
     */
    private boolean dragAndDropEnabled = true;
    /**
     * Cached in initMain for the vertical offset that crossAnimation uses.
     */
    private int systemBottomNavBarHeight;
    /**
     * Number of reshuffles smartShuffle has done so far; clear resets it to zero.
     */
    private int shuffleCount;
    /**
     * Letters that go to the pool: all tokens, minus every special character, minus one occurrence
     * of each hint letter, in shuffled order.
     */
    private List<String> lettersWithoutSpecChar;


    /**
     * Builds both areas from the expression, but only for a test that has not been checked yet. In
     * every case it then caches the nav bar height, sets afterView and disables the checker until
     * every slot is filled.
     */
    @AfterViews
    public void initMain() {
        // Without a test nothing is built and afterView stays false, so setUserVisibleHint never
        // attaches listeners.
        if (test == null) {
            Log.d("TestType1-->:", "There is no test!");
            return;
        }

        int sdk = Build.VERSION.SDK_INT;
        // Above Android 9 (P) platform drag and drop is turned off, and letters move by tap or by
        // fallback hit-testing on touch-up.
        if (sdk > Build.VERSION_CODES.P) {
            dragAndDropEnabled = false;
        }

        testHelpContainer = (TestHelpContainerView) getView().findViewById(R.id.helpTextContainer);
        testContainer = (FrameLayout) getView().findViewById(R.id.baseTestContainer);

        // Registers the checker as the shared bottom button, starting in the NEXT state.
        this.bottomButton = checker;
        checkerState = TestFragment.CheckerState.NEXT;

        Display display = ((XActivity) getContext()).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        displayWidth = size.x;
        displayHeight = size.y;

        if (getStatus().equals(TestStatus.NO_CHECKED)) {
            // Shared by all hint letters: tapping a hint only plays the noshake animation, because
            // hints cannot be moved.
            final View.OnClickListener onClickListener = v -> v.startAnimation(AnimationUtils.loadAnimation(getView().getContext(), R.anim.noshake));

            loadAudio();
            testDescription.setText(test, lesson);

            // Tokens of the expression; slices collects the special characters among them, which
            // get fixed white boxes and are left out of the pool.
            List<String> letters = getLetters();
            List<String> slices = new ArrayList<>();

            for (String letter : letters) {
                if (isSpecialChar(letter)) {
                    slices.add(letter);
                }
            }

            // The first rows always exist. The second rows are attached by addSecondRows only when
            // there are more than 12 tokens, and positions 12 and up go into them.
            LinearLayout upperFirstRow = new TestType7DropSpot(getView().getContext());
            TestType7DropSpot upperSecondRow = new TestType7DropSpot(getView().getContext());

            LinearLayout bottomFirstRow = new TestType7DropSpot(getView().getContext());
            TestType7DropSpot bottomSecondRow = new TestType7DropSpot(getView().getContext());

            upperFirstRow.setOrientation(LinearLayout.HORIZONTAL);
            upperFirstRow.setGravity(Gravity.CENTER);
            upperLinearLayout.addView(upperFirstRow);

            bottomFirstRow.setOrientation(LinearLayout.HORIZONTAL);
            bottomFirstRow.setGravity(Gravity.CENTER);
            bottomLinearLayout.addView(bottomFirstRow);

            // More than 12 tokens means two rows of at most 12 boxes, with boxWidth starting its
            // search at 200; otherwise there is one row and the search starts at 100.
            if (letters.size() > 12) {
                boxWidth = boxWidth(12, 200);
                addSecondRows(upperSecondRow, bottomSecondRow);
            } else {
                boxWidth = boxWidth(12, 100);
                int cols = 12;
                // While the box is narrower than gap_normal and cols is still at least the token
                // count, one fewer column is assumed; boxWidth can then stop at a larger value, up
                // to 100.
                while (getResources().getDimension(R.dimen.gap_normal) > boxWidth && cols >= letters.size()) {
                    cols--;
                    boxWidth = boxWidth(cols, 100);
                }
            }
            UiUtils.displayImage(test.getExpression().getImage().getUrl(), expressionImage);
            // The pool starts as all tokens with every special character removed;
            // addHelperCharacter takes the hint letters out later.
            lettersWithoutSpecChar = new ArrayList<>();
            lettersWithoutSpecChar.addAll(letters);
            lettersWithoutSpecChar.removeAll(slices);

            // Despite its name, this flag only makes sure the arrow-positioning layout listener is
            // registered once, for the first pool letter.
            boolean animationDisabled = true;
            // Number of leading pool letters kept unshuffled on the tutorial path: the hint
            // letters at the start plus one, because the hints are still in the list when the
            // shuffle runs.
            int startIndex = 1;
            // The hint count grows with the token count and drops one step when the expression
            // contains special characters. Example: 6 tokens with no special character give two
            // hints at the start and one at the end, with startIndex 3; 6 tokens that include a
            // comma give one hint at each end, with startIndex 2; 3 tokens or fewer get no hints.
            if (letters.size() > 3) {
                if (letters.size() == 4) {
                    if (slices.size() > 0) {
                        helpType = CharaterHelp.NONE;
                    } else {
                        helpType = CharaterHelp.CHARACTER_HELP_1_AT_START;
                        startIndex = 2;
                    }
                } else if (letters.size() == 5) {
                    if (slices.size() > 0) {
                        helpType = CharaterHelp.CHARACTER_HELP_1_AT_START;
                    } else {
                        helpType = CharaterHelp.CHARACTER_HELP_1_AT_START_1_AT_END;
                    }
                    startIndex = 2;
                } else if (letters.size() == 6) {
                    if (slices.size() > 0) {
                        helpType = CharaterHelp.CHARACTER_HELP_1_AT_START_1_AT_END;
                        startIndex = 2;
                    } else {
                        helpType = CharaterHelp.CHARACTER_HELP_2_AT_START_1_AT_END;
                        startIndex = 3;
                    }
                } else if (letters.size() <= 8) {
                    if (slices.size() > 0) {
                        helpType = CharaterHelp.CHARACTER_HELP_2_AT_START_1_AT_END;
                    } else {
                        helpType = CharaterHelp.CHARACTER_HELP_2_AT_START_2_AT_END;
                    }
                    startIndex = 3;
                } else {
                    if (slices.size() > 0) {
                        helpType = CharaterHelp.CHARACTER_HELP_2_AT_START_2_AT_END;
                        startIndex = 3;
                    } else {
                        helpType = CharaterHelp.CHARACTER_HELP_3_AT_START_2_AT_END;
                        startIndex = 4;
                    }
                }
            } else {
                helpType = CharaterHelp.NONE;
            }

            move = AnimationUtils.loadAnimation(getContext(), R.anim.hand_anim_down);
            // On first use in a non-sample lesson, the pointing hand is shown, the fact that it
            // was shown is saved, and only the pool letters after startIndex are shuffled;
            // otherwise the whole pool is shuffled.
            if (lesson != null && !lesson.isSampleLesson() && !app.getSettings().getDragNDropLetterTestCursorShowed()) {
                arrowContainer.startAnimation(move);
                arrowContainer.setVisibility(View.VISIBLE);
                app.getSettings().setDragNDropLetterTestCursorShowed(true);
                Collections.shuffle(lettersWithoutSpecChar.subList(startIndex, lettersWithoutSpecChar.size()));
            } else {
                Collections.shuffle(lettersWithoutSpecChar);
            }

            // i tags each answer slot with its index and position places it in a row; both advance
            // once per token.
            int i = 0;
            int position = 0;
            for (String letter : letters) {
                // The slot and its text view share this one params object, so when a space halves
                // the width, the text view gets the halved width too.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(boxWidth, boxWidth + extraHeight(boxWidth));
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.setMargins((int)getResources().getDimension(R.dimen.gap_mini_half
                        ), (int)getResources().getDimension(R.dimen.gap_mini),(int)getResources().getDimension(R.dimen.gap_mini_half
                ), (int)getResources().getDimension(R.dimen.gap_mini));

                TestType7DropSpot linearLayout = new TestType7DropSpot(getView().getContext());
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setTag(i);
                linearLayout.setGravity(Gravity.CENTER);

                TestType7TextView textView = new TestType7TextView(getContext());
                textView.setLayoutParams(layoutParams);
                textView.setGravity(Gravity.CENTER);

                if (isSpecialChar(letter)) {
                    textView.setText(letter);
                    linearLayout.addView(textView);
                    // A space slot is half as wide as the other slots.
                    if (" ".equals(letter)) {
                        linearLayout.getLayoutParams().width = linearLayout.getLayoutParams().width / 2;
                    }
                    // Special characters are shown already placed on a white box and never become
                    // drop targets.
                    XeropanHelper.setBackground(textView, getResources().getDrawable(R.drawable.test_item_white));
                } else {
                    // A text view is created for every token, but only hints are added to their
                    // slot; a slot the user has to fill stays without children.
                    XeropanHelper.setBackground(linearLayout, getResources().getDrawable(R.drawable.test_item_grey));
                    textView.setBackground(getResources().getDrawable(R.drawable.test_border));
                    // Hint positions count all tokens, special characters included, and the end
                    // hints are measured back from the last token.
                    if (helpType.equals(CharaterHelp.CHARACTER_HELP_1_AT_START) && position == 0) {
                        addHelperCharacter(textView, linearLayout, letter, onClickListener);
                    } else if (helpType.equals(CharaterHelp.CHARACTER_HELP_1_AT_START_1_AT_END)
                            && (position == 0 || position == letters.size() - 1)) {
                        addHelperCharacter(textView, linearLayout, letter, onClickListener);
                    } else if (helpType.equals(CharaterHelp.CHARACTER_HELP_2_AT_START_1_AT_END)
                            && (position == 0 || position == 1 || position == letters.size() - 1)) {
                        addHelperCharacter(textView, linearLayout, letter, onClickListener);
                    } else if (helpType.equals(CharaterHelp.CHARACTER_HELP_2_AT_START_2_AT_END)
                            && (position == 0 || position == 1 || position == letters.size() - 2 || position == letters.size() - 1)) {
                        addHelperCharacter(textView, linearLayout, letter, onClickListener);
                    } else if (helpType.equals(CharaterHelp.CHARACTER_HELP_3_AT_START_2_AT_END)
                            && (position == 0 || position == 1 || position == 2 || position == letters.size() - 2 || position == letters.size() - 1)) {
                        addHelperCharacter(textView, linearLayout, letter, onClickListener);
                    } else {
                        // Empty slot the user has to fill
                        if (tutorialLetter.isEmpty()) {
                            // The tutorial arrow points at the letter of the first empty answer
                            // slot.
                            tutorialLetter = letter;
                        }
                        // Only empty answer slots join dropSpots, and with them the pool slots.
                        dropSpots.add(linearLayout);
                    }
                }

                // Tokens 0 to 11 fill the first row and any later tokens go into the second row.
                if (position < 12) {
                    upperFirstRow.addView(linearLayout);
                } else {
                    upperSecondRow.addView(linearLayout);
                }
                position++;
                i++;
            }
            // Runs after the answer area is built, because it reads the pre-filled slots to see
            // what the current pool order would spell.
            smartShuffle();
            int j = 0;
            // Each pool letter gets its own grey slot, which serves both as a drop target in
            // dropSpots and as the letter's starting slot.
            for (String letter : lettersWithoutSpecChar) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(boxWidth, extraHeight(boxWidth) + boxWidth);
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.setMargins((int)getResources().getDimension(R.dimen.gap_mini_half
                ), (int)getResources().getDimension(R.dimen.gap_mini),(int)getResources().getDimension(R.dimen.gap_mini_half
                ), (int)getResources().getDimension(R.dimen.gap_mini));

                TestType7TextView textView = new TestType7TextView(getContext());
                textView.setLayoutParams(layoutParams);
                textView.setText(letter);

                TestType7DropSpot linearLayout = new TestType7DropSpot(getView().getContext());
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setGravity(Gravity.CENTER);
                XeropanHelper.setBackground(linearLayout, getResources().getDrawable(R.drawable.test_item_grey));
                linearLayout.addView(textView);
                dropSpots.add(linearLayout);
                dragItems.add(textView);
                if (animationDisabled) {
                    animationDisabled = false;
                    // After the first layout pass, the listener removes itself and places the hand
                    // arrow over the tutorial letter's pool box, sized two boxes wide and two box
                    // heights tall.
                    bottomLinearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            XActivity.removeOnGlobalLayoutListener(bottomLinearLayout, this);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrowContainer.getLayoutParams();
                            // Full box height plus the top and bottom margins of one box.
                            int xMargin = (boxWidth + extraHeight(boxWidth)) + (int) getResources().getDimension(R.dimen.gap_mini) * 2;
                            int tutorialPosition = getTutorialLetterPosition();
                            // tutorialPosition / 12 picks the pool row and tutorialPosition % 12
                            // picks the column. Example: with a box of 80, gap_mini_half g and the
                            // letter at x 200, left = 200 - 40 + 16 + g.
                            int left = (int) (((ViewGroup) bottomLinearLayout.getChildAt(tutorialPosition / 12)).getChildAt(tutorialPosition % 12).getX()) - boxWidth / 2 + ((int) (boxWidth * 0.2) + (int) getResources().getDimension(R.dimen.gap_mini_half));
                            // Top is the height of everything above the pool plus (poolHeight -
                            // xMargin) / 2 + xMargin / 2, which comes to about half the pool
                            // height; for example, a pool of 300 and an xMargin of 130 give 85 +
                            // 65 = 150.
                            layoutParams.setMargins(left,
                                    container.getHeight() + testDescription.getHeight() + upperLinearLayout.getHeight() + (bottomLinearLayout.getHeight() - xMargin) / 2 + xMargin / 2, 0, 0);
                            arrowContainer.setLayoutParams(layoutParams);
                            arrowContainer.getLayoutParams().width = boxWidth * 2;
                            arrowContainer.getLayoutParams().height = (boxWidth + extraHeight(boxWidth)) * 2;
                            arrowContainer.requestLayout();
                        }
                    });
                }
                if (j < 12) {
                    bottomFirstRow.addView(linearLayout);
                } else {
                    bottomSecondRow.addView(linearLayout);
                }
                j++;
            }
        }
        // Read after building; crossAnimation uses it when the system nav bar is hidden.
        systemBottomNavBarHeight = UiUtils.getSystemBottomNavBarHeight(getActivity());
        afterView = true;
        // The checker stays disabled until isResolved finds every answer slot filled.
        checker.upAnim(false);
        checker.disableCheck();
    }

    /**
     * Returns the index in dragItems of the first pool letter whose text equals tutorialLetter, or
     * 0 when none matches, so the arrow then points at the first pool box.
     */
    private int getTutorialLetterPosition() {
        int result = 0;
        for (int i = 0; i < dragItems.size(); i++) {
            if (dragItems.get(i).getText().equals(tutorialLetter)) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Tries reduce, reduce - 10, reduce - 20 and so on, and returns the first of these values for
     * which the screen width divided by (value + 10) is at least length. The returned value
     * itself, not the quotient, becomes the box size. Example: width 1080, length 12, reduce 100:
     * 1080/110 = 9 and 1080/100 = 10 are both below 12, while 1080/90 = 12 is not, so 80 is
     * returned.
     */
    private int boxWidth(int length, int reduce) {
        int boxWidth = (UiUtils.getWidth(getView().getContext())) / (reduce + 10);
        if (boxWidth < length) {
            reduce = reduce - 10;
            reduce = boxWidth(length, reduce);
        }
        return reduce;
    }

    /**
     * Extra box height, 35 percent of the box width rounded; for example, a width of 80 gives 28,
     * so boxes are 80 by 108.
     */
    private int extraHeight(int boxWidth) {
        return Math.round(boxWidth * 0.35f);
    }

    /**
     * Attaches the drag and touch listeners when the page becomes visible with its views built and
     * the test unsolved. Otherwise, once the views are built and the fragment is added, it
     * detaches them, so hidden or solved pages ignore input.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && afterView && !isSolved()) {
            setDragAndDropListeners();
        } else if (afterView && isAdded()) {
            removeDragAndDropListeners();
        }
    }

    /**
     * Splits the expression into one-character tokens, except that a straight or curly apostrophe
     * is held back and prefixed to the next character; for example, "don't" gives d, o, n, 't. An
     * apostrophe at the very end is appended to the previous token as a straight apostrophe, so
     * "dogs'" gives d, o, g, s'.
     */
    private List<String> getLetters() {
        List<String> letters = new ArrayList<>();
        char[] chars = test.getExpression().getExpression().toCharArray();
        Character apostrophe = null;

        for (int i = 0; i < chars.length; i++) {
            if (chars[i] != '\'' && chars[i] != '’') {
                String letter;
                if (apostrophe != null) {
                    letter = apostrophe.toString() + chars[i];
                    apostrophe = null;
                } else {
                    letter = "" + chars[i];
                }
                letters.add(letter);
            } else {
                apostrophe = chars[i];
                if (i == chars.length - 1) {
                    letters.set(letters.size() - 1, letters.get(letters.size() - 1) + "'");
                    apostrophe = null;
                }
            }
        }
        return letters;
    }

    /**
     * Stores the test; it must be set before initMain runs, which otherwise builds nothing.
     */
    public void bind(TestDTO test) {
        this.test = test;
    }

    @Override
    protected boolean hasTranslation() {
        return true;
    }

    /**
     * Tears the fragment down: clears the checker, the correction view and the description,
     * empties dropSpots and sets it to null, detaches drag listeners from the row views, and
     * removes all row and root children.
     */
    @Override
    public void clear() {
        super.clear();
        if (checker != null) {
            checker.clear();
        }

        if (testCorrectionView != null) {
            testCorrectionView.clear();
            testCorrectionView = null;
        }

        if (dropSpots != null) {
            dropSpots.clear();
            dropSpots = null;
        }

        if (upperLinearLayout != null) {
            for (int i = 0; i < upperLinearLayout.getChildCount(); i++) {
                // Only the row views are visited here; the slot views are dropped by
                // removeAllViews.
                upperLinearLayout.getChildAt(i).setOnDragListener(null);
            }
            upperLinearLayout.removeAllViews();
        }
        if (bottomLinearLayout != null) {
            for (int i = 0; i < bottomLinearLayout.getChildCount(); i++) {
                bottomLinearLayout.getChildAt(i).setOnDragListener(null);
            }
            bottomLinearLayout.removeAllViews();
        }

        if (testDescription != null) {
            testDescription.clear();
            testDescription = null;
        }
        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }
        shuffleCount = 0;

        // Reflection sets every public field of the runtime class to null, inherited public fields
        // included; the first field that throws ends the loop, and the exception is ignored.
        try {
            Field[] fields = this.getClass().getFields();
            for (Field field : fields) {
                field.set(this, null);
            }
        } catch (Exception ignored) {
        }
        System.gc();
    }

    /**
     * Runs only when every answer slot is filled. It joins the slot letters row by row into
     * finalResult, strips their touch and click listeners, sizes the result box, and fades the
     * answer area out and the result in. Only after that does it decide correct or wrong, fire the
     * events, style the box and save the result.
     */
    @Click(R.id.check)
    public void checkCurrentTest() {
        if (isResolved()) {
            // Blocks a second check while the fade animations run.
            check.setClickable(false);
            String testResult = "";
            for (int i = 0; i < upperLinearLayout.getChildCount(); i++) {
                LinearLayout ll = (LinearLayout) upperLinearLayout.getChildAt(i);
                int size = ll.getChildCount();
                for (int j = 0; j < size; j++) {
                    String character = ((TestType7TextView) ((TestType7DropSpot) ll.getChildAt(j)).getChildAt(0)).getText().toString();
                    testResult += character;
                    ((LinearLayout) ll.getChildAt(j)).getChildAt(0).setOnTouchListener(null);
                    ((LinearLayout) ll.getChildAt(j)).getChildAt(0).setOnClickListener(null);
                }
            }

            // width sums the measured widths of the first answer row's slots, and height takes the
            // last slot's height; the box is 80 percent of that width, so ten slots of 80 px give
            // 800 and a 640 px box.
            int width = 0;
            int height = 0;

            for (int i = 0; i < ((TestType7DropSpot) upperLinearLayout.getChildAt(0)).getChildCount(); i++) {
                width += ((TestType7DropSpot) upperLinearLayout.getChildAt(0)).getChildAt(i).getMeasuredWidth();
                height = ((TestType7DropSpot) upperLinearLayout.getChildAt(0)).getChildAt(i).getMeasuredHeight();
            }

            finalResult = testResult;

            int actualWidth = (int) (width * 0.8f);
            resultText.getLayoutParams().width = actualWidth;
            resultText.getLayoutParams().height = height;
            resultBoxOriginalWidth = actualWidth;

            // Exceptions from setting the factory are printed and ignored.
            try {
                resultText.setFactory(this::createItemView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            resultText.setInAnimation(this.getContext(), R.anim.image_fade_switcher_in);
            resultText.setOutAnimation(this.getContext(), R.anim.image_fade_switcher_out);
            resultText.setText(testResult);
            AnimationHelper.alphaFadeOutAnimation(upperLinearLayout, 300, () -> {
                AnimationHelper.alphaFadeInAnimation(resultContainer, 300, () -> {
                    // The correct branch runs inside the fade-in callback, so the status, the
                    // audio and the saved result come after both 300 ms fades.
                    if (isCorrect()) {
                        ServiceBus.triggerEvent(new CurrentTestCheckedEvent(test, true));
                        // Set checker button
                        checker.setCheckerToShowNext();

                        // Set correct background
                        AnimationHelper.drawableChangeAnim(getResultTextView(), getResources().getDrawable(R.drawable.test_item_correct));

                        ((TestType7TextView) getResultTextView().getCurrentView()).setTextColor(getResources().getColor(R.color.white));
                        setStatus(TestStatus.CORRECT);

                        // The correct-answer audio starts 500 ms later, and only if the expression
                        // has audio and audio was not stopped in the meantime.
                        new Handler().postDelayed(() -> {
                            // Play correct audio
                            if (test.getExpression().getAudio() != null && !audioStopped) {
                                playCorrectAudio();
                            }
                        }, 500);

                        // Save own test result
                        addTestResult(true, test.getExpression().getId());

                        testCorrectionView.
                                bindForTestType7(test, CorrectionPopUpHelper.buildCorrectAnswerWithTranlation(test), true, getRightAnswerTitle());
                        showCorrectAnswerView();
                    } else {
                        // A wrong answer fires both the checked event and WrongAnswerSelected, and
                        // leaves the status at INCORRECT_NO_FIXED until showCorrectAnswer runs.
                        ServiceBus.triggerEvent(new CurrentTestCheckedEvent(test, false));
                        ServiceBus.triggerEvent(new WrongAnswerSelected(test));
                        // Set checker button
                        checker.setCheckerToShowNext();

                        // Set incorrect background
                        AnimationHelper.drawableChangeAnim(getResultTextView(), getResources().getDrawable(R.drawable.test_item_incorrect));

                        ((TestType7TextView) getResultTextView().getCurrentView()).setTextColor(getResources().getColor(R.color.white));
                        setStatus(TestStatus.INCORRECT_NO_FIXED);

                        // Save own test result
                        addTestResult(false, test.getExpression().getId());
                    }
                });
            });

            // The motivation controller and setSolved run right away, before the animation
            // callbacks decide the colours.
            if (testMotivationController != null) {
                testMotivationController.handleAnswer(testHelpContainer, this, isCorrect());
            }
            setSolved(true);
        }
    }

    protected boolean isCorrect() {
        return finalResult.replace("l", "I").equals(test.getExpression().getExpression().replace("l", "I"));
    }

    /**
     * Factory view for the result switcher: a letter view with no background that fills the box
     * and centres its text.
     */
    private View createItemView() {
        TestType7TextView view = new TestType7TextView(getContext());
        view.clearBackground();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        view.setLayoutParams(layoutParams);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(layoutParams);

        return view;
    }


    /**
     * Only turns platform drag off; touches still reach MyTouchListener, which then moves letters
     * through the fallback.
     */
    @Override
    protected void disableTouch() {
        dragAndDropEnabled = false;
    }

    /**
     * Re-enables platform drag only up to Android 9, matching initMain; above that, the fallback
     * stays in use.
     */
    @Override
    protected void enableTouch() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk <= Build.VERSION_CODES.P) {
            dragAndDropEnabled = true;
        } else {
            dragAndDropEnabled = false;
        }
    }

    /**
     * Preloads the expression audio, when there is any, so playCorrectAudio can play it after a
     * correct answer.
     */
    public void loadAudio() {
        if (test.getExpression() != null && test.getExpression().getAudio() != null) {
            getAudioManager().loadAudio(test.getExpression().getAudio());
        }
    }

    /**
     * Plays only when audio autoplay is enabled.
     */
    public void playCorrectAudio() {
        if (isAutoPlayEnabled()) {
            getAudioManager().play(test.getExpression().getAudio(), null);
        }
    }

    @Click(R.id.nextClickedButton)
    public void nextClicked() {
        doOnNextButtonClick();
    }

    /**
     * The result switcher is read as the first child of resultContainer; checkCurrentTest and
     * translate style its current view.
     */
    protected TextSwitcher getResultTextView() {
        return (TextSwitcher) resultContainer.getChildAt(0);
    }

    /**
     * The nine characters treated as special are comma, full stop, hyphen, both parentheses,
     * slash, exclamation mark, question mark and space.
     */
    private boolean isSpecialChar(String character) {
        return character.equals(",") || character.equals(".") || character.equals("-") || character.equals("(") ||
                character.equals(")") || character.equals("/") || character.equals("!") || character.equals("?") || character.equals(" ");
    }

    /**
     * Each crossAnimation start counts as one interaction.
     */
    private void startInteraction() {
        interactionCount++;
        Log.d(TAG, "start");
    }

    /**
     * Never lets the count drop below zero, then resyncs the booked flags, which takes effect only
     * once no animation remains.
     */
    private synchronized void endInteraction() {
        if (interactionCount > 0) {
            interactionCount--;
        }

        refreshBookedViews();
        Log.d(TAG, "end, interactions: " + interactionCount);
    }

    /**
     * One shared MyDragListener watches the first row of each area, and the second row if present,
     * so drops that miss a slot still arrive. Every slot in dropSpots gets its own MyDragListener
     * and every pool letter gets a MyTouchListener; pre-filled slots and hints get neither.
     */
    public void setDragAndDropListeners() {
        MyDragListener listener = new MyDragListener();
        upperLinearLayout.getChildAt(0).setOnDragListener(listener);
        if (upperLinearLayout.getChildCount() > 1) {
            upperLinearLayout.getChildAt(1).setOnDragListener(listener);
        }

        bottomLinearLayout.getChildAt(0).setOnDragListener(listener);
        if (bottomLinearLayout.getChildCount() > 1) {
            bottomLinearLayout.getChildAt(1).setOnDragListener(listener);
        }

        for (LinearLayout l : dropSpots) {
            l.setOnDragListener(new MyDragListener());
        }

        for (TestType7TextView v : dragItems) {
            v.setOnTouchListener(new MyTouchListener());
        }
    }

    /**
     * Mirrors setDragAndDropListeners, but checks the areas and their child counts first, so it
     * also runs before the rows exist.
     */
    public void removeDragAndDropListeners() {
        if (null != upperLinearLayout && upperLinearLayout.getChildCount() != 0) {
            upperLinearLayout.getChildAt(0).setOnDragListener(null);
            if (upperLinearLayout.getChildCount() > 1) {
                upperLinearLayout.getChildAt(1).setOnDragListener(null);
            }
        }

        if (null != bottomLinearLayout && bottomLinearLayout.getChildCount() != 0) {
            bottomLinearLayout.getChildAt(0).setOnDragListener(null);
            if (bottomLinearLayout.getChildCount() > 1) {
                bottomLinearLayout.getChildAt(1).setOnDragListener(null);
            }
        }

        for (LinearLayout l : dropSpots) {
            l.setOnDragListener(null);
        }

        for (TestType7TextView v : dragItems) {
            v.setOnTouchListener(null);
        }
    }

    /**
     * Names how many hint letters initMain places in advance at the start and at the end of the
     * answer row.
     */
    enum CharaterHelp {
        NONE, CHARACTER_HELP_1_AT_START, CHARACTER_HELP_1_AT_START_1_AT_END, CHARACTER_HELP_2_AT_START_1_AT_END, CHARACTER_HELP_2_AT_START_2_AT_END, CHARACTER_HELP_3_AT_START_2_AT_END, CHARATER_HELP, CHARATER_HELP_PLUS_2_RANDOM, CHARATER_HELP_PLUS_3_RANDOM
    }

    /**
     * Attaches the second row to both areas; it is called only for more than 12 tokens, so answer
     * positions and pool indices 12 and up have a row to go into.
     */
    public void addSecondRows(TestType7DropSpot upperSecondRow, TestType7DropSpot bottomSecondRow) {
        upperSecondRow.setOrientation(LinearLayout.HORIZONTAL);
        upperSecondRow.setGravity(Gravity.CENTER);
        upperLinearLayout.addView(upperSecondRow);

        bottomSecondRow.setOrientation(LinearLayout.HORIZONTAL);
        bottomSecondRow.setGravity(Gravity.CENTER);
        bottomLinearLayout.addView(bottomSecondRow);
    }

    /**
     * Fills an answer slot with a hint: the letter is shown, marked as a helper so the fallback
     * refuses drops onto it, and made to shake when tapped. One equal letter is then taken out of
     * the pool list.
     */
    private void addHelperCharacter(TestType7TextView textView, TestType7DropSpot linearLayout, String letter, View.OnClickListener onClickListener) {
        textView.setText(letter);
        linearLayout.addView(textView);
        XeropanHelper.setBackground(linearLayout, getResources().getDrawable(R.drawable.test_item_grey));
        textView.setOnClickListener(onClickListener);
        textView.setHelperChar(true);
        // List.remove takes the first equal entry. End hints are removed after the shuffle, so
        // that entry may sit anywhere in the pool.
        lettersWithoutSpecChar.remove(letter);
    }

    /**
     * Builds the flying copy used by crossAnimation: a bordered box of the given size holding a
     * letter view with the same text.
     */
    public View createWordView(final int width, final int height, final String text) {
        LinearLayout linearLayout = new LinearLayout(getView().getContext());

        final LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(width, height);
        linearLayout.setLayoutParams(relativeParams);
        linearLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.test_border));
        linearLayout.setGravity(Gravity.CENTER);

        TextView textView = new TestType7TextView(getContext());
        textView.setLayoutParams(relativeParams);
        textView.setText(text);

        linearLayout.addView(textView);
        return linearLayout;
    }

    /**
     * Flies a copy of the letter from its slot to dropSpot over 150 ms inside the animLayout
     * overlay, then moves the real view into dropSpot. The booking moves at the start, so later
     * taps pick other slots, and interactionCount keeps refreshBookedViews from undoing that until
     * the end.
     */
    public void crossAnimation(View view, final LinearLayout dropSpot) {
        final ViewGroup root = animLayout;
        // Vertical offset between window and overlay coordinates: the notch height when the
        // display has a notch, replaced by the cached nav bar height whenever the system nav bar
        // is not visible.
        int navBarHeight = 0;
        if (UiUtils.hasNotch(getActivity())) {
            navBarHeight = UiUtils.getNotchHeight(getActivity());
        }
        if (!UiUtils.getSystemBottomNavBarVisibility(getActivity())) {
            navBarHeight = systemBottomNavBarHeight;
        }
        int[] take = new int[2];
        int[] give = new int[2];

        dropSpot.getLocationInWindow(give);
        view.getLocationInWindow(take);

        final LinearLayout animatedView = (LinearLayout) createWordView(view.getWidth(), view.getHeight(), ((TestType7TextView) view).getText().toString());
        // The start y converts the window y into overlay coordinates by subtracting the part of
        // the screen height the overlay does not cover, and the offset; for example, window y
        // 1500, screen 2000, overlay 1800 and offset 0 give 1300.
        animatedView.setTranslationY(take[1] - (UiUtils.getHeight(getView().getContext()) - root.getMeasuredHeight()) - navBarHeight);
        animatedView.setTranslationX(take[0]);

        int x = give[0];
        // The target y uses the slot's summed tops up to the root view, with the same conversion;
        // the target x uses the slot's window x directly.
        int y = getRelativeTop(dropSpot) - (UiUtils.getHeight(getView().getContext()) - root.getMeasuredHeight()) - navBarHeight;
        Log.d("TEST_7", "from " + animatedView.getTranslationX() + " x " + animatedView.getTranslationY());
        Log.d("TEST_7", "to " + x + " x " + y);
        root.addView(animatedView);

        animatedView.animate()
                .translationX(x)
                .translationY(y)
                .setDuration(150)
                .setListener(new Animator.AnimatorListener() {
                    // At the start, the real letter is hidden, further drag and move input is
                    // ignored, the source slot is unbooked and the target slot is booked.
                    @Override
                    public void onAnimationStart(Animator animation) {
                        startInteraction();
                        view.setVisibility(View.INVISIBLE);
                        isPlayingAnim = true;
                        if (view.getParent() != null) {
                            ((TestType7DropSpot) view.getParent()).setBooked(false);
                        }
                        ((TestType7DropSpot) dropSpot).setBooked(true);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // This refresh does nothing while interactionCount still counts this
                        // animation; the refresh inside endInteraction does the work.
                        refreshBookedViews();
                        // Remove animatedView
                        root.removeView(animatedView);
                        // Set original view visible
                        view.setVisibility(View.VISIBLE);
                        // Add to the dropSpot
                        ((LinearLayout) view.getParent()).removeView(view);
                        dropSpot.addView(view);
                        dropAnim = false;
                        // Touch-up removed the letter's touch listener, so a fresh one is attached
                        // once the letter has landed; isResolved then updates the checker.
                        view.setOnTouchListener(new MyTouchListener());
                        isResolved();
                        isPlayingAnim = false;
                        endInteraction();
                    }

                    // A cancelled animation lands the letter in dropSpot the same way, moving the
                    // booking explicitly.
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        refreshBookedViews();
                        // Remove animatedView
                        root.removeView(animatedView);
                        // Set original view visible
                        view.setVisibility(View.VISIBLE);
                        // Add to the dropSpot
                        ((TestType7DropSpot) view.getParent()).setBooked(false);
                        ((LinearLayout) view.getParent()).removeView(view);
                        ((TestType7DropSpot) dropSpot).setBooked(true);
                        dropSpot.addView(view);
                        dropAnim = false;
                        isResolved();
                        isPlayingAnim = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
    }

    /**
     * Sums getTop of the view and of each ancestor until the parent is the root view. Example: a
     * slot at top 10, in a row at top 0, inside an area at top 300, gives 310 plus the tops of any
     * higher ancestors.
     */
    private int getRelativeTop(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    /**
     * Checks every slot of every answer row. Any empty slot disables the checker and makes the
     * result false; otherwise the checker is enabled, so the check button follows the board after
     * each move.
     */
    public boolean isResolved() {
        boolean resolved = true;
        for (int i = 0; i < upperLinearLayout.getChildCount(); i++) {
            for (int j = 0; j < ((TestType7DropSpot) upperLinearLayout.getChildAt(i)).getChildCount(); j++) {
                if (((TestType7DropSpot) ((LinearLayout) upperLinearLayout.getChildAt(i)).getChildAt(j)).getChildCount() == 0) {
                    checker.disableCheck();
                    resolved = false;
                }
            }
        }
        if (resolved) {
            checker.enableCheck();
        }
        return resolved;
    }


    /**
     * Simulates the answer row as if the pool letters were placed in their current order, with
     * pre-filled slots keeping their text, and reshuffles when that would spell the expression.
     * Example: for "cat", which has no hints, a pool shuffled back to c, a, t is shuffled again.
     */
    private void smartShuffle() {
        boolean shuffleAgain = false;
        // A single token cannot be reordered, and the limit ends the recursion for words such as
        // "aaa", where every order spells the answer.
        if (getLetters().size() <= 1 || shuffleCount >= SHUFFLE_LIMIT) {
            return;
        }

        StringBuilder correctSentenceBuilder = new StringBuilder();
        // getLetters re-splits the expression on each call, so the correct sentence is built from
        // fresh tokens.
        for (int k = 0; k < getLetters().size(); k++) {
            correctSentenceBuilder.append(getLetters().get(k));
        }
        String correctSentence = correctSentenceBuilder.toString();
        StringBuilder sentenceBuilderFromUpper = new StringBuilder();
        int ll1Count = upperLinearLayout.getChildCount();
        int j=0;
        for (int i = 0; i < ll1Count; i++) {
            // Only TestType7DropSpot children count, and each answer row's slots are read in
            // order.
            if(upperLinearLayout.getChildAt(i) instanceof TestType7DropSpot) {
                TestType7DropSpot ll1 = (TestType7DropSpot) upperLinearLayout.getChildAt(i);
                int childAtTestType7DropSpot = ll1.getChildCount();
                for (int d = 0; d < childAtTestType7DropSpot; d++) {

                    if (ll1.getChildAt(d) instanceof TestType7DropSpot) {
                        LinearLayout layout = (TestType7DropSpot) ll1.getChildAt(d);
                        // A slot holding a letter view (a special character or a hint) contributes
                        // its text; an empty slot takes the next pool letter, and j counts how
                        // many pool letters have been used.
                        if (layout.getChildAt(0) != null && layout.getChildAt(0) instanceof TestType7TextView) {
                            sentenceBuilderFromUpper.append(((TestType7TextView)layout.getChildAt(0)).getText().toString());
                        } else {
                            // Running out of pool letters ends the shuffling by raising
                            // shuffleCount to the limit.
                            try {
                                sentenceBuilderFromUpper.append(lettersWithoutSpecChar.get(j));
                                j=j+1;
                            } catch (Exception e) {
                                shuffleCount = SHUFFLE_LIMIT;
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        String upperLayoutSentence = sentenceBuilderFromUpper.toString();
        if (correctSentence.equals(upperLayoutSentence)) {
            Collections.shuffle(lettersWithoutSpecChar);
            shuffleCount += 1;
            shuffleAgain = true;
        }

        if (shuffleAgain) {
            smartShuffle();
        }
    }

    /**
     * Once no animation is running, sets each slot's booked flag to whether the slot holds a view,
     * which clears reservations left behind by drags and cancelled moves.
     */
    private void refreshBookedViews() {
        if(interactionCount == 0) {
            Log.d(TAG, "check");
            for (TestType7DropSpot e : dropSpots) {
                if (e.getChildCount() == 0) {
                    e.setBooked(false);
                } else {
                    if(e.getChildCount() > 1) {
                        Log.d("TestType7Bug", "MEGBASZÓDOTT");
                        e.setBooked(true);
                    } else {
                        e.setBooked(true);
                    }
                }
            }
        }
    }


    /**
     * Handles platform drag events for one slot or row view. Its fields are per instance: the slot
     * the letter started in, the last slots entered and exited, and whether this view received the
     * drop. All of them are reset at drag end.
     */
    class MyDragListener implements View.OnDragListener {
        TestType7DropSpot currentLinearLayout;
        TestType7DropSpot lastLinearLayout;
        TestType7DropSpot startLinearLayout;
        View moveItem;

        boolean wasDrop = false;

        @Override
        public synchronized boolean onDrag(View v, DragEvent event) {
            // Any drag event during a crossAnimation is consumed without effect.
            if (v == null) {
                return false;
            }
            if (isPlayingAnim) {
                return true;
            }
            View view = (View) event.getLocalState();

            // Without the dragged view, or once it is detached, every event except drag end is
            // refused; returning false from drag start makes the platform skip this view for the
            // rest of that drag.
            if (view == null || (view.getParent() == null && event.getAction() != DragEvent.ACTION_DRAG_ENDED))
                return false;

            final int action = event.getAction();
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    isRun = true;
                    XLog.i("TEST7", "ACTION_DRAG_STARTED");
                    // Each listening view records the dragged letter's slot at drag start.
                    startLinearLayout = (TestType7DropSpot) view.getParent();
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    XLog.i("TEST7", "ACTION_DRAG_ENTERED");

                    currentLinearLayout = (TestType7DropSpot) v;
                    // Entering a filled answer slot that is not a row view displaces its letter.
                    // The dragged letter is removed from the last slot exited, or from its start
                    // slot when the last one was a row, and the displaced letter goes into that
                    // slot if it is now empty, otherwise into the pool through findSpotForView.
                    if (v != bottomLinearLayout.getChildAt(0) && v != upperLinearLayout.getChildAt(0) && v != upperLinearLayout.getChildAt(1) && ((LinearLayout) v).getChildCount() > 0) {
                        if (v.getParent().getParent() == upperLinearLayout) {
                            if (lastLinearLayout == null) {
                                lastLinearLayout = currentLinearLayout;
                            }
                            if (currentLinearLayout != lastLinearLayout && lastLinearLayout != upperLinearLayout.getChildAt(0) && lastLinearLayout != upperLinearLayout.getChildAt(1) && lastLinearLayout != bottomLinearLayout.getChildAt(0)) {
                                lastLinearLayout.setBooked(false);
                                lastLinearLayout.removeView(view);
                                moveItem = currentLinearLayout.getChildAt(0);
                                currentLinearLayout.setBooked(false);
                                currentLinearLayout.removeView(moveItem);
                                if (lastLinearLayout.getChildCount() > 0) {
                                    findSpotForView(moveItem);
                                } else {
                                    lastLinearLayout.setBooked(true);
                                    lastLinearLayout.addView(moveItem);
                                }
                            } else {
                                if (currentLinearLayout != lastLinearLayout && (lastLinearLayout == upperLinearLayout.getChildAt(0) || lastLinearLayout == upperLinearLayout.getChildAt(1) || lastLinearLayout == bottomLinearLayout.getChildAt(0))) {
                                    Log.i("TEST7", "VISSZAPAKOLGATÁS");
                                    moveItem = currentLinearLayout.getChildAt(0);
                                    startLinearLayout.setBooked(false);
                                    startLinearLayout.removeView(view);
                                    currentLinearLayout.setBooked(false);
                                    currentLinearLayout.removeView(moveItem);
                                    if (startLinearLayout.getChildCount() > 0) {
                                        findSpotForView(moveItem);
                                    } else {
                                        startLinearLayout.setBooked(true);
                                        startLinearLayout.addView(moveItem);
                                    }
                                }
                            }
                        }
                    }
                    break;

                case DragEvent.ACTION_DRAG_EXITED:
                    XLog.i("TEST7", "ACTION_DRAG_EXITED");
                    // Remembers the view just left, for the displacement logic on the next enter.
                    lastLinearLayout = (TestType7DropSpot) v;
                    break;
                case DragEvent.ACTION_DROP:
                    XLog.i("TEST7", "ACTION_DROP");
                    wasDrop = true;
                    // Drops on a row background send the letter back to the first empty slot of
                    // the pool's first row.
                    if (v == upperLinearLayout.getChildAt(0) || v == upperLinearLayout.getChildAt(1) || v == bottomLinearLayout.getChildAt(0)) {
                        Log.i("TEST7", "VISSZA");
                        view.setVisibility(View.VISIBLE);
                        for (int i = 0; i < ((LinearLayout) bottomLinearLayout.getChildAt(0)).getChildCount(); i++) {
                            if (((TestType7DropSpot) ((LinearLayout) bottomLinearLayout.getChildAt(0)).getChildAt(i)).getChildCount() == 0) {
                                if (startLinearLayout != null) {
                                    startLinearLayout.setBooked(false);
                                    startLinearLayout.removeView(view);
                                }
                                if (view.getParent() != null) {
                                    ((TestType7DropSpot) view.getParent()).removeView(view);
                                }
                                ((TestType7DropSpot) ((LinearLayout) bottomLinearLayout.getChildAt(0)).getChildAt(i)).setBooked(true);
                                ((TestType7DropSpot) (((LinearLayout) bottomLinearLayout.getChildAt(0)).getChildAt(i))).addView(view);

                                break;
                            }
                        }
                    } else if (startLinearLayout == v) {
                        // Dropping a letter back on its own slot acts like a tap and moves it to
                        // the other area through dropUpDown.
                        Log.i("TEST7", "MOST KELL FELPAKOLNI VAGY LE");
                        dropUpDown(view, v);
                    } else if (((LinearLayout) v).getChildCount() > 0 || ((TestType7DropSpot) v).isBooked()) {
                        // A filled or reserved slot rejects the drop, and the letter stays where
                        // it was.
                        Log.i("TEST7", "VISSZA MERT NEM ÜRES");
                    } else {
                        // An empty slot takes the letter: the start slot is unbooked, and the
                        // target, which is this view as recorded on enter, is booked.
                        if (startLinearLayout != null) {
                            startLinearLayout.setBooked(false);
                            startLinearLayout.removeView(view);
                        }
                        if (currentLinearLayout != null) {
                            currentLinearLayout.setBooked(true);

                            if (view.getParent() != null) {
                                ((TestType7DropSpot) view.getParent()).removeView(view);
                            }
                            currentLinearLayout.addView(view);
                        }
                    }
                    view.setVisibility(View.VISIBLE);
                    isResolved();
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    XLog.i("TEST7", "ACTION_DRAG_ENDED");
                    // Every listening view receives drag end. Those that saw no drop restore the
                    // letter, unless it still has a slot while dropAnim is set, and a letter left
                    // without a parent goes to the pool.
                    if (!wasDrop) {
                        if (view.getParent() != null && dropAnim) {
                            XLog.i("TEST7", "ACTION_DRAG_ENDED - volt drop és anim is");
                        } else {
                            view.setVisibility(View.VISIBLE);

                            if (view.getParent() == null) {
                                findSpotForView(view);
                            }

                            XLog.i("TEST7", "ACTION_DRAG_ENDED volt drop ");
                        }
                    }
                    currentLinearLayout = null;
                    lastLinearLayout = null;
                    startLinearLayout = null;
                    // Clearing isRun lets the next touch-down start a new move.
                    isRun = false;
                    wasDrop = false;
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Moves the view into the first empty slot of the pool's first row and unbooks its old slot.
     * Only that row is searched, and if it has no empty slot the view is left where it is.
     */
    public synchronized void findSpotForView(View view) {
        // Put the view into the first empty spot of the bottom row
        for (int i = 0; i < ((LinearLayout) bottomLinearLayout.getChildAt(0)).getChildCount(); i++) {
            if (((TestType7DropSpot) ((LinearLayout) bottomLinearLayout.getChildAt(0)).getChildAt(i)).getChildCount() == 0) {
                if (view.getParent() != null) {
                    ((TestType7DropSpot) view.getParent()).setBooked(false);
                    ((TestType7DropSpot) view.getParent()).removeView(view);
                }

                ((TestType7DropSpot) ((LinearLayout) bottomLinearLayout.getChildAt(0)).getChildAt(i)).setBooked(true);
                ((TestType7DropSpot) (((LinearLayout) bottomLinearLayout.getChildAt(0)).getChildAt(i))).addView(view);
                break;
            }
        }
    }

    /**
     * Shows the correction with the wrong-answer title and marks the test as fixed.
     */
    @Override
    @UiThread
    public void showCorrectAnswer() {
        testCorrectionView.
                bindForTestType7(test, CorrectionPopUpHelper.buildCorrectAnswerWithTranlation(test), false, getWrongAnswerTitle());
        showCorrectAnswerView();
        setStatus(TestStatus.INCORRECT_FIXED);
    }

    /**
     * Sends a letter to the other area: from the pool to the first empty, unreserved answer slot
     * in row order, or from the answer area to the first such pool slot. The target is booked
     * before crossAnimation starts, so a quick second tap picks the next slot; if no slot
     * qualifies, nothing moves.
     */
    private void dropUpDown(View view, View v) {
        if (v.getParent().getParent() == bottomLinearLayout) {
            Log.i("test7", "drop UP!!");
            boolean isSet = false;
            for (int i = 0; i < upperLinearLayout.getChildCount(); i++) {
                for (int j = 0; j < ((LinearLayout) upperLinearLayout.getChildAt(i)).getChildCount(); j++) {
                    // isSet skips later rows once a slot has been taken, because break only leaves
                    // the inner loop.
                    if (((LinearLayout) ((LinearLayout) upperLinearLayout.getChildAt(i)).getChildAt(j)).getChildCount() == 0 && !isSet && !((TestType7DropSpot) ((LinearLayout) upperLinearLayout.getChildAt(i)).getChildAt(j)).isBooked()) {
                        dropAnim = true;
                        ((TestType7DropSpot) ((LinearLayout) upperLinearLayout.getChildAt(i)).getChildAt(j)).setBooked(true);
                        crossAnimation(view, (LinearLayout) ((LinearLayout) upperLinearLayout.getChildAt(i)).getChildAt(j));
                        isSet = true;
                        break;
                    }
                }
            }
        } else {
            Log.i("test7", "drop DOWN!!");
            boolean isSet = false;
            for (int i = 0; i < bottomLinearLayout.getChildCount(); i++) {
                for (int j = 0; j < ((LinearLayout) bottomLinearLayout.getChildAt(i)).getChildCount(); j++) {
                    if (((LinearLayout) ((LinearLayout) bottomLinearLayout.getChildAt(i)).getChildAt(j)).getChildCount() == 0 && !isSet && !((TestType7DropSpot) ((LinearLayout) bottomLinearLayout.getChildAt(i)).getChildAt(j)).isBooked()) {
                        dropAnim = true;
                        ((TestType7DropSpot) ((LinearLayout) bottomLinearLayout.getChildAt(i)).getChildAt(j)).setBooked(true);
                        crossAnimation(view, (LinearLayout) ((LinearLayout) bottomLinearLayout.getChildAt(i)).getChildAt(j));
                        isSet = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Per-letter touch handler that serves both input modes. It records touch-down points, starts
     * a platform drag after a move of more than 10 px when drag is enabled, and on touch-up moves
     * the letter with dropUpDown or dropUpDownFallback.
     */
    private final class MyTouchListener implements View.OnTouchListener {
        float x;
        float y;
        boolean isDragStarted = false;

        @Override
        public synchronized boolean onTouch(View view, MotionEvent event) {
            // Any touch fades the tutorial hand out over 150 ms and, outside sample lessons, saves
            // that the hand was shown.
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(arrowContainer, "alpha", 0f);
            alphaAnim.setDuration(150);
            alphaAnim.start();
            if (lesson != null && !lesson.isSampleLesson()) {
                app.getSettings().setDragNDropLetterTestCursorShowed(true);
            }
            Log.d("testtype7log", "state: " + event.toString());
            // A touch-down starts something only when no other touch or drag is running.
            if (event.getAction() == MotionEvent.ACTION_DOWN && !isRun) {
                Log.d("testtype7log", "action down and isrun false variables: isrun: " + isRun + " ,isplayinganim: " + isPlayingAnim);
                isRun = true;
                isDragStarted = false;
                x = event.getX();
                y = event.getY();
                impactPointX = event.getRawX();
                impactPointY = event.getRawY();
                if (!dragAndDropEnabled) {
                    // In fallback mode the touched letter stays highlighted until touch-up.
                    view.setBackground(getResources().getDrawable(R.drawable.test_border_ux));
                }

                currentDragItem = view;
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                Log.d("testtype7log", "action up variables: isrun: " + isRun + " ,isplayinganim: " + isPlayingAnim);
                isRun = false;
                isDragStarted = false;
                // The listener is removed so the letter cannot be moved again while it is moving;
                // crossAnimation or the fallback swap attaches a new one after it lands.
                view.setOnTouchListener(null);

                if (dragAndDropEnabled) {
                    dropUpDown(view, (View) view.getParent());
                } else {
                    dropUpDownFallback(view, (View) view.getParent());
                }
                view.setVisibility(View.VISIBLE);
                if (!dragAndDropEnabled) {
                    view.setBackground(getResources().getDrawable(R.drawable.test_border));
                }
                // Clearing the raw move point makes the next touch-up without movement count as a
                // tap.
                impactPointY=0;
                rawX = 0;
                rawY = 0;
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && isRun) {
                Log.d("testtype7log", "action moove before return variables: isrun: " + isRun + " ,isplayinganim: " + isPlayingAnim);
                if (isPlayingAnim) {
                    return true;
                }
                Log.d("testtype7log", "action moove after return variables: isrun: " + isRun + " ,isplayinganim: " + isPlayingAnim);
                rawX = event.getRawX();
                rawY = event.getRawY();

                if (dragAndDropEnabled && !isDragStarted) {
                    // Movement of 10 px or less on both axes is not yet a drag; for example, after
                    // a touch-down at (20, 20), a move to (25, 31) is 11 px on y and starts the
                    // drag.
                    if (!(x + 10 < event.getX() || x - 10 > event.getX() || y + 10 < event.getY() || y - 10 > event.getY())) {
                        return true;
                    }

                    ClipData data = ClipData.newPlainText("", "");
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                    // The letter view itself is the local state that MyDragListener reads; the
                    // original is hidden while its shadow moves.
                    view.startDrag(data, shadowBuilder, view, 0);
                    view.setVisibility(View.INVISIBLE);
                    isDragStarted = true;
                }
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                view.setVisibility(View.VISIBLE);
            }
            return false;
        }

    }

    /**
     * Handles touch-up without platform drag, using the last move point (rawX, rawY) and the
     * touch-down point. A pool letter released over an answer slot flies into it if the slot is
     * free, or swaps places with the letter there; an answer letter released over another answer
     * slot moves or swaps directly. Hints, taps and releases anywhere else fall back to
     * dropUpDown.
     */
    private void dropUpDownFallback(View currentView, View dropSpot) {
        if (dropSpot.getParent().getParent() == bottomLinearLayout) {
            int dragTargetChild = -1;
            TestType7DropSpot overLapedDropSpot = null;
            // Finds the answer slot whose on-screen bounds contain the release point.
            for (int i = 0; i < upperLinearLayout.getChildCount(); i++) {
                for (int j = 0; j < ((LinearLayout) upperLinearLayout.getChildAt(i)).getChildCount(); j++) {
                    View childView = ((LinearLayout) upperLinearLayout.getChildAt(i)).getChildAt(j);
                    int[] location = new int[2];

                    childView.getLocationOnScreen(location);
                    int left = location[0];
                    int top = location[1];
                    int right = left + childView.getWidth();
                    int bottom = top + childView.getHeight();
                    // Create a Rect with the view's bounds
                    Rect hitRect = new Rect(left, top, right, bottom);
                    // Check if anything is overlaped
                    if (hitRect.contains((int) rawX, (int) rawY)) {
                        dragTargetChild = j;
                        overLapedDropSpot = (TestType7DropSpot) ((LinearLayout) upperLinearLayout.getChildAt(i)).getChildAt(j);
                        break;
                    }
                }
            }

            if (dragTargetChild > -1 && overLapedDropSpot !=null) {
                // A hint slot cannot receive letters, so the release counts as a tap.
                if (overLapedDropSpot.getChildAt(0) != null && ((TestType7TextView) overLapedDropSpot.getChildAt(0)).isHelperChar()) {
                    dropUpDown(currentView, dropSpot);
                    return;
                }

                // A free target is reserved and the letter flies into it.
                if (!overLapedDropSpot.isBooked()) {
                    dropAnim = true;
                    overLapedDropSpot.setBooked(true);
                    crossAnimation(currentView, overLapedDropSpot);
                } else {
                    // A taken target swaps letters: the pool slot holding this letter receives the
                    // target's letter, both slots stay booked, and both letters get fresh touch
                    // listeners. If either letter cannot be found, dropUpDown is used instead.
                    boolean findSpot = false;
                    TestType7DropSpot gotMovedDropSpot = null;
                    for (int i = 0; i < bottomLinearLayout.getChildCount(); i++) {
                        for (int j = 0; j < ((LinearLayout) bottomLinearLayout.getChildAt(i)).getChildCount(); j++) {
                            TestType7DropSpot currentDropSpot = ((TestType7DropSpot) ((LinearLayout) bottomLinearLayout.getChildAt(i)).getChildAt(j));
                            if (currentView == currentDropSpot.getChildAt(0)) {
                                gotMovedDropSpot = currentDropSpot;
                                findSpot = true;
                                break;
                            }
                        }
                    }
                    if (findSpot && gotMovedDropSpot !=null) {
                        View targetChild = overLapedDropSpot.getChildAt(0);
                        if (targetChild != null) {
                            overLapedDropSpot.removeView(targetChild);
                            gotMovedDropSpot.removeView(currentView);

                            gotMovedDropSpot.addView(targetChild);
                            overLapedDropSpot.addView(currentView);
                            gotMovedDropSpot.setBooked(true);
                            overLapedDropSpot.setBooked(true);
                            targetChild.setOnTouchListener(new MyTouchListener());
                            currentView.setOnTouchListener(new MyTouchListener());
                        } else {
                            dropUpDown(currentView, dropSpot);
                        }
                    } else {
                        dropUpDown(currentView, dropSpot);
                    }
                }
            } else {
                dropUpDown(currentView, dropSpot);
            }
        } else {
            // No movement since touch-down means a tap, which sends the answer letter back to the
            // pool.
            if (rawX == 0 && rawY == 0) {
                dropUpDown(currentView, dropSpot);
            } else {
                int overDragedChild = -1;
                TestType7DropSpot overLapedDropSpot = null;
                TestType7DropSpot impactOverLapedDropSpot = null;
                // Both the release point and the touch-down point are hit-tested here, giving the
                // target slot and the slot the drag began in.
                for (int i = 0; i < upperLinearLayout.getChildCount(); i++) {
                    for (int j = 0; j < ((LinearLayout) upperLinearLayout.getChildAt(i)).getChildCount(); j++) {
                        View childView = ((LinearLayout) upperLinearLayout.getChildAt(i)).getChildAt(j);
                        int[] location = new int[2];

                        childView.getLocationOnScreen(location);
                        int left = location[0];
                        int top = location[1];
                        int right = left + childView.getWidth();
                        int bottom = top + childView.getHeight();
                        Rect hitRect = new Rect(left, top, right, bottom);

                        if (hitRect.contains((int) rawX, (int) rawY)) {
                            overDragedChild = j;
                            overLapedDropSpot = (TestType7DropSpot) ((LinearLayout) upperLinearLayout.getChildAt(i)).getChildAt(j);
                        }
                        if (hitRect.contains((int) impactPointX, (int) impactPointY)) {
                            impactOverLapedDropSpot = (TestType7DropSpot) ((LinearLayout) upperLinearLayout.getChildAt(i)).getChildAt(j);
                        }
                    }
                }

                if (overDragedChild > -1 && overLapedDropSpot !=null && impactOverLapedDropSpot !=null) {
                    // Releasing over the same slot the drag began in counts as a tap.
                    if (overLapedDropSpot == impactOverLapedDropSpot) {
                        dropUpDown(currentView, dropSpot);
                    } else {
                        if (overLapedDropSpot.getChildAt(0) != null && ((TestType7TextView) overLapedDropSpot.getChildAt(0)).isHelperChar()) {
                            dropUpDown(currentView, dropSpot);
                        } else {
                            // An empty target takes the letter with no animation, and the booking
                            // moves with it.
                            if (overLapedDropSpot.getChildAt(0) == null) {
                                // Move the letter from its start spot into the empty target spot
                                impactOverLapedDropSpot.removeView(currentView);
                                impactOverLapedDropSpot.setBooked(false);
                                overLapedDropSpot.addView(currentView);
                                overLapedDropSpot.setBooked(true);
                                currentView.setOnTouchListener(new MyTouchListener());
                            } else {
                                // Swap the letters of the start spot and the target spot
                                View olcView = impactOverLapedDropSpot.getChildAt(0);
                                View lineView = overLapedDropSpot.getChildAt(0);
                                impactOverLapedDropSpot.removeView(olcView);
                                overLapedDropSpot.removeView(lineView);
                                impactOverLapedDropSpot.addView(lineView);
                                overLapedDropSpot.addView(olcView);
                                olcView.setOnTouchListener(new MyTouchListener());
                                lineView.setOnTouchListener(new MyTouchListener());
                            }
                        }
                    }
                } else {
                    // Releasing outside every answer slot sends the letter back to the pool.
                    dropUpDown(currentView, dropSpot);
                }
            }
        }
    }

    /**
     * Toggles the result box between the translation and the user's answer, resizing the box for
     * the text shown and switching the checker's translate label.
     */
    @Click(R.id.translateButton)
    public void translate() {
        if (!showTranslated) {
            final TextSwitcher textSwitcher = getResultTextView();
            final int expressionLength = test.getExpression().getExpression().length();
            final int translatedLength = test.getExpression().getTranslatedExpression().length();
            // The translation width is the original box's width per expression character times the
            // translation length, capped at 80 percent of the screen. Example: 640 px for 10
            // characters gives 64 per character; 15 translated characters then give 960, which is
            // capped to 864 on a 1080 px screen.
            final int originalAverageCharacterWidth = resultBoxOriginalWidth / expressionLength;
            final int expectedWidth = originalAverageCharacterWidth * translatedLength;
            final int boxWidth = Math.min(expectedWidth, (int) (displayWidth * 0.8f));

            textSwitcher.setText(test.getExpression().getTranslatedExpression());
            ((TestType7TextView) textSwitcher.getCurrentView()).setTextColor(getResources().getColor(R.color.white));
            checker.changeTranslateText(TranslateState.ORIGINAL);
            resultText.getLayoutParams().width = boxWidth;
        } else {
            final TextSwitcher textSwitcher = getResultTextView();
            textSwitcher.setText(finalResult);
            ((TestType7TextView) textSwitcher.getCurrentView()).setTextColor(getResources().getColor(R.color.white));
            checker.changeTranslateText(TranslateState.TRANSLATE);
            // Switching back restores the width set at check time.
            resultText.getLayoutParams().width = resultBoxOriginalWidth;
            resultText.requestLayout();
        }
        showTranslated = !showTranslated;
    }
}
