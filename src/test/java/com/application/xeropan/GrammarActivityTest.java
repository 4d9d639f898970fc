/*
 * Robolectric tests that open the grammar screen against a local backend and check it through
 * ScreenViews: what each view shows, where it sits on a rendered picture, and which activity a tap
 * starts. The backend starts once for the class. Before each test the user is set up and then the
 * activity is started for that user's current island. After each test AppDriver ends it. Search
 * tests open the title-bar search and type a word before they assert.
 */
package com.application.xeropan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.application.xeropan.views.LessonListItemView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GrammarActivityTest {

    private GrammarActivity_ grammar;

    @BeforeClass
    public static void startServer() {
        // The backend is started once, before any @Before runs, so the activity's requests in
        // openGrammar have a server to reach.
        BackendServer.start();
    }

    /** Opened as the library's grammar button opens it, on the user's current level. */
    @Before
    public void openGrammar() {
        // The user must be set up before the intent is built, because the level extra reads the
        // app's current island.
        AppDriver.returningTrialUser();
        Intent intent = GrammarActivity_.intent(AppDriver.app()).level(AppDriver.app().getCurrentIsland()).get();
        grammar = AppDriver.start(GrammarActivity_.class, intent, 1500);
    }

    @After
    public void endTest() {
        AppDriver.endTest();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLevelListsItsGrammarAndATapStartsTheLesson() {
        View lessons = grammar.findViewById(R.id.viewPager);
        // The row is found by climbing from the first "Present simple" text to its
        // LessonListItemView, so the later lookups stay inside that one row.
        LessonListItemView item = ScreenViews.ancestor(ScreenViews.withText(lessons, "Present simple").get(0), LessonListItemView.class);
        // On the picture the read time stands off its icon, the title bar's star 16dp off the screen's edge, and the level tabs' words read on their strip.
        Bitmap picture = ScreenViews.picture(item, "grammar-list");
        // Density turns dp into pixels; under the xxhdpi qualifier it is 3, so 3dp is 9px and 16dp
        // is 48px.
        float dp = item.getResources().getDisplayMetrics().density;
        Rect icon = ScreenViews.onPhone(grammar.getWindow(), item.findViewById(R.id.lessonTypeIcon));
        Rect time = ScreenViews.onPhone(grammar.getWindow(), item.findViewById(R.id.lessonTypeText));
        // Adding the icon's end padding back measures the gap from the icon's drawn content, not
        // its view bounds: with icon.right 100, padding 6 and text at 103, the gap is 9px, which
        // just passes.
        assertTrue(time.left - icon.right + item.findViewById(R.id.lessonTypeIcon).getPaddingEnd() >= 3 * dp);
        // The item's picture spans the screen's width, so the coin's right edge must end at least
        // 48px before it.
        assertTrue(picture.getWidth() - ScreenViews.onPhone(grammar.getWindow(), grammar.findViewById(R.id.shopCoin)).right >= 16 * dp);
        TextView tab = (TextView) ((SmartTabLayout) grammar.findViewById(R.id.smartTabLayout)).getTabAt(1);
        // The second tab's text colour is checked for a ratio of at least 4.5 against the pixels
        // behind it on the picture.
        assertTrue(ScreenViews.contrast(tab.getCurrentTextColor(), ScreenViews.behind(picture, tab)) >= 4.5);

        ScreenViews.tap(item.findViewById(R.id.root));
        // Idling lets the click's posted work run before the started intent is read.
        AppDriver.idle(100);

        Intent next = Shadows.shadowOf(grammar).getNextStartedActivity();
        assertEquals(ContentActivity_.class.getName(), next.getComponent().getClassName());
        // A default of -1 makes a missing extra fail; 15 is the id the test server gives this
        // lesson.
        assertEquals(15, next.getIntExtra(ContentActivity_.ID_EXTRA, -1));
    }

    @Test
    public void aSearchListsTheMatchingLessonsOfEveryLevel() {
        search("past");

        View results = grammar.findViewById(R.id.singlePageLayout);
        assertTrue(results.isShown());
        // The level-2 lesson is found from the first level's page too; the other level's is not.
        assertFalse(ScreenViews.withText(results, "Past simple").isEmpty());
        assertTrue(ScreenViews.withText(results, "Present simple").isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSearchThatMatchesNothingSaysSo() {
        // The word is chosen to match no lesson on any level.
        search("zebra");

        View empty = grammar.findViewById(R.id.searchEmptyView);
        assertTrue(empty.isShown());
        // The words stand off the window's edge, readable on the screen's picture.
        Bitmap picture = ScreenViews.picture(empty, "grammar-no-results");
        ScreenViews.seen(picture, ScreenViews.withText(empty, "No results").get(0));
        ScreenViews.seen(picture, empty.findViewById(R.id.subTitle));
    }

    /** Opens the title bar's search and types the word. */
    private void search(String word) {
        ScreenViews.tap(grammar.findViewById(R.id.titlebarSearchIcon));
        // The short wait lets the search field open before text is typed into it.
        AppDriver.idle(100);
        ((EditText) grammar.findViewById(R.id.searchText)).setText(word);
        // The longer wait gives the search time to finish before the caller checks the results.
        AppDriver.idle(1500);
    }
}
