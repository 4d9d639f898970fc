/*
 * Runs the picture test in a fixed order: initMain binds the areas and starts loading the picture,
 * the loader's callback measures how the picture was fitted, and only then is a touch listener
 * attached whose first lifted finger answers the test. Items, correctIndex, ratio and the shifts
 * are shared by these steps: the areas are indexed the same way in items, in the drawer and in
 * correctIndex, and every tap is mapped back into picture coordinates with ratio and the shifts
 * before it is matched against an area. A failed load shows a reload button, and tryReload repeats
 * the loading step.
 */
package com.application.xeropan.tests.fragments;

import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.event.CurrentTestCheckedEvent;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.tests.TestGraphicalOptionsDTO;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.tests.view.TestType13DrawerView;
import com.application.xeropan.tests.view.TestType13Item;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestCorrectionView;
import com.application.xeropan.views.TestDescription;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Picture test: the user taps the area of the picture that the text asks for. The areas are the
 * test's graphical options; the right one is the area labelled with the right option's text. The
 * first tap answers the test: the tapped area (or the tap point) and the right area are marked.
 */
@EFragment(R.layout.test_type_13_image_fragment)
public class TestType13 extends TestFragment {

    @ViewById
    AutofitTextView text;
    @ViewById
    ImageView img;
    @ViewById
    RelativeLayout relativeLayoutImageContainer;
    @ViewById
    CardView cardBackground;
    @ViewById
    PercentRelativeLayout rootLayout;
    @ViewById
    Checker checker;
    @ViewById
    TestDescription testDescription;
    @ViewById
    TestType13DrawerView testType13Drawer;
    @ViewById
    LinearLayout textCardView;
    @ViewById
    FrameLayout reloadButton;
    @ViewById
    TextView reloadText;
    @ViewById
    TestCorrectionView testCorrectionView;

    /**
     * Kept in the order of the graphical options, so an index here is also the area's index in the
     * drawer and the value compared with correctIndex.
     */
    private final List<TestType13Item> items = new ArrayList<>();
    /**
     * -1 means no right area; bindItems sets it to 0 whenever at least one area exists.
     */
    private int correctIndex = -1;
    private String correctText;
    /**
     * False until the picture's fitted size is known; taps are ignored before that.
     */
    private boolean imageReady;
    /**
     * With ratio 1 and no shift, view coordinates equal picture coordinates; onImageShown replaces
     * these.
     */
    private float ratio = 1f;
    private float shiftX;
    private float shiftY;

    @AfterViews
    public void initMain() {
        // With no test nothing is bound and no touch listener is ever set, so the page cannot be
        // answered.
        if (test == null) {
            Log.d("TestType13-->:", "There is no test!");
            return;
        }
        this.testHelpContainer = (TestHelpContainerView) getView().findViewById(R.id.helpTextContainer);
        testContainer = (FrameLayout) getView().findViewById(R.id.baseTestContainer);
        bottomButton = checker;
        checkerState = CheckerState.NEXT;

        // Only an unchecked test binds its areas and loads the picture; in any other status the
        // page keeps its layout and gets no touch listener from here.
        if (getStatus().equals(TestStatus.NO_CHECKED)) {
            testDescription.setText(test, lesson);
            if (test.getText() != null) {
                text.setText(Html.fromHtml(test.getText()));
            }
            bindItems();
            loadImage();
        }
    }

    /**
     * The areas in the order of the test; the right one is the area whose label is the right
     * option's text (the first area when no label matches).
     */
    private void bindItems() {
        items.clear();
        testType13Drawer.removeAll();
        // The first option marked correct gives the label to look for; if none is marked,
        // correctText keeps its earlier value, null at first.
        for (TestOptionsDTO option : test.getTestOptions()) {
            if (option.isCorrect()) {
                correctText = option.getText();
                break;
            }
        }
        List<TestGraphicalOptionsDTO> options = test.getTestGraphicalOptions();
        if (options == null) {
            return;
        }
        for (int i = 0; i < options.size(); i++) {
            TestType13Item item = new TestType13Item();
            item.bind(options.get(i));
            items.add(item);
            testType13Drawer.addTestItem(item);
            // The label is compared ignoring case, and only the first matching area is kept
            // because correctIndex must still be -1.
            if (correctIndex == -1 && correctText != null && correctText.equalsIgnoreCase(options.get(i).getText())) {
                correctIndex = i;
            }
        }
        if (correctIndex == -1 && !items.isEmpty()) {
            correctIndex = 0;
        }
    }

    private void loadImage() {
        // Hidden on every attempt, so a retry starts without the button; the failure callback
        // shows it again.
        reloadButton.setVisibility(View.GONE);
        // Without a URL the picture never arrives, imageReady stays false and no tap can answer.
        if (test.getImage() == null || test.getImage().getUrl() == null) {
            return;
        }
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        UiUtils.displayImage(test.getImage().getUrl(), img, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null && img != null) {
                    // Posted to the view's queue so onImageShown runs on the UI thread and reads
                    // the view's size at that point.
                    img.post(() -> onImageShown(loadedImage.getWidth(), loadedImage.getHeight()));
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The view may already be gone when a late failure arrives.
                if (reloadButton != null) {
                    reloadButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The picture is fitted into the view: the areas are scaled by the same ratio and shifted by
     * the empty margins.
     */
    private void onImageShown(int imageWidth, int imageHeight) {
        if (img == null || imageWidth == 0 || imageHeight == 0) {
            return;
        }
        // FIT_CENTER scales by the smaller ratio and centres the rest, e.g. a 500x500 picture in a
        // 1000x800 view gives ratio min(2, 1.6) = 1.6, shiftX (1000 - 800) / 2 = 100 and shiftY 0.
        ratio = Math.min((float) img.getWidth() / imageWidth, (float) img.getHeight() / imageHeight);
        shiftX = (img.getWidth() - imageWidth * ratio) / 2f;
        shiftY = (img.getHeight() - imageHeight * ratio) / 2f;
        for (TestType13Item item : items) {
            // Each area gets the picture's size, height first, before the drawer is given the same
            // scale and shifts.
            item.correctingCoordinates(imageHeight, imageWidth);
        }
        testType13Drawer.setRatioAndShiftXY(ratio, shiftX, shiftY);
        imageReady = true;
        // The listener is set only here, after the geometry that findItem needs has been stored.
        setImageOnClick();
    }

    @UiThread
    public void setImageOnClick() {
        if (img == null) {
            return;
        }
        img.setOnTouchListener((v, event) -> {
            // Returning true for every event keeps the view receiving the gesture after
            // ACTION_DOWN, so the ACTION_UP that answers arrives.
            if (event.getAction() == MotionEvent.ACTION_UP && imageReady && !isSolved()) {
                answer((int) event.getX(), (int) event.getY());
            }
            return true;
        });
    }

    /**
     * The area under the tap, or -1 when the tap is outside every area.
     */
    private int findItem(int x, int y) {
        // Undoes the fit: with the example above, a tap at (500, 400) becomes ((500 - 100) / 1.6,
        // 400 / 1.6) = (250, 250).
        float imageX = (x - shiftX) / ratio;
        float imageY = (y - shiftY) / ratio;
        for (int i = 0; i < items.size(); i++) {
            TestType13Item item = items.get(i);
            // Taking the smaller corner lets an area whose end lies before its start still be
            // matched, with its width and height added from there.
            int left = Math.min(item.getStartX(), item.getEndX());
            int top = Math.min(item.getStartY(), item.getEndY());
            if (imageX >= left && imageX <= left + item.getWidth() && imageY >= top && imageY <= top + item.getHeight()) {
                // Where areas overlap, the one earlier in the list wins.
                return i;
            }
        }
        return -1;
    }

    private void answer(int x, int y) {
        int selected = findItem(x, y);
        // A tap outside every area is always a wrong answer.
        boolean correct = selected != -1 && selected == correctIndex;
        // Removing the listener makes the first answer final; later taps do nothing.
        img.setOnTouchListener(null);

        // The tapped area is marked with a check or an ignore icon, depending on whether it is the
        // right one.
        if (selected != -1) {
            items.get(selected).setChecked(1);
            testType13Drawer.setGoodOrBadImageResource(correct ? R.drawable.check : R.drawable.ignore);
            testType13Drawer.showSelected(selected);
        } else if (correctIndex != -1) {
            testType13Drawer.wrongGuess(correctIndex, x, y);
        }
        checker.showNext();
        ServiceBus.triggerEvent(new CurrentTestCheckedEvent(test, correct));

        // A right answer records the result and shows the correction view with the success flag
        // and the right-answer title.
        if (correct) {
            setStatus(TestFragment.TestStatus.CORRECT);
            addTestResult(true, test.getId());
            testCorrectionView.bindForTestType13(test, correctText, true, getRightAnswerTitle(), test.isGoogleTranslated());
            showCorrectAnswerView();
        } else {
            // A wrong answer reveals the right area and records the result, but leaves the
            // correction view to showCorrectAnswer.
            if (correctIndex != -1) {
                testType13Drawer.showCorrectAnswer(correctIndex);
            }
            setStatus(TestFragment.TestStatus.INCORRECT_NO_FIXED);
            ServiceBus.triggerEvent(new WrongAnswerSelected(test));
            addTestResult(false, test.getId());
        }
        if (testMotivationController != null) testMotivationController.handleAnswer(testHelpContainer, this, correct);
        // Set last, after the result is recorded; the touch listener checks it, so a listener set
        // again by a reload still cannot answer twice.
        setSolved(true);
    }

    @Override
    public void showCorrectAnswer() {
        // Reveals the right area and binds the correction view with the failure flag and the
        // wrong-answer title, then marks the wrong answer as fixed.
        if (correctIndex != -1 && testType13Drawer != null) {
            testType13Drawer.showCorrectAnswer(correctIndex);
        }
        if (testCorrectionView != null) {
            testCorrectionView.bindForTestType13(test, correctText, false, getWrongAnswerTitle(), test.isGoogleTranslated());
            showCorrectAnswerView();
        }
        setStatus(TestFragment.TestStatus.INCORRECT_FIXED);
    }

    @Click(resName = "next")
    public void next() {
        doOnNextButtonClick();
    }

    /**
     * A successful reload measures the picture again and sets a new touch listener.
     */
    public void tryReload() {
        loadImage();
    }

    @Override
    public void clear() {
        // The correction view and description are dropped here, so a later showCorrectAnswer skips
        // the correction view because of its null check.
        super.clear();
        if (img != null) {
            img.setOnTouchListener(null);
            img.setImageBitmap(null);
        }
        if (checker != null) {
            checker.clear();
        }
        if (testCorrectionView != null) {
            testCorrectionView.clear();
            testCorrectionView = null;
        }
        if (testDescription != null) {
            testDescription.clear();
            testDescription = null;
        }
        if (testType13Drawer != null) {
            testType13Drawer.removeAll();
        }
        items.clear();
    }
}
