package com.application.xeropan.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.GrammarActivity_;
import com.application.xeropan.LessonDetailsActivity_;
import com.application.xeropan.R;
import com.application.xeropan.adapters.DailyLessonCardAdapter;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.views.DailyLessonBasicCardView;
import com.application.xeropan.views.wordcard.DailyLessonLoadingCardView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryFragmentTest {

    private GameActivity_ host;
    private View library;
    private boolean loadingCardShown;

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    /** The library page as the island's bottom bar shows it: selected, then bound once the pager settles. */
    @Before
    public void openLibrary() {
        AppDriver.returningTrialUser();
        host = AppDriver.island(2000);
        LibraryFragment fragment = null;
        for (Fragment page : host.getSupportFragmentManager().getFragments()) {
            if (page instanceof LibraryFragment) {
                fragment = (LibraryFragment) page;
            }
        }
        RecyclerView feed = fragment.getView().findViewById(R.id.weeklyLessonRecycleView);
        feed.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                loadingCardShown |= view instanceof DailyLessonLoadingCardView;
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        AppDriver.bottomBarPage(host, R.id.libraryButton, 1);
        AppDriver.idle(1500);
        library = fragment.getView();
        while (Shadows.shadowOf(host).getNextStartedActivity() != null) {
            // What the island opened over itself before the tap is not the library's.
        }
    }

    @After
    public void endTest() {
        AppDriver.endTest();
    }

    /** The feed's card of the lesson, scrolled into the feed's sight as the user's swipe along it does. */
    private DailyLessonBasicCardView card(String lesson) {
        RecyclerView feed = library.findViewById(R.id.weeklyLessonRecycleView);
        DailyLessonCardAdapter adapter = (DailyLessonCardAdapter) feed.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (lesson.equals(adapter.getItem(i).getName())) {
                feed.smoothScrollToPosition(i);
                AppDriver.idle(500);
            }
        }
        return ScreenViews.ancestor(ScreenViews.withText(library, lesson).get(0), DailyLessonBasicCardView.class);
    }

    /** The one width (dp) that the lesson cards shown in the list share, whatever their titles. */
    public static int cardWidth(RecyclerView list) {
        Set<Integer> widths = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof DailyLessonBasicCardView) {
                widths.add(Math.round(list.getChildAt(i).findViewById(R.id.root).getWidth() / list.getResources().getDisplayMetrics().density));
            }
        }
        assertEquals(widths.toString(), 1, widths.size());
        return widths.iterator().next();
    }

    @Test
    public void theDailyFeedShowsTheWeeksLessonsAndTheGrammarButtonOpensTheCurrentLevel() {
        // The first page of the week's lessons from the server, in its order.
        for (String lesson : new String[]{"Daily English: small talk", "Polite words", "Drinks"}) {
            assertNotNull(lesson, card(lesson));
        }

        // The tap lands on the button the user sees: its clickable root holds its title.
        View grammarButton = library.findViewById(R.id.grammarButton).findViewById(R.id.root);
        assertNotNull(grammarButton.findViewById(R.id.title));
        ScreenViews.scrollTo(grammarButton);
        AppDriver.idle(200);
        ScreenViews.tap(grammarButton);
        AppDriver.idle(100);

        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(GrammarActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(AppDriver.app().getCurrentIsland(), next.getIntExtra(GrammarActivity_.LEVEL_EXTRA, -1));
    }

    @Test
    public void aDailyCardStartsItsLessonAndItsInfoIconOpensTheDetails() {
        DailyLessonBasicCardView card = card("Drinks");
        // The feed lies below the library's buttons: scrolled to the card.
        card.requestRectangleOnScreen(new Rect(0, 0, card.getWidth(), card.getHeight()), true);
        AppDriver.idle(100);
        // The cards stand apart, each as wide as a card rather than as its title.
        ScreenViews.picture(card, "library-daily-cards");
        assertTrue(cardWidth(library.findViewById(R.id.weeklyLessonRecycleView)) >= 120);

        ScreenViews.tap(card.findViewById(R.id.root));
        AppDriver.idle(100);
        Intent lesson = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(ContentActivity_.class.getName(), lesson.getComponent().getClassName());
        assertEquals(5, lesson.getIntExtra(ContentActivity_.ID_EXTRA, -1));

        ScreenViews.tap(card.findViewById(R.id.infoIconContainer));
        AppDriver.idle(100);
        Intent info = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(LessonDetailsActivity_.class.getName(), info.getComponent().getClassName());
        assertEquals(5, info.getIntExtra(LessonDetailsActivity_.LESSON_ID_EXTRA, -1));
    }

    @Test
    public void theDailyTutorialCardReadsWholeAndItsGotItClosesIt() {
        TextView gotIt = ScreenViews.withText(library, host.getString(R.string.daily_lesson_tooltip_ok)).get(0);
        ScreenViews.scrollTo(gotIt);
        AppDriver.idle(200);
        ScreenViews.picture(gotIt, "library-daily-tutorial");
        // The card's text reads on a few lines, and its button stands inside the screen.
        TextView text = library.findViewById(R.id.tooltipText);
        assertTrue(text.getLineCount() <= 4);
        int[] at = new int[2];
        gotIt.getLocationInWindow(at);
        assertTrue(at[0] >= 0 && at[0] + gotIt.getWidth() <= library.getWidth());

        ScreenViews.tap(gotIt);
        AppDriver.idle(1000);
        assertTrue(ScreenViews.withText(library, host.getString(R.string.daily_lesson_tooltip_ok)).isEmpty());
        assertFalse(ScreenViews.withText(library, "Polite words").isEmpty());
    }

    @Test
    public void reachingTheEndOfTheDailyFeedLoadsItsNextPage() {
        // A new learner's feed holds the tutorial card, the first page's lessons, the pro offer and
        // the loading card: only the lessons count towards the next page.
        RecyclerView feed = library.findViewById(R.id.weeklyLessonRecycleView);

        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        AppDriver.idle(500);
        assertTrue(loadingCardShown);

        for (String lesson : new String[]{"At the airport", "Food review"}) {
            assertNotNull(lesson, card(lesson));
        }
        // That was the last page: the loading card is gone from the end.
        assertFalse(feed.getChildAt(feed.getChildCount() - 1) instanceof DailyLessonLoadingCardView);
    }
}
