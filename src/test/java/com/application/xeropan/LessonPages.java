package com.application.xeropan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.application.xeropan.fragments.LessonIntroFragment;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.views.WordCardsFragment;

/**
 * What the lesson tests share: a lesson in ContentActivity (set by the test), its current page,
 * the page's buttons pressed and tapped as the user does, and time that passes with frames drawn.
 */
public abstract class LessonPages {

    protected ContentActivity_ lesson;

    /** Opens a lesson's details (thematic 1) as LessonListActivity opens them and presses start once it is enabled. */
    public static LessonDetailsActivity_ startFromDetails(int lessonId, String name) {
        Intent intent = LessonDetailsActivity_.intent(AppDriver.app()).lessonId(lessonId).lessonType(LessonType.LESSON)
                .lessonName(name).lessonCompleted(false).lessonLocked(false).thematicId(1).get();
        LessonDetailsActivity_ details = AppDriver.start(LessonDetailsActivity_.class, intent, 1000);
        View start = details.findViewById(R.id.startLessonButton).findViewById(R.id.uxButtonRoot);
        for (int i = 0; i < 20 && !start.isEnabled(); i++) {
            AppDriver.idle(100);
        }
        start.performClick();
        return details;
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

    /** Presses a button of the current page (a UxMainButtonView's root or a plain view). */
    protected void press(int id) {
        View view = page().getView().findViewById(id);
        View root = view.findViewById(R.id.uxButtonRoot);
        (root != null ? root : view).performClick();
        idle(800);
    }

    /** Goes past the lesson's intro and its word cards. */
    protected void pastTheIntro() {
        for (int i = 0; i < 20 && (page() instanceof LessonIntroFragment || page() instanceof WordCardsFragment); i++) {
            press(page() instanceof LessonIntroFragment ? R.id.startTestButton : R.id.nextButton);
        }
    }

    /** A finger's tap near the view's top left corner. */
    protected void tap(View view) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(800);
    }
}
