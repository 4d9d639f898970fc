/*
 * Checks the level chooser's jump dialog against a running backend server: a returning trial user
 * has four lessons solved on the server, the island screen opens, and choosing level 2 shows the
 * jump dialog, whose next button moves the app to island 2. starStandsOnItsLine checks on a
 * rendered phone picture that the star drawn in the dialog's message is one unbroken run of
 * star-coloured pixels, centred on its text line. The server starts once for the class, and
 * AppDriver.endTest runs after each test.
 */
package com.application.xeropan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.widget.TextView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.tests.LessonResult;
import com.application.xeropan.net.WebServerService_;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;

import server.BackendServer;

/**
 * The star rule of the level chooser. A class of its own: the user earns stars on the server, and
 * the app's singleton clients keep the first test's user for the whole JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelJumpTest {

    /**
     * Runs once before any test of the class, so every test's requests reach the same server.
     */
    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    /** Solves the lesson with every test right, as its evaluation reaches the server. */
    public static void solve(int lessonId, int... testIds) {
        // Every given test id maps to true, so the evaluation reads as all right; with no ids the
        // map is empty.
        HashMap<Integer, Boolean> results = new HashMap<>();
        for (int testId : testIds) {
            results.put(testId, true);
        }
        LessonResult result = new LessonResult(results, null);
        result.setLessonId(lessonId);
        // The lesson id is passed both inside the result and as the call's own argument;
        // AppDriver.await wraps the callback-style call of the app's web service singleton.
        AppDriver.<LessonResultResponse>await(cb -> WebServerService_.getInstance_(AppDriver.app()).evaluateLesson(lessonId, result, cb));
    }

    @After
    public void endTest() {
        AppDriver.endTest();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withTheIslandsStarsTheNextLevelOpensWithoutAMonster() {
        AppDriver.returningTrialUser();
        // Lessons 1 to 4 are each solved with three tests before the island opens, so the stars
        // the chooser reads are already on the server.
        solve(1, 100, 101, 102);
        solve(2, 200, 201, 202);
        solve(3, 300, 301, 302);
        solve(4, 400, 401, 402);
        GameActivity_ island = AppDriver.island(3000);

        IslandTest.chooseLevel(IslandTest.openLevelChooser(island), 2);

        // The latest dialog shown after the choice is taken as the jump dialog; assertNotNull
        // fails the test if no dialog appeared.
        Dialog jump = ShadowDialog.getLatestDialog();
        assertNotNull(jump);
        assertEquals(island.getString(R.string.Level_Jump_Dialog_Title), ((TextView) jump.findViewById(R.id.title)).getText().toString());
        starStandsOnItsLine(island, jump, "level-jump");
        ScreenViews.tap(jump.findViewById(R.id.nextButton).findViewById(R.id.uxButtonRoot));
        AppDriver.idle(3000);
        // After the tap and the idle time, the app's current island must be 2, and its thematic
        // container must show exactly one title.
        assertEquals(2, AppDriver.app().getCurrentIsland());
        assertEquals(List.of("Travel"), IslandTest.texts(island.findViewById(R.id.thematicContainer), R.id.title));
    }

    /** On the phone's picture the star stands whole, not a row cut, its top and foot around the middle of its words' line, and the words read on the card. */
    static void starStandsOnItsLine(GameActivity island, Dialog dialog, String name) {
        Bitmap phone = ScreenViews.phonePicture(island.getWindow(), dialog.getWindow(), name);
        TextView message = dialog.findViewById(R.id.message);
        // The placeholder "#flag#" is six characters long, so offsets at and at + 6 bracket the
        // span the star is drawn over.
        int at = message.getText().toString().indexOf("#flag#");
        Layout layout = message.getLayout();
        Rect frame = ScreenViews.onPhone(dialog.getWindow(), message);
        // x is the midpoint of the placeholder's two edges in the text layout, moved to phone
        // coordinates by the view's frame and total left padding; e.g. edges 100 and 140,
        // frame.left 20, padding 10 give x = 20 + 10 + 120 = 150.
        int x = Math.round(frame.left + message.getTotalPaddingLeft() + (layout.getPrimaryHorizontal(at) + layout.getPrimaryHorizontal(at + 6)) / 2);
        Paint.FontMetricsInt font = message.getPaint().getFontMetricsInt();
        // ascent is negative, so adding half of ascent plus descent to the baseline lands on the
        // glyphs' vertical centre; e.g. baseline 60, ascent -40, descent 10 gives 60 - 15 = 45
        // below the text's top.
        int middle = frame.top + message.getTotalPaddingTop() + layout.getLineBaseline(layout.getLineForOffset(at)) + (font.ascent + font.descent) / 2;
        // The scan compares exact ARGB values; top and foot start at middle and grow only while
        // the next pixel up or down matches, so a middle pixel outside the star still yields a
        // one-pixel run that fails the size check.
        int star = 0xFFFFC107, top = middle, foot = middle;
        while (top > 0 && phone.getPixel(x, top - 1) == star) top--;
        while (foot < phone.getHeight() - 1 && phone.getPixel(x, foot + 1) == star) foot++;
        int size = island.getResources().getDimensionPixelSize(R.dimen.level_jump_popup_span_icon_size);
        // The run must be exactly the icon's pixel size and centred within size / 8 of the line's
        // middle; e.g. size 48 allows 6 pixels, and a run from 40 to 87 is 48 tall with centre 63.
        assertTrue("star from " + top + " to " + foot + ", words' middle " + middle, foot - top + 1 == size && Math.abs((top + foot) / 2 - middle) <= size / 8);
        // The message must be shown whole and its text colour must read against the picture's
        // pixels behind it.
        assertTrue(ScreenViews.shownWhole(message) && ScreenViews.readable(message.getCurrentTextColor(), ScreenViews.behind(phone, dialog.getWindow(), message)));
    }
}
