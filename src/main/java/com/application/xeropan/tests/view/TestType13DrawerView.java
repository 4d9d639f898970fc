/*
 * Draws answer feedback over a picture for an exercise where the user taps rectangular regions.
 * Each TestType13Item region is mapped into this view's pixels as coordinate * ratio + shift, then
 * shrunk by gap. Items are registered with addTestItem and then addressed by list index from
 * showSelected, showCorrectAnswer and wrongGuess, so indexes follow insertion order. The selected
 * and correct boxes reuse fixed child views from the layout, which hideSelected collapses again,
 * while showUserAnswers builds new views under root for each reviewed item. wrongGuess records a
 * wrong tap on its item so that wrongGuessForUserAnswer can redraw the marker later.
 */
package com.application.xeropan.tests.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XeropanHelper;

import java.util.ArrayList;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The annotation ties this class to the view_test_type_13_drawer layout; the child fields below
 * are filled only after that layout is inflated, so none of them may be touched from the
 * constructors or init.
 */
@EViewGroup(R.layout.view_test_type_13_drawer)
public class TestType13DrawerView extends RelativeLayout {
    @ViewById
    ImageView goodOrBad;

    @ViewById
    ImageView goodOrBad2;

    @ViewById
    ImageView dashedRectangle;

    @ViewById
    RelativeLayout clickedImage;
    @ViewById
    RelativeLayout correctImage;

    @ViewById
    ImageView correctDashedRectangle;

    @ViewById
    RelativeLayout root;

    Random random;

    Paint paint;

    /**
     * Regions in insertion order; the int arguments of showSelected, showCorrectAnswer and
     * wrongGuess are indexes into this list, and ArrayList.get throws for any index outside it.
     */
    ArrayList<TestType13Item> testItems;
    /**
     * Pixel size of R.dimen.gap_mini, subtracted from each scaled width and height so every drawn
     * box is gap pixels smaller than its region.
     */
    private int gap;

    public TestType13DrawerView(Context context) {
        super(context);
        // Every constructor runs init, which creates the item list and reads gap; child views are
        // not bound at this point.
        init();
    }

    public TestType13DrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public TestType13DrawerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public TestType13DrawerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    @AfterViews
    public void afterViews() {
        goodOrBad.setVisibility(GONE);
        goodOrBad2.setVisibility(GONE);
        dashedRectangle.setVisibility(GONE);

        clickedImage.setTranslationX(0);
        clickedImage.setTranslationY(0);
    }

     /**
      * Scale and offset from item coordinates to view pixels, pixel = coordinate * ratio + shift;
      * the defaults 1 and 0 leave coordinates unchanged until setRatioAndShiftXY is called.
      */
     private float ratio = 1f;
    private float shiftX;
    private float shiftY;
    public void hideSelected() {
        goodOrBad.setVisibility(GONE);
        goodOrBad2.setVisibility(GONE);
        dashedRectangle.setVisibility(GONE);

        clickedImage.setTranslationX(0);
        clickedImage.setTranslationY(0);
        // LayoutParams of 0 by 0 collapse the box rather than hiding it, so showSelected must
        // assign new params before the box shows again.
        LayoutParams clickedImageLayoutParams = new LayoutParams(0, 0);
        clickedImage.setLayoutParams(clickedImageLayoutParams);

        correctDashedRectangle.setVisibility(GONE);
        correctImage.setTranslationX(0);
        correctImage.setTranslationY(0);
        LayoutParams correctImageLayoutParams = new LayoutParams(0, 0);
        correctImage.setLayoutParams(correctImageLayoutParams);
    }

    public void init() {
        random = new Random();

        paint = new Paint();
        testItems = new ArrayList<>();

        gap = (int)getResources().getDimension(R.dimen.gap_mini);
    }

    /**
     * The show methods read these three values at call time, so this must run before them for
     * boxes to line up with the scaled picture.
     */
    public void setRatioAndShiftXY(float ratio, float shiftX, float shiftY) {
        this.ratio = ratio;
        this.shiftX = shiftX;
        this.shiftY = shiftY;
    }

    public void showCorrectAnswer(int correctTestItemIndex) {

        // Same mapping as showSelected; the dashed outline reuses the same params object, so both
        // share one size.
        correctImage.setTranslationX(testItems.get(correctTestItemIndex).getStartX() * ratio + shiftX);
        correctImage.setTranslationY(testItems.get(correctTestItemIndex).getStartY() * ratio + shiftY);
        LayoutParams correctImageLayoutParams = new LayoutParams((int)((testItems.get(correctTestItemIndex).getWidth()) * ratio - gap), (int)((testItems.get(correctTestItemIndex).getHeight()) * ratio - gap));
        correctImage.setLayoutParams(correctImageLayoutParams);
        correctImage.setVisibility(VISIBLE);

        correctDashedRectangle.setLayoutParams(correctImageLayoutParams);
        correctDashedRectangle.setVisibility(VISIBLE);
    }

    public void showSelected(int id) {
        // Example: startX 100, startY 50, width 200, height 80, ratio 1.5, shifts 10 and 20, gap 4
        // give translation (160, 95) and a box of 296 by 116.
        clickedImage.setTranslationX(testItems.get(id).getStartX() * ratio + shiftX);
        clickedImage.setTranslationY(testItems.get(id).getStartY() * ratio + shiftY);
        LayoutParams clickedImageLayoutParams = new LayoutParams((int)((testItems.get(id).getWidth()) * ratio - gap), (int)((testItems.get(id).getHeight()) * ratio - gap));
        clickedImage.setLayoutParams(clickedImageLayoutParams);

        // The result icon is a square with side half the shorter box side, centered in the box:
        // for 296 by 116 it is 58 by 58.
        LayoutParams goodOrBadLayoutParams = new LayoutParams((clickedImage.getLayoutParams().width > clickedImage.getLayoutParams().height ? clickedImage.getLayoutParams().height : clickedImage.getLayoutParams().width) / 2, (clickedImage.getLayoutParams().width > clickedImage.getLayoutParams().height ? clickedImage.getLayoutParams().height : clickedImage.getLayoutParams().width) / 2);
        goodOrBadLayoutParams.addRule(CENTER_IN_PARENT);
        goodOrBad.setLayoutParams(goodOrBadLayoutParams);
        goodOrBad.setVisibility(VISIBLE);

        dashedRectangle.setVisibility(VISIBLE);
        dashedRectangle.setLayoutParams(clickedImageLayoutParams);
    }

    public void showUserAnswers(TestType13Item testItem) {

        // Each call adds a fresh container to root; removeAll and removeItem change only
        // testItems, so these views stay in root.
        RelativeLayout rectangle = new RelativeLayout(getContext());

        rectangle.setTranslationX(testItem.getStartX() * ratio + shiftX);
        rectangle.setTranslationY(testItem.getStartY() * ratio + shiftY);
        LayoutParams rectangleLayoutParams = new LayoutParams((int)((testItem.getWidth()) * ratio  - gap), (int)((testItem.getHeight()) * ratio  - gap));
        rectangle.setLayoutParams(rectangleLayoutParams);

        ImageView rectangleDrawable = new ImageView(getContext());
        XeropanHelper.setBackground(rectangleDrawable, getResources().getDrawable(R.drawable.dashed_rectangle));
        rectangleDrawable.setLayoutParams(rectangleLayoutParams);

        LayoutParams answersLayoutParams = new LayoutParams((rectangle.getLayoutParams().width > rectangle.getLayoutParams().height ? rectangle.getLayoutParams().height : rectangle.getLayoutParams().width) / 2, (rectangle.getLayoutParams().width > rectangle.getLayoutParams().height ? rectangle.getLayoutParams().height : rectangle.getLayoutParams().width) / 2);
        answersLayoutParams.addRule(CENTER_IN_PARENT);

        ImageView answers = new ImageView(getContext());
        // Only checked == 1 shows the check icon; any other value hides the icon and adds the
        // marker built from the item's stored guess point directly to root.
        if(testItem.getChecked() == 1) {
            XeropanHelper.setBackground(answers, getResources().getDrawable(R.drawable.check));
        } else {
            answers.setVisibility(GONE);
            root.addView(wrongGuessForUserAnswer(testItem));
        }

        answers.setLayoutParams(answersLayoutParams);

        rectangle.addView(rectangleDrawable);
        rectangle.addView(answers);

        root.addView(rectangle);
    }
    public void wrongGuess(int id, int x, int y) {
        // Stores the tap on the item so the same marker can be placed again during review.
        testItems.get(id).userGuessX = x;
        testItems.get(id).userGuessY = y;

        goodOrBad2.setVisibility(VISIBLE);
        goodOrBad2.getLayoutParams().width  = getResources().getDimensionPixelSize(R.dimen.testType13GoodOrBadImageSize);
        goodOrBad2.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.testType13GoodOrBadImageSize);

        // Translation sets the top-left corner, so half the icon size is subtracted to center it
        // on the tap: with a 40 px icon, x = 300 gives 280.
        goodOrBad2.setTranslationX(x - goodOrBad2.getLayoutParams().width / 2);
        goodOrBad2.setTranslationY(y - goodOrBad2.getLayoutParams().height / 2);

        // The drawable is looked up by name at run time; getIdentifier returns 0 when no such
        // drawable exists.
        goodOrBad2.setImageResource(getResources().getIdentifier("ignore", "drawable", getContext().getPackageName()));

    }
    /**
     * Builds but does not attach a marker sized and centered like the one in wrongGuess, at 60%
     * opacity; userGuessX and userGuessY are still 0 if wrongGuess never ran for the item.
     */
    public ImageView wrongGuessForUserAnswer(TestType13Item itemUser) {

        ImageView marker = new ImageView(getContext());

        marker.setLayoutParams(new LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.testType13GoodOrBadImageSize),
                getResources().getDimensionPixelSize(R.dimen.testType13GoodOrBadImageSize)
        ));

        marker.setTranslationX(itemUser.userGuessX - getResources().getDimensionPixelSize(R.dimen.testType13GoodOrBadImageSize) / 2);
        marker.setTranslationY(itemUser.userGuessY - getResources().getDimensionPixelSize(R.dimen.testType13GoodOrBadImageSize) / 2);
        marker.setAlpha(0.6f);

        marker.setImageResource(getResources().getIdentifier("ignore", "drawable", getContext().getPackageName()));
        return marker;

    }


    public void addTestItem(TestType13Item testItem) {
        testItems.add(testItem);
    }
    public void removeAll() {
        testItems.clear();
    }
    public void removeItem(TestType13Item testItem) {
        testItems.remove(testItem);
    }

    /**
     * A resource id of 0 is ignored, so goodOrBad keeps its previous image.
     */
    public void setGoodOrBadImageResource(int imageRes) {
        if (imageRes != 0) {
            goodOrBad.setImageResource(imageRes);
        }
    }

}
