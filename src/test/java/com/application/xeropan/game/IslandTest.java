/*
 * Drives the island and the screens it opens under Robolectric against a local backend, signing in
 * a returning trial user in each test and working views by taps, scrolls and synthetic touches.
 * Tests read texts, started intents, dialogs and rendered bitmaps. The pixel checks pin a
 * 360×640dp xxhdpi configuration with native graphics, so positions and colours stay stable.
 * Shared helpers collect texts by id, open and pick from the level chooser, find views in window
 * pixels and scan bitmaps for ink; texts, openLevelChooser and chooseLevel are static and not
 * private, so other tests can reuse them. The deep-link tests start the island as the splash
 * screen would, then read the first started intent or the selected page.
 */
package com.application.xeropan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.AppDriver;
import com.application.xeropan.ContactsActivity_;
import com.application.xeropan.ExpressionLearnerActivity_;
import com.application.xeropan.LessonCatalogueActivity_;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.SingletonBeans;
import com.application.xeropan.SplashActivity;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.LessonDetailsActivity_;
import com.application.xeropan.LessonListActivity_;
import com.application.xeropan.LessonPages;
import com.application.xeropan.R;
import com.application.xeropan.android.Settings;
import com.application.xeropan.profile.ProfileTest;
import com.application.xeropan.classroom.ClassroomJoinTest;
import com.application.xeropan.fragments.IslandShopFragment;
import com.application.xeropan.fragments.LibraryFragment;
import com.application.xeropan.fragments.ProfileFragment;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.views.LevelJumpNoTestPopUpView;
import com.application.xeropan.views.UxDialogLevelView;
import com.application.xeropan.views.UxDialogSimpleItemView;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class IslandTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the class; every test signs in against it.
        BackendServer.start();
    }

    /** The texts of the views with this id under the given view, in layout order. */
    static List<String> texts(View view, int id) {
        // Depth-first walk, each view before its children, so the order follows the layout; only
        // TextViews with the matching id count, and a tree without one gives an empty list.
        List<String> texts = new ArrayList<>();
        if (view.getId() == id && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Example: a container with two cards, each holding a title TextView, gives the first
            // card's title and then the second's.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return texts;
    }

    private static Object page(GameActivity island) {
        // The fragment held at the pager's current index, which the tests check by type after
        // switching pages.
        return island.adapter.getPage(island.viewPager.getCurrentItem());
    }

    /** Opens the level chooser from the HUD and waits for its levels from the server. */
    public static RecyclerView openLevelChooser(GameActivity island) {
        ScreenViews.tap(island.findViewById(R.id.levelChooser));
        // Polls up to 60 times every 50ms, about three seconds, until the fragment exists and
        // reports its map ready; if it never does, the loop just ends.
        for (int i = 0; i < 60 && !(island.levelListFragment != null && island.levelListFragment.mapInitialized()); i++) {
            AppDriver.idle(50);
        }
        // A further half second lets the list lay out before it is looked up.
        AppDriver.idle(500);
        return island.findViewById(R.id.levelRecyclerView);
    }

    /** Taps the level at the given position in the open level chooser. */
    public static void chooseLevel(RecyclerView levels, int position) {
        // Scrolls first because findViewHolderForAdapterPosition gives null for a position that
        // has no bound holder.
        levels.scrollToPosition(position);
        AppDriver.idle(200);
        View item = levels.findViewHolderForAdapterPosition(position).itemView;
        // The item's centre in the list's own frame, because the events go to the list and not to
        // the item.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and then an up 50ms later at the same point form a tap at the item's centre.
        levels.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        levels.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.idle(1000);
    }

    @After
    public void endTest() {
        // Runs after every test, a failed one too.
        AppDriver.endTest();
    }

    @Test
    public void aReturningUserSeesTheIslandWithItsThematicsAndBottomBar() {
        AppDriver.returningTrialUser();
        GameActivity_ island = AppDriver.island(3000);

        // Thematic titles in container order; other tests rely on index 1 being Food.
        assertEquals(List.of("Greetings", "Food"), texts(island.findViewById(R.id.thematicContainer), R.id.title));
        assertEquals("Beginner I", ((TextView) island.findViewById(R.id.levelName)).getText().toString());
        // A free user's HUD shows the stars beside the lesson time left.
        assertEquals("0/24", ((TextView) island.findViewById(R.id.streakText)).getText().toString());
        assertEquals("10:00", ((TextView) island.findViewById(R.id.starsText)).getText().toString());
        assertTrue(island.findViewById(R.id.islandHud).isShown());
        // The bar stands at the screen's foot; the HUD's colour fills its own strip, above the level's name.
        assertTrue(ScreenViews.shownWithin(island.getWindow().getDecorView(), island.findViewById(R.id.bottomBar)));
        // The HUD's strip ends above the level name: the background's window y plus its height
        // must not pass the name's window y.
        int[] hud = new int[2];
        int[] name = new int[2];
        island.findViewById(R.id.background).getLocationInWindow(hud);
        island.findViewById(R.id.levelName).getLocationInWindow(name);
        assertTrue(hud[1] + island.findViewById(R.id.background).getHeight() <= name[1]);

        // Each button is paired with the pager index it should select; the last call returns to
        // index 0, so the learning page is checked after it has been left.
        AppDriver.bottomBarPage(island, R.id.libraryButton, 1);
        assertTrue(page(island) instanceof LibraryFragment);
        AppDriver.bottomBarPage(island, R.id.profileButton, 2);
        assertTrue(page(island) instanceof ProfileFragment);
        AppDriver.bottomBarPage(island, R.id.shopButton, 3);
        assertTrue(page(island) instanceof IslandShopFragment);
        AppDriver.bottomBarPage(island, R.id.learningButton, 0);
        assertTrue(page(island) instanceof IslandFragment);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHudsPlusButtonsShowTheirMarkAndOpenWhatTheirIconsOpen() {
        AppDriver.returningTrialUser();
        GameActivity_ island = AppDriver.island(3000);
        // The island's picture scrolled under the HUD: the counters and the + marks read over it.
        View picture = island.findViewById(R.id.illustrationContent);
        int[] below = new int[2];
        picture.getLocationInWindow(below);
        // Scrolls by the picture's window top plus a third of its height, so part of it lies under
        // the HUD; a picture at y=500 that is 900px tall scrolls 800px.
        island.findViewById(R.id.scrollView).scrollBy(0, below[1] + picture.getHeight() / 3);
        AppDriver.idle(300);
        Bitmap hud = ScreenViews.picture(island.findViewById(R.id.islandHud), "island-hud");
        for (int id : new int[]{R.id.starsText, R.id.streakText}) {
            // What a counter stands on: its chip, 2dp past its last figure, before its +.
            TextView counter = island.findViewById(id);
            int[] at = new int[2];
            counter.getLocationInWindow(at);
            // Samples 2dp to the right of the counter's box at its middle height; at xxhdpi's
            // density of 3 that is 6px past its right edge.
            int behind = hud.getPixel(at[0] + counter.getWidth() + Math.round(2 * counter.getResources().getDisplayMetrics().density), at[1] + counter.getHeight() / 2);
            assertTrue(counter.getText() + " on " + Integer.toHexString(behind), ScreenViews.readable(counter.getCurrentTextColor(), behind));
        }
        // The bottom bar's inactive labels read on it, in another colour than the active one's.
        TextView learning = island.findViewById(R.id.learningText);
        for (int id : new int[]{R.id.libraryText, R.id.profileText, R.id.shopText}) {
            TextView label = island.findViewById(id);
            ScreenViews.seen(hud, label);
            // Each inactive colour only has to differ from the active learning label's; the
            // inactive ones may match each other.
            assertTrue(label.getCurrentTextColor() != learning.getCurrentTextColor());
        }
        // In the trial's timer mode the stars' slot holds the time, the streak's the stars.
        int[][] plusAndTitle = {{R.id.stars_plus_container, R.string.Hud_timer_info_title}, {R.id.flame_plus_container, R.string.Hud_Star_info_title}};
        for (int[] pair : plusAndTitle) {
            View plus = island.findViewById(pair[0]);
            int[] at = new int[2];
            plus.getLocationInWindow(at);
            // The + mark's centre pixel must read against the pixel 1px inside its top-left, which
            // is taken as the chip behind it.
            assertTrue(plus.isShown() && ScreenViews.readable(hud.getPixel(at[0] + plus.getWidth() / 2, at[1] + plus.getHeight() / 2), hud.getPixel(at[0] + 1, at[1] + 1)));
            ScreenViews.tap(plus);
            AppDriver.idle(300);
            Dialog bar = ShadowDialog.getLatestDialog();
            assertTrue(bar.isShowing());
            assertEquals(island.getString(pair[1]), ((TextView) bar.findViewById(R.id.title)).getText().toString());
            // Dismissed before the next pair, so the second dialog is not opened over the first.
            bar.dismiss();
        }
    }

    @Test
    public void aThematicTapOpensItsLessonListWithItsRecommendations() {
        AppDriver.returningTrialUser();
        GameActivity_ island = AppDriver.island(3000);
        ViewGroup thematics = island.findViewById(R.id.thematicContainer);

        // Index 1 is the second thematic, Food by the first test's order.
        thematics.getChildAt(1).findViewById(R.id.headerContainer).performClick();

        LessonListActivity_ lessons = AppDriver.follow(island, LessonListActivity_.class, 2000);
        RecyclerView list = lessons.findViewById(R.id.lessonsRecyclerView);
        assertEquals(List.of("At the bakery", "Drinks"), texts(list, R.id.lessonTitle));

        // After its own lessons the thematic recommends others.
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        AppDriver.idle(500);
        View more = list.getLayoutManager().findViewByPosition(last);
        assertEquals(List.of("Say it politely"), texts(more, R.id.title));
        assertEquals(List.of("Polite words", "Daily English: small talk"), texts(more, R.id.titleTextView));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOpenedThematicCardSaysWhatEachFigureCounts() {
        AppDriver.returningTrialUser();
        GameActivity_ island = AppDriver.island(3000);
        View card = ((ViewGroup) island.findViewById(R.id.thematicContainer)).getChildAt(1);
        ScreenViews.scrollTo(card);
        AppDriver.idle(300);
        // The open arrow shows on the card's white (3:1 or better) and points down while closed, up once open.
        View arrow = card.findViewById(R.id.openIcon);
        // The arrow is judged from pixels before and after the tap, because its position does not
        // tell which way it points.
        Bitmap closed = ScreenViews.picture(card, "island-card-closed");
        arrowShowsPointing(closed, arrow, false);
        ScreenViews.tap(card.findViewById(R.id.openIconContainer));
        AppDriver.idle(1000);
        arrowShowsPointing(ScreenViews.picture(card, "island-card-open-arrow"), arrow, true);
        ScreenViews.scrollTo(card.findViewById(R.id.contentContainer));
        AppDriver.idle(300);
        Bitmap picture = ScreenViews.picture(card, "island-card-opened");
        // Food's figures, each over the label that says what it counts, readable on the card.
        String[][] figures = {{"0/15", "Collected stars"}, {"0/5", "Perfect lessons"}, {"0/4", "Known words"}, {"0", "Strong words"}, {"0", "Weak words"}};
        int[] ids = {R.id.collectedStarsCounter, R.id.perfectLessonsCounter, R.id.barChartCounter, R.id.strongWordsCounter, R.id.weakWordsCounter};
        for (int i = 0; i < ids.length; i++) {
            TextView figure = card.findViewById(ids[i]);
            // The label is taken as the second child of the figure's parent.
            TextView label = (TextView) ((ViewGroup) figure.getParent()).getChildAt(1);
            assertEquals(figures[i][0], figure.getText().toString());
            assertEquals(figures[i][1], label.getText().toString());
            ScreenViews.seen(picture, figure);
            ScreenViews.seen(picture, label);
            // Labels need 4.5:1 against what lies behind them, stricter than the 3:1 asked of the
            // arrow.
            assertTrue(ScreenViews.contrast(label.getCurrentTextColor(), ScreenViews.behind(picture, label)) >= 4.5);
            assertEquals(1, label.getLineCount());
            // Each label starts at or below its figure's bottom edge.
            assertTrue(at(label)[1] >= at(figure)[1] + figure.getHeight());
        }
        assertTrue(ScreenViews.shownWhole(card.findViewById(R.id.openThematicListButton)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aLessonRowsInfoIconOpensItsDetailsWhoseStartStartsTheLesson() {
        AppDriver.returningTrialUser();

        LessonDetailsActivity_ details = LessonPages.startFromDetails("Saying hello");
        // Start, tapped where the user scrolls to it, comes below the lesson's rating, skills and
        // study group within a screen and a half.
        int start = details.findViewById(R.id.startLessonButton).getTop();
        // Integer arithmetic: in a window 1920px tall, Start must begin above 2880px.
        assertTrue(start + "px down", start < details.getWindow().getDecorView().getHeight() * 3 / 2);

        Intent lesson = Shadows.shadowOf(details).getNextStartedActivity();
        assertEquals(ContentActivity_.class.getName(), lesson.getComponent().getClassName());
        // The started lesson is the named one, id 1, in the content screen.
        assertEquals(1, lesson.getIntExtra(ContentActivity_.ID_EXTRA, -1));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void lessonDetailsLeftWhileLoadingAreShownOnReturn() {
        AppDriver.returningTrialUser();
        LessonListActivity_ list = LessonPages.lessonList();
        ScreenViews.tap(LessonPages.row(list, "Saying hello").findViewById(R.id.infoIconContainer));
        AppDriver.idle(100);
        Intent info = Shadows.shadowOf(list).getNextStartedActivity();
        // The user leaves the app while the lesson's details are on their way, and comes back.
        List<Runnable> held = new ArrayList<>();
        BackgroundExecutor.setExecutor(held::add);
        ActivityController<LessonDetailsActivity_> details;
        try {
            details = Robolectric.buildActivity(LessonDetailsActivity_.class, info).setup();
            // Pause, save state and stop, the order Android follows when the user leaves.
            details.pause().saveInstanceState(new Bundle()).stop();
        } finally {
            // The default executor comes back in finally, so a failure here does not leave later
            // code queuing into the list.
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        }
        try {
            // The held tasks run now, while the screen is stopped, and 1.5s lets their results
            // come in.
            held.forEach(BackgroundExecutor.DEFAULT_EXECUTOR::execute);
            AppDriver.idle(1500);
            // Restart, start and resume, as on the user's return, before the button is read.
            details.restart().start().resume();
            AppDriver.idle(500);
            assertTrue("start stays off", details.get().findViewById(R.id.startLessonButton).findViewById(R.id.uxButtonRoot).isEnabled());
        } finally {
            // Destroyed whatever the outcome, so the controller's activity does not outlive the
            // test.
            details.pause().stop().destroy();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aChatBotsRowOffersItsWordLessonFirstWhichStartsWithTheBotsWords() {
        SingletonBeans.forget();
        AppDriver.returningTrialUser();
        GameActivity_ island = AppDriver.island(3000);
        ((ViewGroup) island.findViewById(R.id.thematicContainer)).getChildAt(1).findViewById(R.id.headerContainer).performClick();
        LessonListActivity_ lessons = AppDriver.follow(island, LessonListActivity_.class, 2000);
        RecyclerView list = lessons.findViewById(R.id.lessonsRecyclerView);
        // The bot's group (its word lesson, then the bot) is scrolled to.
        for (int position = 0; ScreenViews.withText(list, "At the café").isEmpty(); position++) {
            list.scrollToPosition(position);
            AppDriver.idle(200);
        }
        assertFalse(ScreenViews.withText(list, "Café words").isEmpty());

        // The bot's word practice is not solved yet: the prompt's other choice practises its words.
        ScreenViews.tap(LessonPages.row(lessons, "At the café").findViewById(R.id.root));
        AppDriver.idle(500);
        // As the phone shows it: the title, the message, the button and the other choice in this order on the white card, readable, whole in the window.
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The phone picture puts the dialog's window over the list's, so colours are sampled as
        // the user sees them.
        Bitmap phone = ScreenViews.phonePicture(lessons.getWindow(), prompt.getWindow(), "chat-bot-prompt");
        Rect cardAt = ScreenViews.onPhone(prompt.getWindow(), prompt.findViewById(R.id.contentContainer));
        assertTrue(new Rect(0, 0, phone.getWidth(), phone.getHeight()).contains(cardAt));
        int top = cardAt.top;
        // top carries the previous view's bottom, so each view must begin where the one before it
        // ends or lower: title, message, button, then the other choice.
        for (int id : new int[]{R.id.title, R.id.message, R.id.nextButton, R.id.cancelButtonTitle}) {
            View view = prompt.findViewById(id);
            Rect at = ScreenViews.onPhone(prompt.getWindow(), view);
            // A TextView is read as it is; the button is read through its inner title.
            TextView words = view instanceof TextView ? (TextView) view : view.findViewById(R.id.buttonTitle);
            assertTrue(words.getText() + " is not on the card in its place", view.isShown() && cardAt.contains(at) && at.top >= top
                    && ScreenViews.readable(words.getCurrentTextColor(), ScreenViews.behind(phone, prompt.getWindow(), words == view ? prompt.findViewById(R.id.contentContainer) : words)));
            top = at.bottom;
        }
        ScreenViews.tap(prompt.findViewById(R.id.cancelButtonTitle));
        AppDriver.idle(500);

        ContentActivity_ practice = AppDriver.follow(lessons, ContentActivity_.class, 2000);
        // The other choice opens the content screen as an expression-learner lesson with id 17,
        // whose pager shows the bot's word.
        assertEquals(17, practice.getIntent().getIntExtra(ContentActivity_.ID_EXTRA, -1));
        assertEquals(LessonType.EXPRESSION_LEARNER, practice.getIntent().getSerializableExtra(ContentActivity_.LESSON_TYPE_EXTRA));
        assertFalse(ScreenViews.withText(practice.getPager(), "coffee").isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLevelChoosersRowsStandInFromTheEdgeEachIconBesideItsWords() {
        AppDriver.returningTrialUser();
        RecyclerView levels = openLevelChooser(AppDriver.island(3000));
        Bitmap picture = ScreenViews.picture(levels, "level-list");
        // Density factor, 3 at xxhdpi, so 16dp is 48px.
        float dp = levels.getResources().getDisplayMetrics().density;
        for (int i = 0; i < levels.getChildCount(); i++) {
            View row = levels.getChildAt(i), icon = row.findViewById(R.id.icon);
            TextView title = row.findViewById(R.id.levelTitle);
            // Rows cut off at the list's edges are skipped; only fully shown titles are checked.
            if (!ScreenViews.shownWhole(title)) {
                continue;
            }
            // The icon, in from the edge, then its title over its name and points, beside it.
            assertTrue(at(icon)[0] >= 16 * dp && at(title)[0] >= at(icon)[0] + icon.getWidth());
            // The icon's vertical middle must fall between the title's top and the points' bottom,
            // beside the whole block of text.
            int middle = at(icon)[1] + icon.getHeight() / 2;
            assertTrue(middle > at(title)[1] && middle < at(row.findViewById(R.id.levelPoint))[1] + row.findViewById(R.id.levelPoint).getHeight());
            assertTrue(at(row.findViewById(R.id.levelName))[1] >= at(title)[1] + title.getHeight());
            // As drawn, under the overlay of a locked level too, the title's letters read.
            assertTrue(title.getText() + " does not read", ScreenViews.readable(darkest(picture, title), picture.getPixel(at(title)[0] + 1, at(title)[1] + 1)));
        }
    }

    /** Fails unless the arrow's middle reads 3:1 on the card beside it and its ink stands twice as much in its lower half if up, upper if down. */
    private static void arrowShowsPointing(Bitmap picture, View arrow, boolean up) {
        // Where the arrow stands, from its frame's middle (a turned view's location is its turned corner's).
        View frame = (View) arrow.getParent();
        // Centres the arrow's size in its frame's window box; a 60px frame at x=100 with a 36px
        // arrow gives left 112.
        int left = at(frame)[0] + (frame.getWidth() - arrow.getWidth()) / 2, top = at(frame)[1] + (frame.getHeight() - arrow.getHeight()) / 2;
        // The pixel just inside the frame's top-left is taken as the card's colour.
        int card = picture.getPixel(at(frame)[0] + 1, at(frame)[1] + 1);
        double contrast = ScreenViews.contrast(picture.getPixel(left + arrow.getWidth() / 2, top + arrow.getHeight() / 2), card);
        assertTrue("the arrow reads " + contrast + ":1", contrast >= 3);
        // Pixels at 3:1 or more against the card count as ink, split at the middle row; with a
        // height of 5, rows 0 and 1 count as upper and rows 2 to 4 as lower.
        int upper = 0, lower = 0;
        for (int x = left; x < left + arrow.getWidth(); x++) {
            for (int y = top; y < top + arrow.getHeight(); y++) {
                if (ScreenViews.contrast(picture.getPixel(x, y), card) >= 3) {
                    if (y < top + arrow.getHeight() / 2) upper++; else lower++;
                }
            }
        }
        // One half needs more than twice the other's ink: an up arrow with 10 ink pixels above
        // needs at least 21 below.
        assertTrue("the arrow's ink: " + upper + " above, " + lower + " below", up ? lower > 2 * upper : upper > 2 * lower);
    }

    /** The darkest colour that the picture shows within view: its letters' ink. */
    private static int darkest(Bitmap picture, View view) {
        // Starts from white so that any darker pixel replaces it; a view that shows only white
        // gives white.
        int ink = android.graphics.Color.WHITE;
        for (int x = at(view)[0]; x < at(view)[0] + view.getWidth(); x++) {
            for (int y = at(view)[1]; y < at(view)[1] + view.getHeight(); y++) {
                // Compares relative luminance and keeps the first pixel found at the lowest value,
                // column by column.
                if (android.graphics.Color.luminance(picture.getPixel(x, y)) < android.graphics.Color.luminance(ink)) {
                    ink = picture.getPixel(x, y);
                }
            }
        }
        return ink;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLessonListsSectionsStandInFromTheEdgeTheInvitationsIconBesideItsWords() {
        AppDriver.returningTrialUser();
        LessonListActivity_ lessons = LessonPages.lessonList();
        RecyclerView list = lessons.findViewById(R.id.lessonsRecyclerView);
        float dp = list.getResources().getDisplayMetrics().density;
        // The group's title, in from the edge, with no placeholder left beside it.
        View header = ScreenViews.withText(list, "Hello and goodbye").get(0);
        // The header stands at least 16dp in, and the placeholder beside it is hidden.
        assertTrue(at(header)[0] >= 16 * dp && !((View) header.getParent()).findViewById(R.id.titlePlaceholder).isShown());
        // Scrolls on one position per pass until the invitation's description has a view.
        for (int position = 0; ScreenViews.withText(list, "Learning is more fun together.").isEmpty(); position++) {
            list.scrollToPosition(position);
            AppDriver.idle(200);
        }
        View description = ScreenViews.withText(list, "Learning is more fun together.").get(0);
        // The card is the description's nearest ConstraintLayout ancestor.
        View card = ScreenViews.ancestor(description, androidx.constraintlayout.widget.ConstraintLayout.class);
        ScreenViews.scrollTo(card);
        Bitmap picture = ScreenViews.picture(list, "lesson-list-invitation");
        View icon = card.findViewById(R.id.invitationIcon), title = card.findViewById(R.id.invitationTitle);
        // The section's title over the card, whose icon stands beside its title over its description.
        View section = ((View) card.getParent()).findViewById(R.id.title);
        assertTrue(at(section)[0] >= 16 * dp && at(card)[1] >= at(section)[1] + section.getHeight());
        assertTrue(at(icon)[0] >= 16 * dp && at(title)[0] >= at(icon)[0] + icon.getWidth() && at(description)[1] >= at(title)[1] + title.getHeight());
        // The description's colour is read against the pixel 2px in from its right edge on its top
        // row.
        assertTrue(ScreenViews.readable(((TextView) description).getCurrentTextColor(), picture.getPixel(at(description)[0] + description.getWidth() - 2, at(description)[1] + 1)));
    }

    private static int[] at(View view) {
        // Window position as [x, y], which the layout checks compare with margins in dp times the
        // density.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }

    @Test
    public void theLevelChooserListsTheLevelsAndALockedLevelStartsItsMonsterLesson() {
        AppDriver.returningTrialUser();
        GameActivity_ island = AppDriver.island(3000);

        RecyclerView levels = openLevelChooser(island);
        assertTrue(levels.isShown());
        assertEquals(4, levels.getAdapter().getItemCount());
        assertTrue(texts(levels, R.id.levelTitle).contains("Beginner I"));

        // Position 2 is a level this user has not opened, so choosing it starts its monster lesson
        // for a result.
        chooseLevel(levels, 2);

        ShadowActivity.IntentForResult monster = Shadows.shadowOf(island).getNextStartedActivityForResult();
        assertEquals(ContentActivity_.class.getName(), monster.intent.getComponent().getClassName());
        assertEquals(GameActivity.LEVELUP_MONSTER, monster.requestCode);
        // (TestTypesTest wins it, which opens the level.)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePlacementTestFromTheLevelChooserRecommendsALevelThatOpensByItsMonster() {
        AppDriver.returningTrialUser();
        GameActivity_ island = AppDriver.island(3000);
        openLevelChooser(island);
        ScreenViews.tap(island.findViewById(R.id.startPlacementTestButton).findViewById(R.id.uxButtonRoot));
        AppDriver.idle(100);
        Dialog intro = ShadowDialog.getLatestDialog();
        // The lookup expects the time instruction inside a simple item view of the intro dialog.
        ScreenViews.ancestor(ScreenViews.withText(intro.getWindow().getDecorView(),
                island.getString(R.string.placement_test_time_instruction)).get(0), UxDialogSimpleItemView.class);
        ScreenViews.tap(intro.findViewById(R.id.nextButton).findViewById(R.id.uxButtonRoot));
        AppDriver.idle(1000);

        // The test (run in ContentActivity) hands back the level that the server recommended.
        ShadowActivity.IntentForResult test = Shadows.shadowOf(island).getNextStartedActivityForResult();
        // The placement test is started for a result under this request code.
        assertEquals(7893, test.requestCode);
        // Hands the island the test's result as the content screen would, recommending level 2
        // under the recommended_level key.
        Shadows.shadowOf(island).receiveResult(test.intent, Activity.RESULT_OK, new Intent().putExtra("recommended_level", 2));
        AppDriver.idle(500);
        Dialog recommendation = ShadowDialog.getLatestDialog();
        // The recommendation dialog shows the 2 inside a level view.
        ScreenViews.ancestor(ScreenViews.withText(recommendation.getWindow().getDecorView(), "2").get(0), UxDialogLevelView.class);
        ScreenViews.tap(recommendation.findViewById(R.id.nextButton).findViewById(R.id.uxButtonRoot));
        AppDriver.idle(1000);

        // Without the stars for it, the recommended level opens by its monster lesson.
        Dialog jump = ShadowDialog.getLatestDialog();
        assertEquals(island.getString(R.string.Level_Jump_Not_Enough_Stars_Dialog_Title), ((TextView) jump.findViewById(R.id.title)).getText().toString());
        LevelJumpTest.starStandsOnItsLine(island, jump, "level-jump-not-enough-stars");
        // Its pro offer is the card's foot, on its white with its lower corners, the trial button in line with Next, its words readable.
        Bitmap screen = ScreenViews.phonePicture(island.getWindow(), jump.getWindow(), "level-jump-pro-offer");
        Rect card = ScreenViews.onPhone(jump.getWindow(), jump.findViewById(R.id.contentContainer));
        LevelJumpNoTestPopUpView offer = ScreenViews.ancestor(jump.findViewById(R.id.moreInfoButton), LevelJumpNoTestPopUpView.class);
        Rect foot = ScreenViews.onPhone(jump.getWindow(), offer);
        // The card's white is sampled 2px in from its left at middle height; the offer's top-left
        // must match it and its bottom-left corner pixel must differ, where the card's lower
        // corner lets the backdrop through.
        int white = screen.getPixel(card.left + 2, card.centerY());
        assertTrue("the offer is not the card's foot", screen.getPixel(foot.left + 2, foot.top + 2) == white && screen.getPixel(foot.left + 1, foot.bottom - 2) != white);
        // Same left edge in phone coordinates puts the trial button in line with Next.
        assertEquals(ScreenViews.onPhone(jump.getWindow(), jump.findViewById(R.id.nextButton)).left, ScreenViews.onPhone(jump.getWindow(), offer.findViewById(R.id.moreInfoButton)).left);
        for (TextView words : new TextView[]{offer.findViewById(R.id.buttonInfoLabelText), offer.findViewById(R.id.cancelButtonTitle)}) {
            double contrast = ScreenViews.contrast(words.getCurrentTextColor(), ScreenViews.behind(screen, jump.getWindow(), words));
            assertTrue("\"" + words.getText() + "\" reads " + contrast + ":1", contrast >= 4.5);
        }
        ScreenViews.tap(jump.findViewById(R.id.nextButton).findViewById(R.id.uxButtonRoot));
        AppDriver.idle(1000);
        // With too few stars, Next starts the monster lesson for a result.
        assertEquals(GameActivity.LEVELUP_MONSTER, Shadows.shadowOf(island).getNextStartedActivityForResult().requestCode);
    }

    /** The island as the splash screen starts it for a link with the given parameters. */
    private static GameActivity_ fromLink(String parameters) {
        // Wraps a view intent for the link as the splash screen passes it on, then starts the
        // island and waits two seconds.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://xeropan.test/open?" + parameters));
        return AppDriver.start(GameActivity_.class, AppDriver.afterSplash(link), 2000);
    }

    /** The screen that the island started. */
    private static Intent opened(GameActivity island) {
        // Takes the next started intent from the shadow's queue, so a second call on the same
        // island gives its next start, or null.
        return Shadows.shadowOf(island).getNextStartedActivity();
    }

    private static String profileTab(GameActivity island) {
        ViewPager tabs = island.findViewById(R.id.profileViewPager);
        // Title of the profile pager's current tab, as its adapter names it.
        return tabs.getAdapter().getPageTitle(tabs.getCurrentItem()).toString();
    }

    @Test
    public void eachDeepLinkKeyOpensItsScreen() {
        AppDriver.returningTrialUser();
        // Keys 3, 6, 8, 4 and 12 each start another screen, 11 starts the catalogue and keeps the
        // library page, and the rest select a page or a profile tab.
        assertEquals(ContactsActivity_.class.getName(), opened(fromLink("openKey=3")).getComponent().getClassName());
        assertEquals(ExpressionLearnerActivity_.class.getName(), opened(fromLink("openKey=6")).getComponent().getClassName());
        Intent practice = opened(fromLink("openKey=8"));
        assertEquals(ContentActivity_.class.getName(), practice.getComponent().getClassName());
        assertEquals(LessonType.EXERCISE, practice.getSerializableExtra("lessonType"));
        Intent lesson = opened(fromLink("openKey=4&lessonId=1"));
        assertEquals(ContentActivity_.class.getName(), lesson.getComponent().getClassName());
        assertEquals(1, lesson.getIntExtra("id", 0));
        GameActivity_ island = fromLink("openKey=11");
        assertEquals(LessonCatalogueActivity_.class.getName(), opened(island).getComponent().getClassName());
        assertTrue(page(island) instanceof LibraryFragment);
        // Key 12 starts a view intent, checked only by its action.
        assertEquals(Intent.ACTION_VIEW, opened(fromLink("openKey=12")).getAction());

        assertTrue(page(fromLink("openKey=2")) instanceof IslandShopFragment);
        assertTrue(page(fromLink("openKey=5")) instanceof ProfileFragment);
        assertEquals(AppDriver.app().getString(R.string.NotificationsFragment_Title), profileTab(fromLink("openKey=10")));
        assertTrue(page(fromLink("openKey=15")) instanceof IslandShopFragment);
        assertEquals(AppDriver.app().getString(R.string.LeagueFragment_Title), profileTab(fromLink("openKey=13")));
        island = fromLink("openKey=7");
        assertTrue(page(island) instanceof IslandShopFragment);
        // Once key 7 is handled, the island's open key reads 0.
        assertEquals(0, island.getOpenKey());
    }

    @Test
    public void aLinkWhoseKeysAreNotNumbersStillOpensTheIsland() {
        AppDriver.returningTrialUser();
        GameActivity_ island = fromLink("openKey=shop&lessonId=first");
        // Values that are not numbers leave the open key at 0, as with no key, and the island
        // still starts.
        assertEquals(0, island.getOpenKey());
    }

    @Test
    public void aFriendInvitationLinkMakesTheInviterAFriendAndSaysSo() {
        // Two sign-ins: the first user is the inviter, and the second, signed in last, follows the
        // link.
        UserDTO inviter = AppDriver.returningTrialUser();
        AppDriver.returningTrialUser();
        // The splash screen stores the link's inviter code.
        AppDriver.app().getSettings().setInvitationCode(inviter.getInvitationCode());
        Intent intent = GameActivity_.intent(AppDriver.app()).fromSplashScreen(true).openKey(SplashActivity.FRIEND_INVITE_KEY).get();
        AppDriver.start(GameActivity_.class, intent, 3000);

        Dialog dropdown = ShadowDialog.getLatestDialog();
        assertEquals(inviter.getName() + " is now your friend.", ((TextView) dropdown.findViewById(R.id.message)).getText().toString());
        // After the start, the server shows the inviter as followed.
        assertTrue(ProfileTest.friendProfile(inviter.getId()).isFollowed());
    }

    @Test
    public void aClassInvitationLinkAsksFirstThenJoinsTheClassWithItsToken() {
        SingletonBeans.forget();
        AppDriver.returningTrialUser();
        // The splash screen stores the link's class code and invitation token; this learner has
        // chosen their interests before, so no class onboarding comes between.
        Settings settings = AppDriver.app().getSettings();
        settings.setClassRoomCode("ABC123");
        settings.setInvitationToken("INVITE-7B");
        settings.setClassroomInterestChooserShown(true);
        Intent intent = GameActivity_.intent(AppDriver.app()).fromSplashScreen(true).openKey(SplashActivity.OPEN_CLASSROOM_JOIN).get();
        AppDriver.start(GameActivity_.class, intent, 3000);

        Dialog popup = ShadowDialog.getLatestDialog();
        String message = ((TextView) popup.findViewById(R.id.message)).getText().toString();
        assertTrue(message, message.startsWith("Ms. Kovacs invited you to the class English 7.B."));
        // Its one other choice is the underlined cancel title; no secondary button, no discount label.
        TextView cancel = popup.findViewById(R.id.cancelButtonTitle);
        assertTrue(cancel.isShown());
        assertEquals(AppDriver.app().getString(R.string.deeplink_classroom_invite_popup_negative_button_label), cancel.getText().toString());
        assertFalse(popup.findViewById(R.id.secondaryButton).isShown());
        assertFalse(popup.findViewById(R.id.buttonDiscountLabel).isShown());
        assertFalse(AppDriver.app().getUser_2().isClassroomMember());
        // Taps Next's first child, then polls up to 60 times every 50ms for the membership to
        // arrive.
        ScreenViews.tap(((ViewGroup) popup.findViewById(R.id.nextButton)).getChildAt(0));
        for (int i = 0; i < 60 && !AppDriver.app().getUser_2().isClassroomMember(); i++) {
            AppDriver.idle(50);
        }

        assertTrue(AppDriver.app().getUser_2().isClassroomMember());
        // Both stored codes are cleared once the join has succeeded.
        assertNull(settings.getInvitationToken());
        assertNull(settings.getClassRoomCode());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aClassMembersAssignmentLinkOpensTheMyClassesTab() {
        SingletonBeans.forget();
        UserDTO user = AppDriver.returningTrialUser();
        ClassroomJoinTest.join(user);
        // On the next start the splash screen stores the user as the server now holds it: a class member.
        ProfileDTO profile = AppDriver.await(cb -> WebServerService_.getInstance_(AppDriver.app())
                .getProfileWithScopes(ProfileScopes.getForSimpleUser(), cb));
        UserDTO member = profile.getUser();
        assertTrue(member.isClassroomMember());
        AppDriver.app().setUser(member);
        Intent intent = GameActivity_.intent(AppDriver.app()).fromSplashScreen(true).openKey(SplashActivity.OPEN_CLASSROOM_ASSIGNMENT).get();
        GameActivity_ island = AppDriver.start(GameActivity_.class, intent, 3000);

        // The link picks the profile's classes tab; the profile button then shows it.
        AppDriver.bottomBarPage(island, R.id.profileButton, 2);
        assertEquals(island.getString(R.string.MyClassRoomsFragment_Title), profileTab(island));
        // The class's row is a card off the screen's edges, its name and teacher readable on it.
        AppDriver.idle(1000);
        // The content root of the first class row.
        View card = ((RecyclerView) island.findViewById(R.id.classRoomRecyclerView)).getChildAt(0).findViewById(R.id.contentRoot);
        Bitmap screen = ScreenViews.picture(card, "profile-my-classes");
        int[] at = new int[2];
        card.getLocationInWindow(at);
        TextView name = card.findViewById(R.id.title);
        // x above 0 keeps the card off the left edge; the title must be fully shown and name the
        // class.
        assertTrue(at[0] > 0 && ScreenViews.shownWhole(name) && "English 7.B".contentEquals(name.getText()));
        island.findViewById(R.id.joinToClassroomButton).getLocationInWindow(at);
        assertTrue("the join button stands against the edge", at[0] >= 16 * island.getResources().getDisplayMetrics().density);
        // The name is read against what the picture shows behind the subtitle, the card's fill
        // under the text.
        assertTrue(ScreenViews.readable(name.getCurrentTextColor(), ScreenViews.behind(screen, card.findViewById(R.id.subTitle))));
    }
}
