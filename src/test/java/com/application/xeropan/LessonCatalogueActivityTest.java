/*
 * Robolectric tests that open the lesson catalogue against a local backend and check its category
 * rows, its search filtering, the layout of its category titles, and the paging of a row's
 * lessons. The class-level screen size, density and native graphics apply to every test, so the
 * pixel measures and pictures are comparable. Each test opens the catalogue for a returning trial
 * user. The tests then read the recycler through list() and type searches through typeSearch,
 * which taps the search icon before it types.
 */
package com.application.xeropan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.adapters.DailyLessonCardAdapter;
import com.application.xeropan.fragments.LibraryFragmentTest;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.views.DailyLessonBasicCardView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LessonCatalogueActivityTest {

    private LessonCatalogueActivity_ catalogue;

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    /** Opened as the library's full-catalogue button opens it. */
    @Before
    public void openCatalogue() {
        AppDriver.returningTrialUser();
        catalogue = AppDriver.start(LessonCatalogueActivity_.class, LessonCatalogueActivity_.intent(AppDriver.app()).get(), 1500);
    }

    /**
     * The recycler is looked up on every call, so the checks after a search read the list as it
     * stands then.
     */
    private View list() {
        return catalogue.findViewById(R.id.catalogueRecycleView);
    }

    private void typeSearch(String text) {
        ScreenViews.tap(catalogue.findViewById(R.id.titlebarSearchIcon));
        AppDriver.idle(100);
        ((EditText) catalogue.findViewById(R.id.searchText)).setText(text);
        AppDriver.idle(1500);
    }

    @After
    public void endTest() {
        AppDriver.endTest();
    }

    @Test
    public void theCatalogueListsItsCategoriesASearchFiltersThemAndALessonStarts() {
        // Each assertion carries the missing text as its message, so a failure names what was not
        // found.
        for (String shown : new String[]{"Everyday English", "Saying hello", "Grammar", "Present simple"}) {
            assertFalse(shown, ScreenViews.withText(list(), shown).isEmpty());
        }
        // A row's cards stand apart, each as wide as a card rather than as its title.
        ScreenViews.picture(list(), "catalogue-rows");
        // The row is the nearest RecyclerView above "Saying hello"; its card width is measured
        // with the helper LibraryFragmentTest uses.
        assertTrue(LibraryFragmentTest.cardWidth(ScreenViews.ancestor(ScreenViews.withText(list(), "Saying hello").get(0), RecyclerView.class)) >= 120);

        // "past" has four letters, more than the three-letter minimum tested below, so the filter
        // applies and the unrelated category and lesson drop out.
        typeSearch("past");

        assertFalse(ScreenViews.withText(list(), "Past simple").isEmpty());
        assertTrue(ScreenViews.withText(list(), "Everyday English").isEmpty());
        assertTrue(ScreenViews.withText(list(), "Present simple").isEmpty());

        // The tap goes to the card's root, found by climbing from the title to its
        // DailyLessonBasicCardView.
        ScreenViews.tap(ScreenViews.ancestor(ScreenViews.withText(list(), "Past simple").get(0), DailyLessonBasicCardView.class)
                .findViewById(R.id.root));
        AppDriver.idle(100);
        Intent next = Shadows.shadowOf(catalogue).getNextStartedActivity();
        assertEquals(ContentActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(16, next.getIntExtra(ContentActivity_.ID_EXTRA, -1));
    }

    @Test
    public void aCategorysTitleStandsInFromTheEdgeWithItsCounterOnItsLineAboveItsCards() {
        android.graphics.Bitmap picture = ScreenViews.picture(list(), "catalogue-titles");
        float dp = catalogue.getResources().getDisplayMetrics().density;
        android.widget.TextView title = ScreenViews.withText(list(), "Everyday English").get(0);
        View category = ScreenViews.ancestor(title, com.application.xeropan.lesson_catalogue.LessonCatalogueCategoryItem.class);
        View counter = category.findViewById(R.id.stateCounter), cards = category.findViewById(R.id.lessonRecycleView);
        // getLocationInWindow fills each array with x at index 0 and y at index 1.
        int[] titleAt = new int[2], counterAt = new int[2], cardsAt = new int[2];
        title.getLocationInWindow(titleAt);
        counter.getLocationInWindow(counterAt);
        cards.getLocationInWindow(cardsAt);
        // At a density of 3, the title must start at least 48px from the edge, and the visible
        // counter must begin at or after the title's right end.
        assertTrue(titleAt[0] >= 16 * dp && counter.isShown() && counterAt[0] >= titleAt[0] + title.getWidth());
        // The counter counts as on the title's line when its vertical centre falls strictly inside
        // the title's top and bottom; the cards must start at or below the title's bottom.
        int middle = counterAt[1] + counter.getHeight() / 2;
        assertTrue(middle > titleAt[1] && middle < titleAt[1] + title.getHeight() && cardsAt[1] >= titleAt[1] + title.getHeight());
        // The sampled pixel lies 2px in from the title's right edge and 1px below its top, inside
        // the title's box, where the background behind the text shows.
        assertTrue(ScreenViews.readable(title.getCurrentTextColor(), picture.getPixel(titleAt[0] + title.getWidth() - 2, titleAt[1] + 1)));
    }

    @Test
    public void aSearchOfFewerThanThreeLettersKeepsTheWholeCatalogue() {
        // Two letters are below the three-letter minimum, so both a category and its lesson stay
        // listed and the hint label is shown.
        typeSearch("pa");

        assertFalse(ScreenViews.withText(list(), "Everyday English").isEmpty());
        assertFalse(ScreenViews.withText(list(), "Saying hello").isEmpty());
        assertTrue(catalogue.findViewById(R.id.hintLabel).isShown());
    }

    @Test
    public void aCategoryRowLoadsItsFurtherPagesAsItsEndComesIntoView() {
        // The server pages a category's lessons by three; this one has six.
        RecyclerView row = ScreenViews.ancestor(ScreenViews.withText(list(), "Saying hello").get(0), RecyclerView.class);
        // Scrolling to the last loaded card, index 2 of the first three, brings the row's end into
        // view and should trigger the next page.
        row.scrollToPosition(row.getAdapter().getItemCount() - 1);
        AppDriver.idle(1000);

        List<String> names = new ArrayList<>();
        for (LessonDTO lesson : ((DailyLessonCardAdapter) row.getAdapter()).getItems()) {
            names.add(lesson.getName());
        }
        // List equality checks both the order and the count, so a page loaded twice or out of
        // order fails.
        assertEquals(Arrays.asList("Saying hello", "Saying goodbye", "At the bakery", "Drinks", "Buying a ticket", "Asking the way"), names);
    }
}
