package com.application.xeropan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.activities.WordCardPagerActivity_;
import com.application.xeropan.adapters.ExpressionRecyclerAdapter;
import com.application.xeropan.fragments.ExpressionLearnerDetailsFragment;
import com.application.xeropan.fragments.evaluation.ExpressionLearnerEvaluationFragment;
import com.application.xeropan.game.LevelJumpTest;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.tests.fragments.TestType2;
import com.application.xeropan.utils.expressions.ExpressionDataHolder;
import com.application.xeropan.views.ExpressionCategoryListItemView;
import com.application.xeropan.views.ExpressionDetailsView;
import com.application.xeropan.views.ExpressionListItemView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpressionLearnerActivityTest extends LessonPages {

    private ExpressionLearnerActivity_ learner;

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    /** Opened as the library's expression-learner button opens it. */
    @Before
    public void openLearner() {
        SingletonBeans.forget();
        AppDriver.returningTrialUser();
        learner = AppDriver.start(ExpressionLearnerActivity_.class, ExpressionLearnerActivity_.intent(AppDriver.app()).get(), 1500);
    }

    private void tapCategory(String name) {
        RecyclerView categories = learner.findViewById(R.id.categoryRecyclerView);
        ScreenViews.tap(categories, ScreenViews.ancestor(ScreenViews.withText(categories, name).get(0), ExpressionCategoryListItemView.class));
        AppDriver.idle(1500);
    }

    private Fragment details() {
        return learner.getSupportFragmentManager().findFragmentById(R.id.expressionLearnerContainer);
    }

    @Test
    public void aCategoryListsItsWordsAndAWordCardMarksAFavourite() throws Exception {
        tapCategory("Greetings");

        assertTrue(details() instanceof ExpressionLearnerDetailsFragment);
        // The category's words, as the list binds them; the first is on screen.
        View words = details().getView();
        RecyclerView list = ScreenViews.ancestor(ScreenViews.withText(words, "hello").get(0), RecyclerView.class);
        List<ExpressionDTO> shown = ((ExpressionRecyclerAdapter) list.getAdapter()).provideItems();
        List<String> names = new ArrayList<>();
        for (ExpressionDTO word : shown) {
            names.add(word.getExpression());
        }
        assertEquals(Arrays.asList("good morning", "goodbye", "hello", "thank you"), names);
        // The words fill the list's width, on the page's own background over the learner's page.
        ScreenViews.picture(words, "word-learner-category");
        assertEquals(list.getWidth(), ScreenViews.ancestor(ScreenViews.withText(words, "hello").get(0), ExpressionListItemView.class).getWidth());
        assertEquals(255, ((ColorDrawable) words.getBackground()).getAlpha());
        // Each word is one row, all four whole in the list at once: its picture, the word over its
        // translation, then its state, play and favourite icons.
        for (String name : names) {
            View row = ScreenViews.ancestor(ScreenViews.withText(words, name).get(0), ExpressionListItemView.class);
            assertTrue(ScreenViews.shownWithin(list, row));
            assertInRow(row, R.id.icon, R.id.nameContainer, R.id.progressImage, R.id.playIcon, R.id.favouriteIcon);
            assertTrue(at(row.findViewById(R.id.name_hun))[1] >= at(row.findViewById(R.id.name))[1] + row.findViewById(R.id.name).getHeight());
        }

        // A tap on a word (each has its recording) opens the cards on it, over the list's words.
        ScreenViews.tap(ScreenViews.ancestor(ScreenViews.withText(words, "hello").get(0), ExpressionListItemView.class).findViewById(R.id.root));
        AppDriver.idle(100);
        WordCardPagerActivity_ pager = AppDriver.follow(learner, WordCardPagerActivity_.class, 1000);
        assertEquals(shown, ExpressionDataHolder.getExpressions());
        assertFalse(expression(shown.get(names.indexOf("hello")).getId()).get("favourite").getAsBoolean());
        // The card's word reads on the card.
        View card = ScreenViews.ancestor(ScreenViews.withText(pager.findViewById(R.id.viewPager), "hello").get(0), ExpressionDetailsView.class);
        TextView word = card.findViewById(R.id.word);
        assertReadable(word, ScreenViews.picture(word, "word-card"));
        // The word's picture spans the card's top (the card is drawn enlarged), uncut, its
        // favourite icon on it, the word under it; the pager's close button is whole in the corner.
        Rect top = new Rect(), picture = new Rect(), favourite = new Rect();
        card.findViewById(R.id.card).getGlobalVisibleRect(top);
        card.findViewById(R.id.headerImage).getGlobalVisibleRect(picture);
        card.findViewById(R.id.favIcon).getGlobalVisibleRect(favourite);
        assertEquals(new Rect(top.left, top.top, top.right, picture.bottom), picture);
        assertEquals(picture.width() / 2f, picture.height(), 1);
        assertTrue(picture.contains(favourite) && at(word)[1] >= picture.bottom);
        View close = pager.findViewById(R.id.closeButton);
        assertTrue(ScreenViews.shownWhole(close));
        assertEquals(close.getRootView().getWidth(), at(close)[0] + close.getWidth());

        ScreenViews.tap(card.findViewById(R.id.favIcon));
        AppDriver.idle(1000);

        assertTrue(expression(shown.get(names.indexOf("hello")).getId()).get("favourite").getAsBoolean());
        // The first favourite's info bar reads on its background, and a tap beside it closes it.
        Dialog bar = ShadowDialog.getLatestDialog();
        TextView title = bar.findViewById(R.id.title);
        assertEquals("Added to favourites", title.getText().toString());
        assertReadable(title, ScreenViews.picture(title, "favourite-info-bar"));
        tapBeside(bar, pager.findViewById(R.id.viewPager));
        assertFalse(bar.isShowing());

        // Closed, and back on the categories, the favourites list shows the word in the same row.
        ScreenViews.tap(close);
        AppDriver.idle(500);
        assertTrue(pager.isFinishing());
        learner.onBackPressed();
        AppDriver.idle(1500);
        View favourites = learner.findViewById(R.id.favoriteExpressionsButton).findViewById(R.id.buttonRoot);
        ScreenViews.scrollTo(favourites);
        ScreenViews.tap(favourites);
        AppDriver.idle(1500);
        View row = ScreenViews.ancestor(ScreenViews.withText(details().getView(), "hello").get(0), ExpressionListItemView.class);
        ScreenViews.picture(row, "word-learner-favourites");
        assertTrue(ScreenViews.shownWhole(row));
        assertInRow(row, R.id.icon, R.id.nameContainer, R.id.progressImage, R.id.playIcon, R.id.favouriteIcon);
    }

    @Test
    public void aCategorysWordsStandUnderTheirLettersInAlphabeticalOrder() {
        tapCategory("Greetings");
        RecyclerView list = ScreenViews.ancestor(ScreenViews.withText(details().getView(), "hello").get(0), RecyclerView.class);
        ScreenViews.picture(list, "word-learner-letters");
        // Down the list, each letter once, over the words that begin with it.
        int below = 0;
        for (String text : new String[]{"G", "good morning", "goodbye", "H", "hello", "T", "thank you"}) {
            List<TextView> found = ScreenViews.withText(list, text);
            assertEquals(text, 1, found.size());
            assertTrue(text + " is out of place", ScreenViews.shownWithin(list, found.get(0)) && at(found.get(0))[1] >= below);
            below = at(found.get(0))[1] + found.get(0).getHeight();
        }
    }

    @Test
    public void theWordTabsLabelsReadAboveTheIndicatorApartAndATapOpensATab() {
        tapCategory("Greetings");
        ViewGroup bar = details().getView().findViewById(R.id.expressionTabBar);
        ViewGroup tabs = (ViewGroup) bar.getChildAt(0);
        ScreenViews.picture(bar, "word-learner-tabs");
        float dp = bar.getResources().getDisplayMetrics().density;
        int end = 0;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Each label, whole on the screen, ends above the bar's 8dp indicator, 4dp or more after the one before.
            TextView label = tabs.getChildAt(i).findViewById(R.id.tabSubTitle);
            Rect text = textOnScreen(label);
            assertTrue(ScreenViews.shownWhole(label) && text.bottom <= at(bar)[1] + bar.getHeight() - 8 * dp);
            assertTrue(label.getText() + " runs into the label before it", text.left >= end + 4 * dp);
            end = text.right;
        }
        // The tab bar heads the page, in the header that holds it.
        assertTrue(bar.getParent() == details().getView().findViewById(R.id.expressionLearnerHeader) && at(bar)[1] < at(details().getView().findViewById(R.id.expressionViewPager))[1]);
        // Each tab tapped in turn: every label reads on the bar, the selected one in a colour apart from the others'.
        for (int selected = 0; selected < tabs.getChildCount(); selected++) {
            ScreenViews.tap(tabs.getChildAt(selected));
            AppDriver.idle(500);
            assertEquals(selected, ((androidx.viewpager.widget.ViewPager) details().getView().findViewById(R.id.expressionViewPager)).getCurrentItem());
            Bitmap picture = ScreenViews.picture(bar, "word-learner-tabs-" + selected);
            for (int i = 0; i < tabs.getChildCount(); i++) {
                TextView label = tabs.getChildAt(i).findViewById(R.id.tabSubTitle);
                assertTrue(label.getText() + " does not read", ScreenViews.readable(label.getCurrentTextColor(), picture.getPixel(at(label)[0] + 2, at(label)[1] + 1)));
                TextView other = tabs.getChildAt((i + 1) % tabs.getChildCount()).findViewById(R.id.tabSubTitle);
                assertTrue(i != selected || label.getCurrentTextColor() != other.getCurrentTextColor());
            }
        }
    }

    @Test
    public void eachCategoryCellShowsItsIconOverItsNameOverItsCountersInFromTheEdge() {
        RecyclerView categories = learner.findViewById(R.id.categoryRecyclerView);
        View cell = ScreenViews.ancestor(ScreenViews.withText(categories, "Greetings").get(0), ExpressionCategoryListItemView.class);
        ScreenViews.scrollTo(cell);
        AppDriver.idle(500);
        Bitmap picture = ScreenViews.picture(categories, "word-learner-categories");
        float dp = learner.getResources().getDisplayMetrics().density;
        View icon = cell.findViewById(R.id.icon), counters = cell.findViewById(R.id.valuesContainer);
        TextView name = cell.findViewById(R.id.name);
        assertTrue(at(cell.findViewById(R.id.contentRoot))[0] >= 16 * dp && ScreenViews.shownWhole(name) && ScreenViews.shownWhole(counters));
        assertTrue(at(name)[1] >= at(icon)[1] + icon.getHeight() && at(counters)[1] >= at(name)[1] + name.getHeight());
        assertTrue(at(counters)[1] + counters.getHeight() <= at(cell)[1] + cell.getHeight());
        assertReadable(name, picture);
        TextView counted = cell.findViewById(R.id.counterActualValue);
        int[] card = at(cell.findViewById(R.id.contentRoot));
        assertTrue(ScreenViews.readable(counted.getCurrentTextColor(), picture.getPixel(card[0] + Math.round(6 * dp), at(counters)[1] + counters.getHeight() / 2)));
    }

    /** Where the text's letters lie in the window. */
    private static Rect textOnScreen(TextView text) {
        Rect lines = new Rect(Integer.MAX_VALUE, 0, 0, 0);
        for (int i = 0; i < text.getLineCount(); i++) {
            lines.left = Math.min(lines.left, (int) text.getLayout().getLineLeft(i));
            lines.right = Math.max(lines.right, (int) Math.ceil(text.getLayout().getLineRight(i)));
        }
        lines.bottom = text.getLayout().getLineBottom(text.getLineCount() - 1);
        lines.offset(at(text)[0] + text.getTotalPaddingLeft(), at(text)[1] + text.getTotalPaddingTop());
        return lines;
    }

    @Test
    public void aCategorysPracticeRunsOnTestsOfItsWordsAndMarksThemLearned() throws Exception {
        // Two of the words are the learner's favourites, as a word card's star marks them.
        for (int word : new int[]{5, 6}) {
            AppDriver.<ExpressionDTO>await(cb -> WebServerService_.getInstance_(AppDriver.app()).setFavouriteExpression(word, cb));
        }
        tapCategory("Food");
        View details = details().getView();
        // The first tab counts the category's new words: all four for this learner.
        assertEquals("4", ((TextView) details.findViewById(R.id.tabTitle)).getText().toString());

        ScreenViews.tap(details.findViewById(R.id.startLessonButton).findViewById(R.id.uxButtonRoot));
        AppDriver.idle(1500);

        Intent next = Shadows.shadowOf(learner).peekNextStartedActivity();
        assertEquals(ContentActivity_.class.getName(), next.getComponent().getClassName());
        // Each word has a test whose right answer it is.
        List<String> asked = new ArrayList<>();
        for (TestDTO test : ((LessonDTO) next.getSerializableExtra(ContentActivity_.LESSON_EXTRA)).getExpressionTests()) {
            for (TestOptionsDTO option : test.getTestOptions()) {
                if (test.getTestType() == 2 && option.isCorrect()) {
                    asked.add(option.getText());
                }
            }
        }
        assertEquals(Arrays.asList("apple", "bread", "coffee", "water"), asked);

        // Every answer right: the evaluation shows the practised words, and the server holds them
        // learned (three stars), not other words.
        lesson = AppDriver.follow(learner, ContentActivity_.class, 2000);
        pastTheIntro();
        matchThePairs();
        while (page() instanceof TestType2) {
            List<TestOptionsDTO> options = ((TestType2) page()).getTest().getTestOptions();
            int right = options.indexOf(options.stream().filter(TestOptionsDTO::isCorrect).findFirst().get());
            int[] choices = {R.id.rippleView1, R.id.rippleView2, R.id.rippleView3};
            ScreenViews.tap(((ViewGroup) page().getView().findViewById(choices[right])).getChildAt(0));
            idle(1000);
            press(R.id.check);
            press(R.id.next);
        }
        idle(3000);
        assertTrue(page() instanceof ExpressionLearnerEvaluationFragment);
        assertFalse(ScreenViews.withText(page().getView(), "bread").isEmpty());
        assertTrue(ScreenViews.withText(page().getView(), "hello").isEmpty());
        assertEquals("active", expression(5).get("status").getAsString());
        assertEquals("none", expression(1).get("status").getAsString());

        // Back on the categories, the reloaded counters show the learned words: all four of the
        // category, both favourites.
        learner.onBackPressed();
        AppDriver.idle(1500);
        RecyclerView categories = learner.findViewById(R.id.categoryRecyclerView);
        View food = ScreenViews.ancestor(ScreenViews.withText(categories, "Food").get(0), ExpressionCategoryListItemView.class);
        assertEquals("4|/4|", ScreenViews.texts(food.findViewById(R.id.counterActualValue)) + ScreenViews.texts(food.findViewById(R.id.counterMaxValue)));
        View favourites = learner.findViewById(R.id.activeFavouriteExpressions);
        assertTrue(favourites.isShown());
        assertEquals("2|/2|", ScreenViews.texts(favourites) + ScreenViews.texts(learner.findViewById(R.id.allFavouriteExpressions)));
    }

    @Test
    public void theInfoIconExplainsTheWordCountAndTheCardTutorialClosesOnOk() {
        ScreenViews.tap(learner.findViewById(R.id.infoIcon));
        AppDriver.idle(100);
        // A new learner (no words learned yet) gets the first words message.
        OverlayActivity_ overlay = AppDriver.follow(learner, OverlayActivity_.class, 300);
        assertEquals(overlay.getString(R.string.word_learner_message_1), ((TextView) overlay.findViewById(R.id.hint)).getText().toString());
        ScreenViews.tap(overlay.findViewById(R.id.root));
        AppDriver.idle(1000);
        assertTrue(overlay.isFinishing());

        // The swipe tutorial as the card pager starts it over the first card.
        Intent intent = WordCardTutorialActivity_.intent(AppDriver.app()).alignToCenter(true).get();
        WordCardTutorialActivity_ tutorial = AppDriver.start(WordCardTutorialActivity_.class, intent, 300);
        ScreenViews.tap(tutorial.findViewById(R.id.okButton).findViewById(R.id.uxButtonRoot));
        AppDriver.idle(100);
        assertTrue(tutorial.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, Shadows.shadowOf(tutorial).getResultCode());
    }

    @Test
    public void aLockedCategoryOffersProInsteadOfOpening() {
        tapCategory("Travel");

        assertFalse(details() instanceof ExpressionLearnerDetailsFragment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View offer = dialog.getWindow().getDecorView();
        // The stand-in's free user is on the lesson time limit: the offer is the timer's.
        assertFalse(ScreenViews.withText(offer, learner.getString(R.string.pro_popup_run_out_time_title)).isEmpty());
        // As the phone shows it: the offer's title and text, its two buttons and "No, thanks" on the card, in this order.
        onItsCard(dialog, "pro-offer-dialog", dialog.findViewById(R.id.checkBoxContainer).findViewById(R.id.title),
                offer.findViewById(R.id.subTitle), offer.findViewById(R.id.nextButton), offer.findViewById(R.id.secondaryButton), offer.findViewById(R.id.cancelButtonTitle));
        ScreenViews.tap(dialog.findViewById(R.id.nextButton).findViewById(R.id.uxButtonRoot));
        AppDriver.idle(1500);
        // The shop comes up with its offer of the trial, whose main button buys; the stand-in store
        // cancels the purchase, which brings the sale's offer: its words, price and discount on its card.
        Dialog trial = ShadowDialog.getLatestDialog();
        assertTrue("the main button took no tap", trial != dialog && trial.isShowing());
        ScreenViews.tap(trial.findViewById(R.id.nextButton).findViewById(R.id.uxButtonRoot));
        AppDriver.idle(1500);
        Dialog sale = ShadowDialog.getLatestDialog();
        assertTrue(sale != trial && sale.isShowing());
        View saleView = sale.getWindow().getDecorView();
        onItsCard(sale, "sale-dialog", sale.findViewById(R.id.checkBoxContainer).findViewById(R.id.title), saleView.findViewById(R.id.subTitle),
                saleView.findViewById(R.id.discountCommunicationText), saleView.findViewById(R.id.nextButton), saleView.findViewById(R.id.discountText),
                saleView.findViewById(R.id.nextButtonInfoLabelText), saleView.findViewById(R.id.cancelButtonTitle));
        ScreenViews.tap(sale.findViewById(R.id.cancelButtonTitle));
        AppDriver.idle(300);
        assertFalse(sale.isShowing());
    }

    /** The views of a pop-up, drawn as the phone shows it over the screen, stand in this order on its card, whole in the window, their words readable. */
    private void onItsCard(Dialog dialog, String name, View... views) {
        Bitmap phone = ScreenViews.phonePicture(learner.getWindow(), dialog.getWindow(), name);
        Rect cardAt = ScreenViews.onPhone(dialog.getWindow(), dialog.findViewById(R.id.contentContainer));
        int card = phone.getPixel(cardAt.centerX(), cardAt.top + Math.round(8 * learner.getResources().getDisplayMetrics().density));
        assertTrue(new Rect(0, 0, phone.getWidth(), phone.getHeight()).contains(cardAt));
        int top = cardAt.top;
        for (View view : views) {
            Rect at = ScreenViews.onPhone(dialog.getWindow(), view);
            TextView words = view instanceof TextView ? (TextView) view : view.findViewById(R.id.buttonTitle);
            assertTrue(words.getText() + " is not on the card in its place", view.isShown() && cardAt.contains(at) && at.top >= top);
            top = at.bottom;
            assertTrue(words.getText() + " does not read", ScreenViews.readable(words.getCurrentTextColor(),
                    words == view && view.getId() != R.id.discountText ? card : ScreenViews.behind(phone, dialog.getWindow(), words)));
        }
    }

    @Test
    public void theChartCountsTheWordsOfAFinishedLessonAfterTheRefresh() {
        // "Saying hello" finished with every answer right, sent as the lesson screen sends it: its
        // two words are learned. Back from a category, the screen reloads its counts.
        LevelJumpTest.solve(1, 100, 101);
        tapCategory("Greetings");
        learner.onBackPressed();
        AppDriver.idle(1000);

        ProgressBar learned = learner.findViewById(R.id.allExpressionsProgressBar);
        assertEquals("12", ((TextView) learner.findViewById(R.id.allExpressionsCounter)).getText().toString());
        assertEquals(12, learned.getMax());
        assertEquals(2, learned.getProgress());
    }

    private static int[] at(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }

    /** The views of root with these ids are shown left to right, each across the middle of the one before. */
    private static void assertInRow(View root, int... ids) {
        for (int i = 1; i < ids.length; i++) {
            View before = root.findViewById(ids[i - 1]), view = root.findViewById(ids[i]);
            int middle = at(view)[1] + view.getHeight() / 2;
            assertTrue(view.isShown() && at(view)[0] >= at(before)[0] + before.getWidth());
            assertTrue(middle > at(before)[1] && middle < at(before)[1] + before.getHeight());
        }
    }

    /** The text's colour against the picture's colour at its top middle, where no letter is. */
    private static void assertReadable(TextView text, Bitmap picture) {
        int[] at = new int[2];
        text.getLocationInWindow(at);
        assertTrue(ScreenViews.readable(text.getCurrentTextColor(), picture.getPixel(at[0] + text.getWidth() / 2, at[1])));
    }

    /**
     * A tap on the screen beneath a window that lets touches through: the screen takes it, and the
     * window hears of it only as a touch outside when it watches for those.
     */
    private static void tapBeside(Dialog window, View beneath) {
        ScreenViews.tap(beneath);
        if ((window.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0) {
            long now = SystemClock.uptimeMillis();
            MotionEvent outside = MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, 0, 0, 0);
            window.getWindow().getDecorView().dispatchTouchEvent(outside);
            outside.recycle();
        }
        AppDriver.idle(300);
    }

    /** The expression as the stand-in server now holds it for the signed-in user. */
    private static JsonObject expression(int id) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(BackendServer.start().getAddress() + "/expressions/" + id).openConnection();
        connection.setRequestProperty("Auth-Token", AppDriver.app().getAccessToken());
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("response");
        }
    }
}
