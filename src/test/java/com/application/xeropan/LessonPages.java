package com.application.xeropan;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.application.xeropan.fragments.LessonIntroFragment;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.view.TestType1Item;
import com.application.xeropan.views.LessonListItemView;
import com.application.xeropan.views.WordCardsFragment;

import org.junit.After;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the lesson tests share: a lesson in ContentActivity (set by the test), its current page,
 * the page's buttons pressed and tapped as the user does, and time that passes with frames drawn.
 */
public abstract class LessonPages {

    protected ContentActivity_ lesson;

    /** The screens that the test opened close with it. */
    @After
    public void endTest() {
        AppDriver.endTest();
    }

    /** The island's first thematic (Greetings) tapped open: its lesson list. */
    public static LessonListActivity_ lessonList() {
        GameActivity_ island = AppDriver.island(3000);
        ((ViewGroup) island.findViewById(R.id.thematicContainer)).getChildAt(0).findViewById(R.id.headerContainer).performClick();
        return AppDriver.follow(island, LessonListActivity_.class, 2000);
    }

    /** The row of the list that shows the lesson's title. */
    public static View row(LessonListActivity list, String title) {
        return ScreenViews.ancestor(ScreenViews.withText(list.findViewById(R.id.lessonsRecyclerView), title).get(0), LessonListItemView.class);
    }

    /** Taps the lesson's row in its list (past the popup that recommends the earlier lessons): the lesson runs. */
    public static ContentActivity_ startFromRow(String title) {
        return startFromRow(lessonList(), title);
    }

    /** The same in a lesson list that is open. */
    public static ContentActivity_ startFromRow(LessonListActivity_ list, String title) {
        View row = row(list, title);
        ScreenViews.scrollTo(row);
        AppDriver.idle(100);
        ScreenViews.tap(row.findViewById(R.id.root));
        AppDriver.idle(500);
        if (Shadows.shadowOf(list).peekNextStartedActivity() == null) {
            Dialog popup = ShadowDialog.getLatestDialog();
            ScreenViews.tap(popup.findViewById(R.id.nextButton).findViewById(R.id.uxButtonRoot));
            AppDriver.idle(100);
        }
        return AppDriver.follow(list, ContentActivity_.class, 2000);
    }

    /** Opens a lesson's details by the info icon of its row and taps start, scrolled to, once it is enabled. */
    public static LessonDetailsActivity_ startFromDetails(String title) {
        LessonListActivity_ list = lessonList();
        ScreenViews.tap(row(list, title).findViewById(R.id.infoIconContainer));
        AppDriver.idle(100);
        LessonDetailsActivity_ details = AppDriver.follow(list, LessonDetailsActivity_.class, 1000);
        View start = details.findViewById(R.id.startLessonButton).findViewById(R.id.uxButtonRoot);
        for (int i = 0; i < 20 && !start.isEnabled(); i++) {
            AppDriver.idle(100);
        }
        ScreenViews.scrollTo(start);
        ScreenViews.tap(start);
        AppDriver.idle(100);
        return details;
    }

    /** An attribute of the web page's first gap in the test's text, as the page's script reads it ("" without one). */
    public static String gap(TestDTO test, String attribute) {
        Matcher value = Pattern.compile(attribute + "=\"([^\"]*)\"").matcher(test.getText());
        return value.find() ? value.group(1) : "";
    }

    /** Runs the looper and draws a frame every 100 ms, which moves the pager's scroll and animations on. */
    public static void idle(Activity activity, int millis) {
        for (int i = 0; i < millis / 100; i++) {
            AppDriver.idle(100);
            View window = activity.getWindow().getDecorView();
            try {
                window.draw(new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
                        Bitmap.Config.ARGB_8888)));
            } catch (NullPointerException e) {
                // Under Robolectric a list whose scroll bars never fade has no scroll bar to draw;
                // the views before it are drawn.
            }
        }
    }

    protected void idle(int millis) {
        idle(lesson, millis);
    }

    protected Fragment page() {
        return lesson.getmAdapter().getItem(lesson.getPager().getCurrentItem());
    }

    /** Taps a button of the current page (a UxMainButtonView's root or a plain view), scrolled into sight first. */
    protected void press(int id) {
        View view = page().getView().findViewById(id);
        View root = view.findViewById(R.id.uxButtonRoot);
        view = root != null ? root : view;
        ScreenViews.scrollTo(view);
        ScreenViews.tap(view);
        idle(800);
    }

    /** How many views of the current page carry the id: a second one takes none of the page's listeners. */
    protected int views(int id) {
        return count(page().getView(), id);
    }

    private static int count(View view, int id) {
        int found = view.getId() == id ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found += count(((ViewGroup) view).getChildAt(i), id);
        }
        return found;
    }

    /**
     * The current page once answered, on the screen's picture (saved as name): the page holds one
     * check, next and translation, the checker's; its next and, above it, the correction's title
     * and right answer stand whole on the screen, the words readable. Returns the right answer.
     */
    protected String correctionSeen(String name) {
        View page = page().getView();
        assertEquals("one check, the checker's", 1, views(R.id.check));
        assertEquals("one next, the checker's", 1, views(R.id.next));
        assertEquals("one translation, the checker's", 1, views(R.id.translation));
        View next = page.findViewById(R.id.checker).findViewById(R.id.next);
        View correction = page.findViewById(R.id.testCorrectionView);
        Bitmap picture = ScreenViews.picture(page, name);
        assertTrue("next on the screen", ScreenViews.shownWhole(next));
        int[] nextAt = new int[2];
        next.getLocationInWindow(nextAt);
        TextView answer = correction.findViewById(R.id.correctAnswerTextView);
        for (TextView text : new TextView[]{correction.findViewById(R.id.title), answer}) {
            int[] at = new int[2];
            text.getLocationInWindow(at);
            assertTrue(text.getText() + " on the screen", ScreenViews.shownWhole(text));
            assertTrue(text.getText() + " above next", at[1] + text.getHeight() <= nextAt[1]);
            assertTrue(text.getText() + " readable", ScreenViews.readable(text.getCurrentTextColor(), ScreenViews.behind(picture, text)));
        }
        return answer.getText().toString();
    }

    /** The current page's instruction, as its description shows it. */
    protected String instruction() {
        return ((TextView) page().getView().findViewById(R.id.autoResizeDescription)).getText().toString();
    }

    /** Goes past the lesson's intro and its word cards. */
    protected void pastTheIntro() {
        for (int i = 0; i < 20 && (page() instanceof LessonIntroFragment || page() instanceof WordCardsFragment); i++) {
            press(page() instanceof LessonIntroFragment ? R.id.startTestButton : R.id.nextButton);
        }
    }

    /** Answers the current pair-matching page right (each answer tapped into the row of its word), checks it and goes on. */
    protected void matchThePairs() {
        checkThePairs();
        press(R.id.next);
    }

    /** Taps each answer of the current pair-matching page into the row of its word and checks it. */
    protected void checkThePairs() {
        checkThePairs(true);
    }

    /** The same, or (right false) each answer into the row of another word. */
    protected void checkThePairs(boolean right) {
        ViewGroup upper = page().getView().findViewById(R.id.upperLinearLayout);
        ViewGroup lower = page().getView().findViewById(R.id.lowerLinearLayout);
        TestType1Item[] answers = new TestType1Item[lower.getChildCount()];
        for (int i = 0; i < answers.length; i++) {
            answers[i] = (TestType1Item) ((ViewGroup) lower.getChildAt(i)).getChildAt(0);
        }
        for (int row = 0; row < upper.getChildCount(); row++) {
            int other = right ? row : (row + 1) % upper.getChildCount();
            int order = ((TestType1Item) ((ViewGroup) upper.getChildAt(other)).getChildAt(0)).getOrder() + 1;
            for (TestType1Item answer : answers) {
                if (answer.getOrder() == order) {
                    tap(answer);
                }
            }
        }
        press(R.id.check);
    }

    /** Calls the page's script interface as the web view does: from another thread. */
    protected void script(Runnable calls) {
        Thread bridge = new Thread(calls, "JavaBridge");
        bridge.start();
        try {
            bridge.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        idle(500);
    }

    /** A finger's tap near the view's top left corner. */
    protected void tap(View view) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(800);
    }
}
