/*
 * Runs one matching exercise: options with an even order are fixed in upper spots, options with an
 * odd order start in lower spots, and the user moves each odd item next to the even item it
 * belongs to. Up to API 28 items move with platform drag and drop, handled by MyTouchListener
 * starting a drag and MyDragListener placing it. Above that a tap-based path uses the recorded
 * touch coordinates in dropUpOrDownFallback. Every spot keeps a booked flag in step with what it
 * holds, and isResolved enables the check button once every upper spot is booked and holds a pair.
 * checkCurrentTest then compares orders, colours each pair and reports the results. Gesture state
 * (isRun, dropAnim, movedView, startLinearLayout, impact and raw points) is shared by both
 * listeners and the animation callbacks, and is reset when a gesture ends.
 */
package com.application.xeropan.tests.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.CurrentTestCheckedEvent;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.models.tests.TestResultModel;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.tests.view.TestType1DropSpot;
import com.application.xeropan.tests.view.TestType1Item;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestCorrectionView;
import com.application.xeropan.views.TestDescription;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Fragment for the pairing test; views are injected by AndroidAnnotations before initMain runs,
 * and the test must already be set through bind.
 */
@EFragment(R.layout.test_type_1_layout)
public class TestType1 extends TestFragment {

    /**
     * Container of the check action; isResolved enables it only when every upper spot holds a
     * complete pair.
     */
    @ViewById
    LinearLayout check;
    @ViewById
    Checker checker;
    @ViewById
    TestCorrectionView testCorrectionView;
    /**
     * Hint arrow: it fades in 500 ms after setup and fades out on the first ACTION_DOWN of any
     * item.
     */
    @ViewById
    ImageView testHelperArrow;
    @ViewById
    TestHelpContainerView helpTextContainer;
    @ViewById
    PercentRelativeLayout rootLayout;
    @ViewById
    TestDescription testDescription;
    /**
     * Row of lower spots; each lower spot holds either one odd-ordered item or nothing.
     */
    @ViewById
    TestType1DropSpot lowerLinearLayout;
    /**
     * Row of upper spots; each spot keeps its even-ordered item at child index 0, and a dropped
     * item sits at child index 1.
     */
    @ViewById
    TestType1DropSpot upperLinearLayout;
    /**
     * Spot that held the touched item at ACTION_DOWN; swap logic and DROP handling read it, and
     * DRAG_ENDED sets it back to null.
     */
    TestType1DropSpot startLinearLayout;
    /**
     * Bottom margin as a fraction of screen height, e.g. a 2000 px tall screen gives (int)(2000 *
     * 0.022) = 44 px.
     */
    private float MARGIN_PERCENT = 0.022f;
    /**
     * Duration in milliseconds of the flying copy that crossAnimation moves across the screen.
     */
    private int CROSS_ANIM_DURATION = 150;
    /**
     * Filled in the same loop as the rows, so index i matches child i of upperLinearLayout; click
     * and fallback hit tests rely on that pairing.
     */
    ArrayList<TestType1DropSpot> upperLinearLayoutViews = new ArrayList<>();
    /**
     * Kept in step with the children of lowerLinearLayout, so index i of the list is child i of
     * the row.
     */
    ArrayList<TestType1DropSpot> lowerLinearLayoutViews = new ArrayList<>();
    /**
     * Only odd-ordered items are added here, so only they receive touch listeners; upper items
     * never move.
     */
    ArrayList<TestType1Item> touchAbleTestItems = new ArrayList<>();
    /**
     * if a drag is running
     */
    boolean isRun = false;
    /**
     * if a drop ani is running ...
     */
    boolean dropAnim = false;
    /**
     * if the test views are ready
     */
    boolean afterView = false;
    /**
     * if there are swapping element
     */
    boolean swapped = false;

    /**
     * View that owns the current gesture; while it is set and drag is enabled, touches on other
     * items are swallowed.
     */
    private View movedView;

    /**
     * True until the first touch-down hides the hint arrow, so the fade-out runs only once.
     */
    private boolean helperArrowIsActive;

    /**
     * Width in px given to lower spots that still measure 0 when makeSureWrap finds no better
     * width.
     */
    private static final int FALLBACK_WIDTH = 250; //px

    /**
     * determines if the test is an individual expression test (true) or lesson test (false)
     */
    boolean isExpressionTest = true;

    /**
     * the impact point of the very first finger tap down event while dragging an item
     */
    private float impactPointX = 0, impactPointY = 0;

    /**
     * the location of the most recent event on the screen while dragging
     */
    private float rawX, rawY;

    /**
     * if the drag and drop functionality not available class field switches to false
     */
    private boolean dragAndDropEnabled = true;

    /**
     * Natural width of each item, recorded on its first layout pass; used to restore the width
     * when an item returns to a lower spot.
     */
    protected HashMap<View, Integer> initiallyMeasuredWidth = new HashMap<>();

    /**
     * lazy init - calculated once and kept afterwards
     * <p>
     * In the current test the even orders are on the top, the odd are on the bottom.
     */
    private String correctAnswerText = null;

    /**
     * Read once in initMain; crossAnimation uses it as the vertical offset when the navigation bar
     * is hidden.
     */
    private int systemBottomNavBarHeight;

    /**
     * 5.8 % of screen height, e.g. 2000 px gives (int)(2000 * 0.058) = 116 px, shared by items and
     * spots.
     */
    private int itemHeight;

    @AfterViews
    public void initMain() {
        // Reset before the early return, so getOrderInCorrectAnswerForTestOption always finds a
        // list even when nothing is built.
        firstItemsShuffled = new ArrayList<>();
        // Without a test, afterView stays false, so setUserVisibleHint never attaches or removes
        // listeners.
        if (test == null) {
            Log.d("TestType1-->:", "There is no test!");
            return;
        }
        /**
         * drag and drop is turned off above API 28
         */
        if (Build.VERSION.SDK_INT > 28) {
            dragAndDropEnabled = false;
        }

        /**
         * only for single expressions we should make the corresponding test results individually
         */
        final HashMap<Integer, Boolean> tempDifferentExpressionIds = new HashMap<>();
        // Counts distinct option ids: if every id is unique it is a lesson test; shared ids keep
        // the expression mode. For example ids 7,7,9,9 give a map of size 2 against 4 options, so
        // isExpressionTest stays true.
        for (TestOptionsDTO currentTestOption : test.getTestOptions()) {
            tempDifferentExpressionIds.put(currentTestOption.getId(), true);
        }
        if (tempDifferentExpressionIds.size() == test.getTestOptions().size()) {
            isExpressionTest = false;
        }

        // These are inherited TestFragment fields; checker doubles as the bottom button and starts
        // in the NEXT state.
        testHelpContainer = (TestHelpContainerView) getView().findViewById(R.id.helpTextContainer);
        testContainer = (FrameLayout) getView().findViewById(R.id.baseTestContainer);
        bottomButton = checker;
        checkerState = CheckerState.NEXT;
        itemHeight = (int) (UiUtils.getHeight(getActivity()) * 0.058);

        // Rows are built only for an unchecked test; in any other status the rows stay empty.
        if (getStatus().equals(TestStatus.NO_CHECKED)) {
            testDescription.setText(test, lesson);

            TestOptionsDTO first = new TestOptionsDTO();
            TestOptionsDTO second = new TestOptionsDTO();

            // Shuffles the shared option list in place until the first even and the first odd
            // option in it are not a pair. For example orders [2,3,0,1] give first=2 and second=3,
            // and 2+1 == 3 forces another shuffle. With two options the loop stops after one
            // shuffle, since they would always pair.
            do {
                Collections.shuffle(test.getTestOptions());

                for (TestOptionsDTO testOption : test.getTestOptions()) {
                    if (testOption.getOrder() % 2 == 0) {
                        first = testOption;
                        break;
                    }
                }
                for (TestOptionsDTO testOption : test.getTestOptions()) {
                    if (testOption.getOrder() % 2 != 0) {
                        second = testOption;
                        break;
                    }
                }
            } while (first.getOrder() + 1 == second.getOrder() && test.getTestOptions().size() > 2);

            // The shuffled order sets the order of both rows, since spots are appended in this
            // loop.
            for (TestOptionsDTO testOption : test.getTestOptions()) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
                lp.setMargins(0, 0, 0, ((int) (UiUtils.getHeight(getActivity()) * MARGIN_PERCENT)));
                lp.gravity = Gravity.CENTER;

                LinearLayout.LayoutParams dropSpotLayoutParams = new LinearLayout.LayoutParams(
                        (int) (UiUtils.getWidth(getActivity()) * 0.7),
                        itemHeight);
                dropSpotLayoutParams.setMargins(0, 0, 0, ((int) (UiUtils.getHeight(getActivity()) * MARGIN_PERCENT)));
                dropSpotLayoutParams.gravity = Gravity.CENTER;

                LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);

                TestType1Item testType1Item = new TestType1Item(getActivity(), testOption);
                testType1Item.getTextView().setText(testOption.getText());

                // Runs once after the first layout: it stores the item's natural width and pins
                // its layout params to that width, so later width animations have a fixed base.
                testType1Item.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        XActivity.removeOnGlobalLayoutListener(testType1Item, this);
                        int initialWidth = testType1Item.getMeasuredWidth();
                        initiallyMeasuredWidth.put(testType1Item, initialWidth);
                        LinearLayout.LayoutParams initialParams = new LinearLayout.LayoutParams(initialWidth, itemHeight);
                        testType1Item.setLayoutParams(initialParams);
                    }
                });
                // The order copied onto the item is what checkCurrentTest compares.
                testType1Item.order = testOption.getOrder();
                testType1Item.getTextView().setLayoutParams(textLayoutParams);
                testType1Item.setGravity(Gravity.CENTER);
                testType1Item.getTextView().setTextColor(getResources().getColor(R.color.ux_progress_text));
                testType1Item.getTextView().setGravity(Gravity.CENTER);
                // Even order: a new upper spot is created that permanently holds this item at
                // index 0, and the option is remembered in display order for the correct-answer
                // text.
                if (testOption.getOrder() % 2 == 0) {
                    firstItemsShuffled.add(testOption);
                    LinearLayout l = new TestType1DropSpot(getActivity());
                    l.setLayoutParams(dropSpotLayoutParams);
                    testType1Item.setBackground(getResources().getDrawable(R.drawable.test_border));
                    l.setOrientation(LinearLayout.HORIZONTAL);
                    l.setBackground(getResources().getDrawable(R.drawable.test_type_1_empty_bg_top));
                    l.addView(testType1Item);
                    upperLinearLayout.addView(l);
                    upperLinearLayoutViews.add((TestType1DropSpot) l);
                    ((TestType1DropSpot) l).setOnClickListener(view -> {
                        int index = upperLinearLayoutViews.indexOf(view);
                        if (!((TestType1DropSpot) upperLinearLayout.getChildAt(index)).isBooked()) {
                            TestType1DropSpot bottomLayouSpot = lowerLinearLayoutViews.get(index);
                            if (bottomLayouSpot != null) {
                                bottomLayouSpot.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_lightly));
                            }
                        }
                    });
                } else if (testOption.getOrder() % 2 == 1) {
                    // Odd order: the item goes into its own lower spot, which is booked at once
                    // because it already holds the item.
                    TestType1DropSpot l = new TestType1DropSpot(getActivity());
                    testType1Item.setBackgroundDrawable(getResources().getDrawable(R.drawable.test_border));
                    l.setBackground(getResources().getDrawable(R.drawable.test_type_1_empty_bg));
                    l.addView(testType1Item);
                    l.setLayoutParams(lp);
                    l.setBooked(true);
                    lowerLinearLayout.addView(l);
                    lowerLinearLayoutViews.add(l);
                    // Only these items become draggable in setDragAndDropListeners.
                    touchAbleTestItems.add(testType1Item);
                }
            }
        }

        // afterView set to true lets setUserVisibleHint attach listeners from now on.
        this.systemBottomNavBarHeight = UiUtils.getSystemBottomNavBarHeight(getActivity());
        this.afterView = true;
        helperArrowIsActive = true;

        // The arrow is shown 500 ms later, and only if the fragment is still added and the view
        // still exists.
        new Handler().postDelayed(() -> {
            if (isAdded() && testHelperArrow != null) {
                AnimationHelper.alphaFadeInAnimation(testHelperArrow);
            }
        }, 500);
    }

    /**
     * Drops the item into the first free spot of the given area with a cross animation
     */
    private void drop(View moveItem, TestType1DropSpot dropSpot) {
        // Scans the target row for the first spot that is not booked. With drag enabled the spot
        // must also look empty (one child on the upper row, since the fixed item is already there,
        // or zero on the lower row); in fallback mode any unbooked spot qualifies. Booking happens
        // before crossAnimation starts, so a second drop during the animation picks another spot.
        // The labelled break leaves the whole block.
        downloop:
        {
            boolean winUxBoolean = false;
            for (int i = 0; i < dropSpot.getChildCount(); i++) {
                TestType1DropSpot l = (TestType1DropSpot) dropSpot.getChildAt(i);
                /**
                 * first check if the spot is free
                 */
                if (!l.isBooked()) {
                    if (!dragAndDropEnabled || ((
                            dropSpot == upperLinearLayout && l.getChildCount() == 1) || // 1 because the top item is already there
                            (dropSpot == lowerLinearLayout && l.getChildCount() == 0))) {

                        dropAnim = true;
                        l.setBooked(true);
                        /** start the animation */
                        crossAnimation(moveItem, l);
                        winUxBoolean = true;
                        break downloop;
                    }
                }
            }
            // In drag mode, when no spot qualifies, handleNotFoundPosition unbooks the first spot
            // that looks empty so a later drop can use it.
            if (dragAndDropEnabled && !winUxBoolean) { // no free drop spot was found
                handleNotFoundPosition(dropSpot);
            }
        }

    }

    /**
     * An item whose spot's parent is the upper row goes down; every other item goes up. For
     * example an item in an upper spot is sent to lowerLinearLayout.
     */
    private void dropUpOrDown(View moveItem) {
        if (moveItem.getParent() != null &&
                moveItem.getParent().getParent() == upperLinearLayout) { // from up to bottom
            if (dragAndDropEnabled) {
                drop(moveItem, lowerLinearLayout);
            } else {
                dropUpOrDownFallback(moveItem, lowerLinearLayout);
            }
        } else {
            if (dragAndDropEnabled) {
                drop(moveItem, upperLinearLayout);
            } else {
                dropUpOrDownFallback(moveItem, upperLinearLayout);
            }
        }
    }

    /**
     * Tap-based placement. Hit tests compare screen rectangles from getLocationOnScreen against
     * raw touch coordinates, which both use screen space: rawX/rawY is the last move point and
     * impactPointX/Y is the touch-down point.
     */
    private void dropUpOrDownFallback(View moveItem, TestType1DropSpot dropSpot) {

        // Moving up: find the upper spot under the last move point. A free spot gets the flying
        // animation. A booked spot swaps its occupant with the dragged item, provided the
        // touch-down point lies in a lower spot.
        if (dropSpot == upperLinearLayout) { // from bottom to up
            TestType1DropSpot potenciallyDroppedView = null;
            for (int i = 0; i < dropSpot.getChildCount(); i++) {
                View currentView = dropSpot.getChildAt(i);

                int currentViewPos[] = new int[2];
                currentView.getLocationOnScreen(currentViewPos);
                int currentViewX = currentViewPos[0];
                int currentViewY = currentViewPos[1];

                Rect rect = new Rect(currentViewX, currentViewY, currentViewX + currentView.getWidth(), currentViewY + currentView.getHeight());
                boolean contains = rect.contains((int) this.rawX, (int) this.rawY);
                if (contains) {
                    potenciallyDroppedView = upperLinearLayoutViews.get(i);
                    Log.d("TAG", "drop: ");
                    break;
                }
            }

            // When no upper spot contains the point, or the swap cannot be worked out, the item
            // goes to the first free upper spot through drop.
            if (potenciallyDroppedView != null) {
                if (!potenciallyDroppedView.isBooked()) {
                    dropAnim = true;
                    potenciallyDroppedView.setBooked(true);
                    /** start the animation */
                    crossAnimation(moveItem, potenciallyDroppedView);
                } else {
                    TestType1DropSpot sourceBottomLayout = null;

                    /**
                     * get the bottom layout where the drag started
                     */
                    for (int i = 0; i < lowerLinearLayout.getChildCount(); i++) {
                        View currentView = lowerLinearLayout.getChildAt(i);

                        int currentViewPos[] = new int[2];
                        currentView.getLocationOnScreen(currentViewPos);
                        int currentViewX = currentViewPos[0];
                        int currentViewY = currentViewPos[1];

                        Rect rect = new Rect(currentViewX, currentViewY, currentViewX + currentView.getWidth(), currentViewY + currentView.getHeight());
                        boolean contains = rect.contains((int) this.impactPointX, (int) this.impactPointY);
                        if (contains) {
                            sourceBottomLayout = lowerLinearLayoutViews.get(i);
                            break;
                        }
                    }
                    // swap the dragged item with the item of the booked upper spot
                    if (sourceBottomLayout != null) {
                        // Index 1 is the item already paired in that upper spot; it changes places
                        // with the dragged item, and both spots are resized to fit.
                        View potInTargetTopLayout = potenciallyDroppedView.getChildAt(1);
                        if (potInTargetTopLayout != null) {

                            potenciallyDroppedView.removeView(potInTargetTopLayout);
                            sourceBottomLayout.removeView(moveItem);

                            potenciallyDroppedView.addView(moveItem, 1);
                            wrapAnimation(moveItem, potenciallyDroppedView);
                            sourceBottomLayout.addView(potInTargetTopLayout);
                            wrapAnimation(potInTargetTopLayout, sourceBottomLayout);
                        } else {
                            drop(moveItem, dropSpot);
                        }
                    } else {
                        drop(moveItem, dropSpot);
                    }
                }
            } else {
                drop(moveItem, dropSpot);
            }
        } else {
            /** from up to bottom or same place swapping */
            // either you swapping in the upper area, or you moving just to down
            if (rawY > 0 && rawX > 0) {
                TestType1DropSpot sourceTopLayout = null;
                TestType1DropSpot targetTopLayout = null;

                // Each upper spot is tested against both points: the one under the touch-down
                // point is the source, and the one under the last move point is the target.
                for (int i = 0; i < upperLinearLayout.getChildCount(); i++) {
                    View currentView = upperLinearLayout.getChildAt(i);

                    int currentViewPos[] = new int[2];
                    currentView.getLocationOnScreen(currentViewPos);
                    int currentViewX = currentViewPos[0];
                    int currentViewY = currentViewPos[1];
                    Rect rect = new Rect(currentViewX, currentViewY, currentViewX + currentView.getWidth(), currentViewY + currentView.getHeight());


                    boolean containsTargetLayout = rect.contains((int) this.rawX, (int) this.rawY);
                    boolean containsSourceLayout = rect.contains((int) this.impactPointX, (int) this.impactPointY);
                    if (containsTargetLayout) {
                        targetTopLayout = upperLinearLayoutViews.get(i);
                    }
                    if (containsSourceLayout) {
                        sourceTopLayout = upperLinearLayoutViews.get(i);
                    }
                }

                if (sourceTopLayout != null && targetTopLayout != null) {
                    // Releasing on the same upper spot the gesture started in counts as a tap and
                    // moves the item down.
                    if (sourceTopLayout == targetTopLayout) {
                        drop(moveItem, dropSpot);
                    } else {
                        // The target already holds a dropped item, so the two items trade places.
                        if (targetTopLayout.getChildAt(1) != null) {
                            swapFallback(moveItem, null, targetTopLayout, sourceTopLayout);
                        } else { // moving between upper layouts to an empty one
                            TestType1DropSpot sourceBottomLayout = null;

                            /**
                             * get the source and the target upper layouts
                             */
                            for (int i = 0; i < upperLinearLayout.getChildCount(); i++) {
                                View currentView = upperLinearLayout.getChildAt(i);

                                int currentViewPos[] = new int[2];
                                currentView.getLocationOnScreen(currentViewPos);
                                int currentViewX = currentViewPos[0];
                                int currentViewY = currentViewPos[1];

                                Rect rect = new Rect(currentViewX, currentViewY, currentViewX + currentView.getWidth(), currentViewY + currentView.getHeight());
                                boolean contains = rect.contains((int) this.impactPointX, (int) this.impactPointY);
                                if (contains) {
                                    sourceBottomLayout = upperLinearLayoutViews.get(i);
                                }

                                contains = rect.contains((int) this.rawX, (int) this.rawY);
                                if (contains) {
                                    targetTopLayout = upperLinearLayoutViews.get(i);
                                }
                            }
                            if (sourceBottomLayout != null && targetTopLayout != null) {
                                sourceBottomLayout.removeView(moveItem);
                                sourceBottomLayout.setBooked(false);
                                targetTopLayout.addView(moveItem, 1);
                                targetTopLayout.setBooked(true);
                                wrapAnimation(moveItem, targetTopLayout);
                            } else {
                                drop(moveItem, dropSpot);
                            }
                        }
                    }
                } else {
                    drop(moveItem, dropSpot);
                }
            } else {
                drop(moveItem, dropSpot);
            }
        }
    }

    /**
     * Moves firstView from sourceSpot to index 1 of targetSpot and moves targetSpot's item into
     * sourceSpot. Each spot is unbooked before a removal and booked after an add, so the flags
     * match what it holds.
     */
    private void swapFallback(View firstView, View secondView, TestType1DropSpot targetSpot, TestType1DropSpot sourceSpot ) {
        sourceSpot.setBooked(false);
        sourceSpot.removeView(firstView);
        View swappedView = targetSpot.getChildAt(1);
        targetSpot.setBooked(false);
        targetSpot.removeView(swappedView);
        sourceSpot.setBooked(true);
        sourceSpot.addView(swappedView);
        targetSpot.addView(firstView);
        targetSpot.setBooked(true);

        // If sourceSpot ends up with more than two children, the swapped view moves on to
        // startLinearLayout, whose item at index 1 goes to targetSpot instead; otherwise both
        // moved views are resized in place.
        if (sourceSpot.getChildCount() > 2) {
            sourceSpot.setBooked(true);
            /** the swapped View is out of the dropSpot */
            sourceSpot.removeView(swappedView);
            // then we just put it in startLinearLayout , but also that has only child (TestType1Item)
            View difficultChild = startLinearLayout.getChildAt(1);
            startLinearLayout.setBooked(false);
            startLinearLayout.removeView(difficultChild);
            targetSpot.setBooked(true);
            targetSpot.addView(difficultChild);
            startLinearLayout.setBooked(true);
            startLinearLayout.addView(swappedView);
            wrapAnimation(difficultChild, targetSpot);
            wrapAnimation(swappedView, startLinearLayout);
        } else {
            wrapAnimation(firstView, targetSpot);
            wrapAnimation(swappedView, sourceSpot);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Listeners are attached only while the page is visible, built and unsolved. In every
        // other case after setup they are removed, together with the item views.
        if (isVisibleToUser && afterView && !isSolved()) {
            setDragAndDropListeners();
        } else if (afterView) {
            removeDragAndDropListeners();
        }
    }

    /**
     * remove the drag and drop listeners and the test item views
     */
    public void removeDragAndDropListeners() {
        // Besides dropping listeners, this empties each item and both rows, so the pairing views
        // are gone afterwards.
        if (touchAbleTestItems != null) {
            for (TestType1Item testItem : touchAbleTestItems) {
                testItem.removeAllViews();
                testItem.setOnTouchListener(null);
            }
        }
        if (lowerLinearLayout != null) {
            lowerLinearLayout.setOnDragListener(null);
            for (int i = 0; i < lowerLinearLayout.getChildCount(); i++) {
                if (lowerLinearLayout.getChildAt(i) instanceof ViewGroup) {
                    ((ViewGroup) lowerLinearLayout.getChildAt(i)).removeAllViews();
                }
            }
            // Lower spots are detached from the row but stay in lowerLinearLayoutViews; only their
            // drag listeners are cleared here.
            for (LinearLayout l : lowerLinearLayoutViews) {
                l.setOnDragListener(null);
            }
            lowerLinearLayout.removeAllViews();
        }
        if (upperLinearLayout != null) {
            upperLinearLayout.setOnDragListener(null);
            upperLinearLayout.removeAllViews();
            if (upperLinearLayoutViews != null) {
                for (LinearLayout l : upperLinearLayoutViews) {
                    l.setOnDragListener(null);
                }
            }
        }
    }

    /**
     * attach the drag and drop listeners if the test item views exist
     */
    public void setDragAndDropListeners() {
        if (upperLinearLayout != null && lowerLinearLayout != null) {
            // A single MyDragListener instance serves every spot, so its enter and exit
            // bookkeeping follows one drag across spots; each item gets its own MyTouchListener
            // with its own start point.
            MyDragListener dragListener = new MyDragListener();
            for (TestType1Item testItem : touchAbleTestItems) {
                testItem.setOnTouchListener(new MyTouchListener());
            }
            for (LinearLayout l : lowerLinearLayoutViews) {
                l.setOnDragListener(dragListener);
            }
            for (LinearLayout l : upperLinearLayoutViews) {
                l.setOnDragListener(dragListener);
            }

        }
    }

    /**
     * Starts a gesture on ACTION_DOWN, records move points on ACTION_MOVE (starting a platform
     * drag after a 5 px slop when drag is enabled), and places the item on ACTION_UP.
     */
    private final class MyTouchListener implements View.OnTouchListener {
        boolean isDragStarted = false;
        float y, x;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            // With drag enabled, another item's gesture in progress blocks this one; the event is
            // consumed so it does nothing.
            if (dragAndDropEnabled && movedView != null && !(view == movedView)) {
                return true;
            }
            // A new gesture begins only when isRun is false; clearMovedView and ACTION_UP set it
            // back.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && !isRun) {
                movedView = view;
                isRun = true;
                isDragStarted = false;

                if (helperArrowIsActive) {
                    helperArrowIsActive = false;
                    AnimationHelper.alphaFadeOutAnimation(testHelperArrow, 500);
                }

                /** record the start of the touch position */
                x = motionEvent.getX();
                y = motionEvent.getY();

                /**
                 * get the first impact point (raw values)
                 * */
                impactPointX = motionEvent.getRawX();
                impactPointY = motionEvent.getRawY();

                /** that is the base param, that could change in 2 cases
                 *  1, swap
                 *  2, put it back to the position, then change this param further
                 * */
                startLinearLayout = (TestType1DropSpot) view.getParent();

                /**
                 * for the swap cases
                 */
                if (upperLinearLayoutViews.contains(startLinearLayout)) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            (int) (UiUtils.getWidth(getActivity()) * 0.7),
                            itemHeight);
                    lp.setMargins(0, 0, 0, ((int) (UiUtils.getHeight(getActivity()) * MARGIN_PERCENT)));
                    lp.gravity = Gravity.CENTER;
                } else {
                    // A lower spot is fixed to the item's current width so it keeps its size while
                    // the item is away.
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(view.getWidth(), itemHeight);
                    layoutParams.setMargins(0,
                            0,
                            0,
                            ((int) (UiUtils.getHeight(getActivity()) * MARGIN_PERCENT)));
                    startLinearLayout.setLayoutParams(layoutParams);
                }

                // In tap mode the touched item is highlighted until ACTION_UP restores its normal
                // border.
                if (!dragAndDropEnabled) {
                    view.setBackground(getResources().getDrawable(R.drawable.test_border_ux));
                }

                return true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                isDragStarted = false;
                // The item may have been hidden by a drag shadow or an animation; it is shown
                // again before placement.
                view.setVisibility(View.VISIBLE);
                /**
                 * startLinearLayout could be null here
                 */
                if (startLinearLayout != null) {

                    // Both rows lead to the same dispatch; a start spot outside either row is not
                    // moved.
                    if (startLinearLayout.getParent() == upperLinearLayout) {
                        dropUpOrDown(view);
                    } else if (startLinearLayout.getParent() == lowerLinearLayout) {
                        dropUpOrDown(view);
                    }

                    LinearLayout.LayoutParams layoutParams;

                    /**
                     * for the swap cases
                     */
                    if (upperLinearLayoutViews.contains(startLinearLayout)) {
                        layoutParams = new LinearLayout.LayoutParams(
                                (int) (UiUtils.getWidth(getActivity()) * 0.7),
                                itemHeight);
                        layoutParams.setMargins(0, 0, 0, ((int) (UiUtils.getHeight(getActivity()) * MARGIN_PERCENT)));
                        layoutParams.gravity = Gravity.CENTER;
                    } else {
                        layoutParams = new LinearLayout.LayoutParams(view.getMeasuredWidth(), itemHeight);
                        layoutParams.setMargins(0, 0, 0, ((int) (UiUtils.getHeight(getActivity()) * MARGIN_PERCENT)));
                    }
                    startLinearLayout.setLayoutParams(layoutParams);
                }
                impactPointY = 0;
                impactPointY = 0;

                /** set rawX and rawY back to 0 **/
                rawX = 0;
                rawY = 0;

                if (!dragAndDropEnabled) {
                    view.setBackground(getResources().getDrawable(R.drawable.test_border));
                }
                // Clearing isRun lets the next ACTION_DOWN start a gesture.
                isRun = false;


                return true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                // The last screen position is what dropUpOrDownFallback tests against spot
                // rectangles.
                rawX = motionEvent.getRawX();
                rawY = motionEvent.getRawY();
                if (dragAndDropEnabled) {
                    // A drag starts once the finger leaves a 5 px box around the down point; for
                    // example down at x=40 and a move to x=46 gives 40+5 < 46. The item itself is
                    // passed as local state, which MyDragListener reads back, and isDragStarted
                    // keeps it to one drag per gesture.
                    if (!isDragStarted && (x + 5 < motionEvent.getX() || x - 5 > motionEvent.getX() || y + 5 < motionEvent.getY() || y - 5 > motionEvent.getY())) {
                        ClipData clipData = ClipData.newPlainText("", "");
                        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);

                        view.startDrag(clipData, shadowBuilder, view, 0);
                        isDragStarted = true;
                    }
                }
                return true;
            } else {
                // Other actions, such as cancel, are not consumed.
                return false;
            }
        }
    }

    /**
     * Places the dragged item while it hovers over and is released on spots: live swaps happen on
     * ENTERED, placement on DROP, and state is reset on ENDED.
     */
    class MyDragListener implements View.OnDragListener {
        /**
         * State kept between events of one drag; currentLinearLayout is the last entered spot and
         * lastLinearLayout the last exited one, and both are set back to null on
         * ACTION_DRAG_ENDED.
         */
        TestType1DropSpot currentLinearLayout, lastLinearLayout;
        boolean wasDrop = false;
        /**
         * The field moveItem holds the item swapped out of a spot in swap; the local moveItem in
         * onDrag is the dragged item.
         */
        View moveItem, dropSpot;

        @Override
        public boolean onDrag(View currentDropSpot, DragEvent event) {

            // The dragged item comes from the local state given to startDrag; events without one
            // are ignored but still return true.
            View moveItem = (View) event.getLocalState();
            // The helper predicates below all read this spot.
            dropSpot = currentDropSpot;
            if (moveItem != null) {

                int action = event.getAction();
                switch (action) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        // DRAG_STARTED reaches every listening spot; each call just marks the
                        // gesture as running.
                        isRun = true;
                        break;

                    case DragEvent.ACTION_DROP:
                        // wasDrop tells ACTION_DRAG_ENDED that this drag was placed by a drop.
                        wasDrop = true;
                        // Release on a row container: the item goes to the first empty lower spot.
                        // An item coming out of an upper spot first shrinks that spot and unbooks
                        // it; its removal and the add to the lower spot are both posted 10 ms
                        // later on one handler, so they run in that order.
                        if (lowerLayoutDropSpotOrUpperLayoutDropSpot()) {
                            for (int i = 0; i < lowerLinearLayout.getChildCount(); i++) {
                                if (isEmptyLowerLayoutChildSpot(i)) {
                                    if (moveItem.getParent() != null) {
                                        if (moveItem.getParent().getParent() == upperLinearLayout) {
                                            // when it's launched from the top to bottom, we need to give enough room to separate
                                            dropSpotDefaultWidthAnimation(((TestType1DropSpot) moveItem.getParent()));
                                            ((TestType1DropSpot) moveItem.getParent()).setBooked(false);
                                            Handler handler = new Handler();
                                            handler.postDelayed(() -> {
                                                ((TestType1DropSpot) moveItem.getParent()).removeView(moveItem);
                                            }, 10);
                                            ((TestType1DropSpot) lowerLinearLayout.getChildAt(i)).setBooked(true);
                                            int index = i;
                                            handler.postDelayed(() -> {
                                                try {
                                                    ((TestType1DropSpot) lowerLinearLayout.getChildAt(index)).addView(moveItem);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }, 10);
                                        } else {
                                            dropUpOrDown(moveItem);
                                        }
                                    } else {
                                        ((TestType1DropSpot) lowerLinearLayout.getChildAt(i)).setBooked(true);
                                        ((TestType1DropSpot) lowerLinearLayout.getChildAt(i)).addView(moveItem);
                                    }
                                    // The lower spot is widened to fit the item even when the add
                                    // is still pending.
                                    wrapAnimation(moveItem, (TestType1DropSpot) lowerLinearLayout.getChildAt(i));
                                    break;
                                }
                            }
                        } else if (lowerLayoutEmptyDropSpot()) {
                            dropUpOrDown(moveItem);
                        } else if (!dropSpotOnTheUpperLayoutAndNotEmptyDropSpot() && !((TestType1DropSpot) currentDropSpot).isBooked()) {
                            if (startLinearLayout != null) {
                                startLinearLayout.removeView(moveItem);
                                startLinearLayout.setBooked(startLinearLayout.getChildCount() == 2);
                                if (currentLinearLayout != null) {
                                    try {
                                        currentLinearLayout.setBooked(true);
                                        currentLinearLayout.addView(moveItem);
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // An upper start spot left with only its fixed item shrinks back
                                // to its default width.
                                if (startLinearLayout.getParent() == upperLinearLayout && startLinearLayout.getChildCount() == 1) {
                                    dropSpotDefaultWidthAnimation(startLinearLayout);
                                }
                            }
                        }

                        moveItem.setVisibility(View.VISIBLE);
                        // Any DROP can complete the last pair, so the check button state is
                        // re-evaluated.
                        isResolved();
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        currentLinearLayout = (TestType1DropSpot) currentDropSpot;
                        // Entering an empty spot (upper with one child, lower with none) widens it
                        // to preview the item.
                        if ((currentLinearLayout.getParent() == upperLinearLayout && currentLinearLayout.getChildCount() == 1) ||
                                (currentLinearLayout.getParent() == lowerLinearLayout && currentLinearLayout.getChildCount() == 0)) {
                            wrapAnimation(moveItem, currentLinearLayout);
                        }
                        // Entering an upper spot that already holds a pair may trade its item with
                        // the last exited spot, but only when mustSwap holds.
                        if (dropSpotNotLowerAndNotUpperAndNotEmpty()) {
                            if (dropSpotOnTheUpperLayout()) {
                                // With no exit seen yet, the entered spot acts as the last one.
                                if (lastLinearLayout == null) {
                                    lastLinearLayout = currentLinearLayout;
                                }
                                if (mustSwap(moveItem)) {
                                    swap(moveItem);
                                    swapped = true;
                                }
                            }
                        }
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        lastLinearLayout = (TestType1DropSpot) currentDropSpot;
                        // Leaving an upper spot that has only its fixed item shrinks it again,
                        // unless the drag started there.
                        if (lastLinearLayout.getParent() == upperLinearLayout && lastLinearLayout.getChildCount() == 1) {
                            // reset the left upper spot to its default width
                            if (lastLinearLayout != startLinearLayout) {
                                dropSpotDefaultWidthAnimation(lastLinearLayout);
                            }

                        }
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        // Drag ended without a drop while crossAnimation is running: the animation
                        // callbacks finish the move.
                        if (!wasDrop && moveItem.getParent() != null && dropAnim) {
                            // nothing to do, the drop animation handles it
                        } else if (!wasDrop && moveItem.getParent() != null) {
                            // in the swap cases, that is going to be at the same place
                            moveItem.setVisibility(View.VISIBLE);
                            // No drop and the item is still in a spot, as after a live swap: the
                            // item is shown again and the spot receiving this event is resized.
                            makeSureWrap((TestType1DropSpot) currentDropSpot);
                        } else if (!wasDrop && moveItem.getParent() == null) {
                            // go back from the booked upper layer to the bottom
                            for (int i = 0; i < lowerLinearLayout.getChildCount(); i++) {
                                if (isEmptyLowerLayoutChildSpot(i)) {
                                    ((TestType1DropSpot) lowerLinearLayout.getChildAt(i)).setBooked(true);
                                    ((TestType1DropSpot) lowerLinearLayout.getChildAt(i)).addView(moveItem);
                                    lowerLinearLayout.getChildAt(i).getLayoutParams().width = moveItem.getWidth();
                                    break;
                                }
                            }
                            moveItem.setVisibility(View.VISIBLE);
                        }
                        // Every shared gesture field is reset so the next drag starts clean.
                        isResolved();
                        this.currentLinearLayout = null;
                        this.lastLinearLayout = null;
                        startLinearLayout = null;
                        isRun = false;
                        this.wasDrop = false;
                        swapped = false;
                        clearMovedView();
                        break;
                    default:
                        break;
                }
            }
            return true;
        }

        /**
         * The drop spot is a spot of the lower layout and holds an item
         */
        private boolean lowerLayoutEmptyDropSpot() {
            return dropSpot.getParent() == lowerLinearLayout && ((LinearLayout) dropSpot).getChildCount() > 0;
        }

        /**
         * True when lower spot i holds no item.
         */
        private boolean isEmptyLowerLayoutChildSpot(int i) {
            return ((LinearLayout) lowerLinearLayout.getChildAt(i)).getChildCount() == 0;
        }

        /**
         * True only when the event's view is one of the row containers rather than a single spot.
         */
        private boolean lowerLayoutDropSpotOrUpperLayoutDropSpot() {
            return dropSpot == upperLinearLayout || dropSpot == lowerLinearLayout;
        }

        private boolean dropSpotOnTheUpperLayout() {
            return dropSpot.getParent() == upperLinearLayout;
        }

        /**
         * True for an upper spot holding both its fixed item and a dropped one.
         */
        private boolean dropSpotOnTheUpperLayoutAndNotEmptyDropSpot() {
            return dropSpot.getParent() == upperLinearLayout && ((LinearLayout) dropSpot).getChildCount() > 1;
        }

        /**
         * True for any single spot (not a row container) with more than one child.
         */
        private boolean dropSpotNotLowerAndNotUpperAndNotEmpty() {
            return dropSpot != lowerLinearLayout && dropSpot != upperLinearLayout && ((LinearLayout) dropSpot).getChildCount() > 1;
        }

        /**
         * A swap needs the last exited spot and the start spot on the upper row, a different
         * entered spot, and an entered spot whose item at index 1 is not the dragged item.
         */
        private boolean mustSwap(View moveItem) {
            return lastLinearLayout.getParent() == upperLinearLayout &&
                    dropSpot != lastLinearLayout &&
                    startLinearLayout.getParent() == upperLinearLayout &&
                    currentLinearLayout.getChildAt(1) != moveItem;
        }


        /**
         * Takes the dragged item out of the last exited spot, moves the entered spot's item at
         * index 1 into it, and leaves the entered spot unbooked with only its fixed item. The DROP
         * branch that requires an unbooked spot then places the dragged item there.
         */
        private void swap(View moveItem) {
            lastLinearLayout.setBooked(false);
            lastLinearLayout.removeView(moveItem);
            this.moveItem = currentLinearLayout.getChildAt(1);
            currentLinearLayout.setBooked(false);
            currentLinearLayout.removeView(this.moveItem);
            lastLinearLayout.setBooked(true);
            lastLinearLayout.addView(this.moveItem);
            // If the last spot ends with more than two children, the displaced item moves on to
            // startLinearLayout, and startLinearLayout's own item at index 1 goes to the entered
            // spot.
            if (lastLinearLayout.getChildCount() > 2) {
                lastLinearLayout.setBooked(true);
                /** the this.moveItem is out of the dropSpot */
                lastLinearLayout.removeView(this.moveItem);
                // then we just put it in startLinearLayout , but also that has only child (TestType1Item)
                View difficultChild = startLinearLayout.getChildAt(1);
                startLinearLayout.setBooked(false);
                startLinearLayout.removeView(difficultChild);
                currentLinearLayout.setBooked(true);
                currentLinearLayout.addView(difficultChild);
                startLinearLayout.setBooked(true);
                startLinearLayout.addView(this.moveItem);
                wrapAnimation(difficultChild, currentLinearLayout);
                wrapAnimation(this.moveItem, startLinearLayout);
            } else {
                wrapAnimation(moveItem, currentLinearLayout);
                wrapAnimation(this.moveItem, lastLinearLayout);
            }
        }
    }

    /**
     * Evaluates the pairs of the upper layout and shows the result
     */
    @Click(2131427786)
    public void checkCurrentTest() {
        LinearLayout answerLayout = upperLinearLayout;
        boolean isCorrect = true;
        TestType1Item leftItem;
        TestType1Item rightItem;
        HashMap<Integer, Boolean> expressionTestResults = new HashMap<>();

        for (int i = 0; i < answerLayout.getChildCount(); i++) {
            leftItem = (TestType1Item) ((LinearLayout) answerLayout.getChildAt(i)).getChildAt(0);
            rightItem = (TestType1Item) ((LinearLayout) answerLayout.getChildAt(i)).getChildAt(1);
            if (leftItem.getOrder() + 1 != rightItem.getOrder()) {
                isCorrect = false;
                ServiceBus.triggerEvent(new WrongAnswerSelected(this.test));
                AnimationHelper.drawableChangeAnim(leftItem, getResources().getDrawable(R.drawable.test_item_incorrect_left));
                AnimationHelper.drawableChangeAnim(rightItem, getResources().getDrawable(R.drawable.test_item_incorrect_right));
                // Results are keyed by the fixed item's model id, so pairs sharing an id keep only
                // the last verdict.
                if (isExpressionTest) {
                    // only for expression test
                    expressionTestResults.put(leftItem.getModel().getId(), false);
                }
            } else {
                if (isExpressionTest) {
                    // only for expression test
                    expressionTestResults.put(leftItem.getModel().getId(), true);
                }

                AnimationHelper.drawableChangeAnim(leftItem, getResources().getDrawable(R.drawable.test_item_correct_left));
                AnimationHelper.drawableChangeAnim(rightItem, getResources().getDrawable(R.drawable.test_item_correct_right));
            }
            leftItem.getTextView().setTextColor(getResources().getColor(R.color.white));
            rightItem.getTextView().setTextColor(getResources().getColor(R.color.white));
            leftItem.getTextView().setPadding((int) getResources().getDimension(R.dimen.TestType1_Item_Padding),
                    (int) getResources().getDimension(R.dimen.TestType1_Item_Padding),
                    0,
                    (int) getResources().getDimension(R.dimen.TestType1_Item_Padding));
            rightItem.getTextView().setPadding(0,
                    (int) getResources().getDimension(R.dimen.TestType1_Item_Padding),
                    (int) getResources().getDimension(R.dimen.TestType1_Item_Padding),
                    (int) getResources().getDimension(R.dimen.TestType1_Item_Padding));
            // Once coloured, the right-hand item can no longer be dragged.
            rightItem.setOnTouchListener(null);
        }
        lowerLinearLayout.removeAllViews();
        for (int i = 0; i < lowerLinearLayout.getChildCount(); i++) {
            LinearLayout current = (LinearLayout) lowerLinearLayout.getChildAt(i);
            current.removeAllViews();
        }

        // After the check the bottom button turns into Next.
        checker.showNext();
        if (testMotivationController != null) {
            testMotivationController.handleAnswer(testHelpContainer, this, isCorrect);
        }
        // A correct answer shows the correction view at once; a wrong one stays INCORRECT_NO_FIXED
        // until showCorrectAnswer runs.
        if (isCorrect) {
            testCorrectionView.bindForTestType1(test,
                    getCorrectAnswerText(true, isExpressionTest, areAllExpressionsTranslated()),
                    Boolean.TRUE,
                    getRightAnswerTitle(),
                    null,
                    areAllExpressionsTranslated(),
                    isGoogleTranslated(),
                    isExpressionTest);
            showCorrectAnswerView();
            setStatus(TestStatus.CORRECT);
        } else {
            setStatus(TestStatus.INCORRECT_NO_FIXED);
        }

        ServiceBus.triggerEvent(new CurrentTestCheckedEvent(this.test, isCorrect));
        // Expression tests record one result per expression id; lesson tests record a single
        // result for the whole test.
        if (isExpressionTest) {
            for (Map.Entry<Integer, Boolean> entry : expressionTestResults.entrySet()) {
                addTestResult(entry.getValue(), entry.getKey());
            }
        } else {
            addTestResult(isCorrect, test.getId());
        }

        // Marking the test solved stops setUserVisibleHint from attaching listeners again.
        setSolved(true);
    }

    /**
     * Must be called before the views are injected, since initMain reads the test.
     */
    public void bind(TestDTO testDTO) {
        this.test = testDTO;
    }

    @Click(2131428787)
    public void next() {
        doOnNextButtonClick();
    }

    /**
     * Flies a text copy of the item from its current place to the target spot inside rootLayout,
     * then moves the real item into that spot when the animation ends or is cancelled.
     */
    public void crossAnimation(View moveItem, TestType1DropSpot targetView) {
        /**
         * crossAnimation start, end points
         * from, from -> to points as coord
         */
        ViewGroup rootView = (ViewGroup) getView().findViewById(R.id.rootLayout);

        // The notch height is the offset by default, but a hidden bottom navigation bar replaces
        // it with that bar's height.
        int systemNavigationBarOffset = 0;
        if (UiUtils.hasNotch(getActivity())) {
            systemNavigationBarOffset = UiUtils.getNotchHeight(getActivity());
        }
        if (!UiUtils.getSystemBottomNavBarVisibility(getActivity())) {
            systemNavigationBarOffset = systemBottomNavBarHeight;
        }
        LinearLayout targetItem = new LinearLayout(getActivity());
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(moveItem.getWidth(), moveItem.getHeight());
        targetItem.setLayoutParams(p);
        int location[] = new int[2];
        int location2[] = new int[2];


        ((LinearLayout) targetView).getLocationInWindow(location2); // location in relation to the current window
        moveItem.getLocationInWindow(location);


        targetItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.test1_border_left));
        targetItem.setGravity(Gravity.CENTER);
        TextView targetItemTextView = (AppCompatTextView) LayoutInflater.from(getActivity()).inflate(R.layout.view_test_type_1_text, null);
        targetItemTextView.setLayoutParams(p);
        targetItemTextView.setGravity(Gravity.CENTER);
        targetItemTextView.setText(((TextView) ((LinearLayout) moveItem).getChildAt(0)).getText());
        targetItemTextView.setTextColor(getResources().getColor(R.color.ux_progress_text));

        targetItem.addView(targetItemTextView);

        // Converts a top offset within the window's view tree into fragment coordinates by
        // removing the screen space above the fragment. For example, screen 2000 px, fragment 1800
        // px and offset 0 subtract 200, so a top of 1500 becomes 1300.
        float fromY = getRelativeTop(moveItem) - (UiUtils.getHeight(getActivity()) - getView().getMeasuredHeight() + systemNavigationBarOffset);
        float toY = getRelativeTop((targetView)) - (UiUtils.getHeight(getActivity()) - getView().getMeasuredHeight() + systemNavigationBarOffset);

        float fromX = location[0];
        float toX;
        // because at this phase the swap was isn't executed yet
        // we just check that is there any object in the target Layout then we show that object as it is supposed to be after swap
        if (targetView.getParent() == upperLinearLayout) {
            toX = shiftedPosition(moveItem, targetView);
        } else {
            toX = shiftedPosition(moveItem);
        }

        targetItem.setTranslationY(fromY);
        targetItem.setTranslationX(fromX);

        rootView.addView(targetItem);

        targetItem.animate().translationX(toX).translationY(toY).setDuration(CROSS_ANIM_DURATION).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The real item is hidden while the copy flies, and the target is resized for it
                // in advance.
                moveItem.setVisibility(View.INVISIBLE);
                wrapAnimation(moveItem, targetView);
                targetView.setBooked(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rootView.removeView(targetItem);
                moveItem.setVisibility(View.VISIBLE);
                ((TestType1DropSpot) moveItem.getParent()).setBooked(false);
                ((TestType1DropSpot) moveItem.getParent()).removeView(moveItem);
                targetView.setBooked(true);
                targetView.addView(moveItem);
                // Clearing dropAnim before clearMovedView lets it show the moved view again.
                dropAnim = false;
                isResolved();
                clearMovedView();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                clearMovedView();
                rootView.removeView(targetItem);
                moveItem.setVisibility(View.VISIBLE);
                ((TestType1DropSpot) moveItem.getParent()).setBooked(false);
                ((TestType1DropSpot) moveItem.getParent()).removeView(moveItem);
                targetView.setBooked(true);
                targetView.addView(moveItem);
                dropAnim = false;
                isResolved();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Shows the moved view again unless a drop animation is still running, then releases the
     * gesture.
     */
    private void clearMovedView() {
        if (movedView != null) {
            if (!dropAnim) {
                movedView.setVisibility(View.VISIBLE);
            }
        }
        movedView = null;
        isRun = false;
    }

    /**
     * resize the drop spot back to its default width
     */
    private void dropSpotDefaultWidthAnimation(TestType1DropSpot startLinearLayout) {
        // Animates the spot from its current measured width back to 70 % of screen width over 150
        // ms; update listeners are dropped at the end or on cancel.
        ValueAnimator anim = ValueAnimator.ofInt(startLinearLayout.getMeasuredWidth(), (int)(UiUtils.getWidth(getActivity()) * 0.7));
        anim.addUpdateListener(valueAnimator -> {
            int val = (Integer) valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = startLinearLayout.getLayoutParams();
            layoutParams.width = val;
            startLinearLayout.setLayoutParams(layoutParams);
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                anim.removeAllUpdateListeners();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                anim.removeAllUpdateListeners();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        anim.setDuration(150);
        anim.start();
    }


    /**
     * Resize to the moving object intrinsic width, size
     */
    private void wrapAnimation(View moveItem, TestType1DropSpot targetSpot) {
        // Nothing happens once the fragment has no context or there is no item.
        if (moveItem == null || getContext() == null) {
            return;
        }
        int maxWidth = (int) (UiUtils.getWidth(getContext()) * 0.98f);
        int base = moveItem.getMeasuredWidth();


        int margin = 0;
        int finalWidth;
        // On the upper row the spot must fit the fixed item plus the moving item, capped at 98 %
        // of screen width. For example screen 1080 gives max 1058; a fixed item of 400 and a
        // moving item of 700 give item width min(700, 658) = 658 and spot width min(1058, 1100) =
        // 1058.
        if (targetSpot.getParent() == upperLinearLayout) {
            Log.d("WRAP_ANIM", "up");
            margin = targetSpot.getChildAt(0).getMeasuredWidth();
            moveItem.getLayoutParams().width = Math.min(base, maxWidth - margin);
            moveItem.requestLayout();
        } else {
            // On the lower row the item returns to its recorded natural width, capped at 98 %, and
            // the spot takes that width.
            Log.d("WRAP_ANIM", "down");
            moveItem.getLayoutParams().width = Math.min(maxWidth, initiallyMeasuredWidth.get(moveItem));
            moveItem.requestLayout();
            base = moveItem.getLayoutParams().width;
        }
        int startSize = targetSpot.getMeasuredWidth();
        finalWidth = Math.min(maxWidth, base + margin);
        Log.d("WRAP_ANIM", startSize + " -> " + finalWidth);

        // Animates the spot width over 150 ms; when it ends, makeSureWrap sets the final sizes
        // without animation.
        ValueAnimator anim = ValueAnimator.ofInt(startSize, finalWidth);
        anim.addUpdateListener(valueAnimator -> {
            int val = (Integer) valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = targetSpot.getLayoutParams();
            layoutParams.width = val;
            targetSpot.setLayoutParams(layoutParams);
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                anim.removeAllUpdateListeners();
                makeSureWrap(targetSpot);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                anim.removeAllUpdateListeners();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        anim.setDuration(150);
        anim.start();
    }

    /**
     * Sets the final width of a lower spot and its item, or gives the empty lower spots
     * a width when the spot is on the upper layout
     * @param spot
     */
    private void makeSureWrap(TestType1DropSpot spot) {
        try {
            // For a spot off the upper row, the item at index 0 gets its natural width (capped at
            // 98 % of screen width) and the spot width is set to match.
            if (spot.getParent() != upperLinearLayout) {
                // TestType1Item
                View testType1BottomItem = spot.getChildAt(0);

                int maxWidth = (int) (UiUtils.getWidth(getContext()) * 0.98f);
                int measuredWidth = testType1BottomItem.getMeasuredWidth();
                int margin;

                if (spot.getParent() == upperLinearLayout) {
                    margin = spot.getChildAt(0).getMeasuredWidth();
                    testType1BottomItem.getLayoutParams().width = Math.min(measuredWidth, maxWidth - margin);
                    testType1BottomItem.requestLayout();
                } else {
                    margin = 0;
                    testType1BottomItem.getLayoutParams().width = Math.min(maxWidth, initiallyMeasuredWidth.get(testType1BottomItem));
                    testType1BottomItem.requestLayout();
                    measuredWidth = testType1BottomItem.getLayoutParams().width;
                }
                spot.getLayoutParams().width = Math.min(maxWidth, measuredWidth + margin);
            } else {
                // make sure all the empty bottom layout spots have been set the appropriate width
                new Handler().postDelayed(() -> {
                    if (lowerLinearLayoutViews != null && lowerLinearLayoutViews.size() > 0) {
                        for (View emptyBottomLayoutSpot : lowerLinearLayoutViews) {
                            if (emptyBottomLayoutSpot.getWidth() == 0) {
                                int fallbackWidth = FALLBACK_WIDTH;
                                /** if for some reason spot could be null */
                                if (spot != null) {
                                    if (
                                        spot.getChildAt(1) != null // if upper layout is 2 childs
                                        && spot.getChildAt(1).getWidth() != 0 // and the 2nd item already has a width
                                    ) {
                                        fallbackWidth = spot.getChildAt(1).getWidth();
                                    }
                                }
                                emptyBottomLayoutSpot.getLayoutParams().width = fallbackWidth;
                                emptyBottomLayoutSpot.requestLayout();
                            }
                        }
                    }
                }, 50);
            }
        } catch (Exception e) {
            // Failures such as a missing child or an unrecorded natural width are caught and only
            // printed.
            e.printStackTrace();
        }
    }



    /**
     * Target x for a lower spot: the item is centred on screen, e.g. screen 1080 and item 300 give
     * (1080 - 300) / 2 = 390.
     */
    private int shiftedPosition(View moveItem) {
        return shiftedPosition(moveItem, null);
    }

    /**
     * Centres the fixed item plus the moving item, then shifts right by the fixed item's width.
     * For example screen 1080, item 300 and fixed item 400 give (1080 - 700) / 2 + 400 = 590.
     */
    private int shiftedPosition(View moveItem, TestType1DropSpot targetLayout) {
        int current = moveItem.getMeasuredWidth();
        int margin = 0;
        if (targetLayout != null) {
            margin = targetLayout.getChildAt(0).getMeasuredWidth();
        }
        int total = current + margin;

        int res = (UiUtils.getWidth(getActivity()) - total) / 2;
        return res + margin;
    }

    /**
     * returns the top offset of the view relative to the root view. It is recursive
     */
    private int getRelativeTop(View view) {
        // Adds up getTop along the parent chain until the root view. For example a view at 20
        // inside a spot at 300 inside a row at 100 under the root gives 420; a detached view gives
        // 0.
        if (view.getParent() != null && view.getParent() == view.getRootView()) {
            return view.getTop();
        } else if (view.getParent() != null) {
            return view.getTop() + getRelativeTop((View) view.getParent());
        } else {
            return 0;
        }
    }

    /**
     * checks if every upper spot is booked and holds a pair, and enables or disables the check button
     */
    private boolean isResolved() {
        // Any upper spot that is unbooked or lacks a dropped item disables the check. With no
        // upper spots the loop is skipped and the check is enabled.
        for (int i = 0; i < upperLinearLayout.getChildCount(); i++) {
            if (!((TestType1DropSpot) upperLinearLayout.getChildAt(i)).isBooked()
                    || ((TestType1DropSpot) upperLinearLayout.getChildAt(i)).getChildCount() < 2) {
                checker.disableCheck();
                check.setEnabled(false);
                return false;
            }
        }

        check.setEnabled(true);
        checker.enableCheck();
        checker.upAnim(true);
        return true;
    }

    /**
     * handle the case when a testType1Item is not located in either one of the dropSpots.
     * <p>
     * Releases the first spot of the given area that has no dropped item.
     *
     * @param dropSpot - the dropped area
     */
    private void handleNotFoundPosition(TestType1DropSpot dropSpot) {
        // Unbooks the first spot in the row that looks empty (one child on the upper row, none on
        // the lower row); the loop stops there, so at most one spot changes.
        for (int i = 0; i < dropSpot.getChildCount(); i++) {
            TestType1DropSpot l = (TestType1DropSpot) dropSpot.getChildAt(i);
            boolean condition = false;
            if (dropSpot == upperLinearLayout && l.getChildCount() == 1) { // 1 because there is already  the testType1Item
                condition = true;
            }
            if (dropSpot == lowerLinearLayout && l.getChildCount() == 0) {
                condition = true;
            }
            if (condition) {
                l.setBooked(false);
                break;
            }
        }
    }

    @Override
    protected void disableTouch() {
        // Only clears the drag flag; the touch listener then takes the tap-based path.
        dragAndDropEnabled = false;
    }

    @Override
    protected void enableTouch() {
        dragAndDropEnabled = Build.VERSION.SDK_INT <= 28;
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    /**
     * true when every even-ordered option has a translation
     */
    private boolean areAllExpressionsTranslated() {
        // Only even-ordered options need a translation; odd-ordered ones without one are ignored.
        for (TestOptionsDTO currentTestOption : test.getTestOptions()) {
            if (currentTestOption.getTranslatedText() == null) {
                if (currentTestOption.getOrder() % 2 == 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * true when every option has a translation and all of them are google translated
     */
    private boolean isGoogleTranslated() {
        // Every option must have a translation and be flagged as machine translated; an empty
        // option list gives true.
        for (TestOptionsDTO currentTestOption : test.getTestOptions()) {
            if (currentTestOption.getTranslatedText() == null ||
                (currentTestOption.getTranslatedText() != null && !currentTestOption.isGoogleTranslated())) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param isCorrect            - true when it is called by the check button with a correct answer
     * @param isExpressionTest     - true when the test is only for an individual expression (in other case it is for lesson)
     * @param allExpressionHasDTOs - true when all expressions have translations
     * @return the correct answer display text, or NULL when it should not be displayed at all
     */
    private String getCorrectAnswerText(boolean isCorrect, boolean isExpressionTest, boolean allExpressionHasDTOs) {
        /** no correct answer for a correct expression test or a correct test with missing translations */
        if (isCorrect && isExpressionTest || //
            isCorrect && !allExpressionHasDTOs) {
            return null;
        } else {
            return getCorrectAnswer(allExpressionHasDTOs);
        }
    }

    /**
     * Builds the correct answer text once and keeps it
     *
     * @param isExpressionTest - when true the translations are appended to the pairs
     * @return the correct answer text
     */
    private String getCorrectAnswer(boolean isExpressionTest) {
        // The text is built once per fragment and reused, even if called later with a different
        // flag.
        if (correctAnswerText != null) {
            return correctAnswerText;
        }

        StringBuilder sb = new StringBuilder();
        List<TestOptionsDTO> testOptions = test.getTestOptions();
        /** sort in order to display in a well formatted form */
        Collections.sort(testOptions, (o1, o2) -> Integer.compare(getOrderInCorrectAnswerForTestOption(o1), getOrderInCorrectAnswerForTestOption(o2)));

        for (int i = 0; i < testOptions.size(); ) {
            sb.append(testOptions.get(i).getText());
            sb.append(" ");
            // Reads the partner at i+1, so the option count is expected to be even.
            sb.append(testOptions.get(i + 1).getText());
            if (isExpressionTest) {
                sb.append(" - ");
                sb.append(testOptions.get(i).getTranslatedText());
            }
            i += 2;
            if (i < testOptions.size()) {
                // Pairs are joined with an HTML line break, none after the last pair.
                sb.append("<br/>");
            }
        }
        correctAnswerText = sb.toString();
        return correctAnswerText;
    }

    /**
     * the even-ordered (top) options in their shuffled order
     */
    List<TestOptionsDTO> firstItemsShuffled;

    /**
     * gives back the order of a given {@param testOption} in the temporarily saved state of first
     * items of the option pairs
     */
    private int getOrderInCorrectAnswerForTestOption(TestOptionsDTO testOption) {
        // An even option sits at twice its upper-row index, and its partner sits one after. For
        // example, if the upper row shows orders [4,0,2], option 4 maps to 0, option 5 to 1,
        // option 0 to 2 and option 1 to 3.
        if (testOption.getOrder() % 2 == 0) {
            return firstItemsShuffled.indexOf(testOption) * 2;
        } else {
            // If no option has the partner order, indexOf returns -1 and the option sorts to -1.
            return (firstItemsShuffled.indexOf(findTestOptionByOrder(testOption.getOrder() - 1)) * 2) + 1;
        }
    }

    /**
     * Returns the first option with that order, or null.
     */
    private TestOptionsDTO findTestOptionByOrder(int order) {
        for (TestOptionsDTO option : test.getTestOptions()) {
            if (option.getOrder() == order) {
                return option;
            }
        }
        return null;
    }

    @Override
    @UiThread
    public void showCorrectAnswer() {
        // Runs on the UI thread through AndroidAnnotations; the text is always built here, and the
        // status becomes INCORRECT_FIXED.
        testCorrectionView.bindForTestType1(test,
                getCorrectAnswerText(false, isExpressionTest, areAllExpressionsTranslated()),
                Boolean.FALSE,
                getWrongAnswerTitle(),
                null,
                areAllExpressionsTranslated(),
                isGoogleTranslated(),
                isExpressionTest);
        showCorrectAnswerView();
        setStatus(TestStatus.INCORRECT_FIXED);
    }

    @Override
    public TestResultModel.TestType getTestType() {
        // Lesson mode when all option ids were distinct in initMain, otherwise word mode.
        return !isExpressionTest ? TestResultModel.TestType.LESSON_TEST : TestResultModel.TestType.WORD_TEST;
    }

    @Override
    public void clear() {
        super.clear();

        // Item views and listeners go first, then the view references are dropped so later calls
        // find null.
        removeDragAndDropListeners();

        if (checker != null) {
            checker.clear();
            checker.setOnClickListener(null);
        }

        if (this.testCorrectionView != null) {
            this.testCorrectionView.clear();
            this.testCorrectionView = null;
        }

        if (this.touchAbleTestItems != null) {
            this.touchAbleTestItems.clear();
        }

        if (lowerLinearLayoutViews != null) {
            this.lowerLinearLayoutViews.clear();
            this.lowerLinearLayout = null;
        }

        if (this.startLinearLayout != null) {
            this.startLinearLayout.removeAllViews();
            this.startLinearLayout = null;
        }

        if (this.upperLinearLayoutViews != null) {
            this.upperLinearLayoutViews.clear();
            this.upperLinearLayoutViews = null;
        }

        if (testDescription != null) {
            testDescription.clear();
            testDescription = null;
        }

        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }

        try {
            // getFields returns the public fields of the runtime class and its supertypes, and
            // each is set to null. A field that cannot be set throws, which ends the loop at that
            // field, and the error is only printed.
            Field[] fields = this.getClass().getFields();

            for (Field f : fields) {
                f.set(this, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This only asks the runtime to collect garbage; it need not run at once.
        System.gc();
    }

}
