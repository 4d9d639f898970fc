package com.application.xeropan.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.GrammarActivity_;
import com.application.xeropan.LessonDetailsActivity_;
import com.application.xeropan.R;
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

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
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

    @Test
    public void theDailyFeedShowsTheWeeksLessonsAndTheGrammarButtonOpensTheCurrentLevel() {
        // The first page of the week's lessons from the server, in its order.
        for (String lesson : new String[]{"Daily English: small talk", "Polite words", "Drinks"}) {
            assertFalse(lesson, ScreenViews.withText(library, lesson).isEmpty());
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
        DailyLessonBasicCardView card = ScreenViews.ancestor(ScreenViews.withText(library, "Drinks").get(0), DailyLessonBasicCardView.class);
        // The feed lies below the library's buttons: scrolled to the card.
        card.requestRectangleOnScreen(new Rect(0, 0, card.getWidth(), card.getHeight()), true);
        AppDriver.idle(100);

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
    public void reachingTheEndOfTheDailyFeedLoadsItsNextPage() {
        // A new learner's feed holds the tutorial card, the first page's lessons, the pro offer and
        // the loading card: only the lessons count towards the next page.
        assertTrue(loadingCardShown);
        RecyclerView feed = library.findViewById(R.id.weeklyLessonRecycleView);

        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        AppDriver.idle(500);

        for (String lesson : new String[]{"At the airport", "Food review"}) {
            assertFalse(lesson, ScreenViews.withText(library, lesson).isEmpty());
        }
        // That was the last page: the loading card is gone from the end.
        assertFalse(feed.getChildAt(feed.getChildCount() - 1) instanceof DailyLessonLoadingCardView);
    }
}
