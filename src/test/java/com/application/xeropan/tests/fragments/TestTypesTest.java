package com.application.xeropan.tests.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.ContentActivity;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.LessonPages;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.TestFragment.TestStatus;
import com.application.xeropan.fragments.evaluation.MonsterLessonEvaluationFragment;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.game.IslandTest;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.tests.view.TestType4ViewContainer;
import com.application.xeropan.tests.view.TestType5ListItem;
import com.application.xeropan.tests.view.TestType8Item;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;

/**
 * The test pages of a lesson, each answered right and then wrong through its own controls. The
 * lesson is the test-type screen's: two tests of one type from the stand-in server, opened in
 * ContentActivity as TestTestActivity opens it.
 */
@RunWith(RobolectricTestRunner.class)
// A phone's screen: the spelling page sizes its letter boxes from the screen's width.
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TestTypesTest extends LessonPages {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void trueOrFalseCardsAreSwipedOrTappedToTheirSide() {
        open(3);
        for (int answer = 0; answer < 2; answer++) {
            TestType3 page = (TestType3) page();
            assertEquals("one next, the checker's", 1, views(R.id.next));
            ViewGroup frame = page.getView().findViewById(R.id.frame);
            assertEquals("the card stack holds the statement", 1, frame.getChildCount());
            // The first card is swiped, the next ones go to the side whose label is tapped.
            TestOptionsDTO first = page.getArrayAdapter().getItem(0);
            swipe(frame.getChildAt(0), first.isCorrect() == (answer == 0) ? 200 : -200);
            for (int card = 0; card < 10 && page.getArrayAdapter().getCount() > 0; card++) {
                boolean right = page.getArrayAdapter().getItem(0).isCorrect() == (answer == 0);
                ScreenViews.tapTurned(page.getView().findViewById(right ? R.id.trueText : R.id.falseText));
                idle(1500);
            }
            // The verdict: each answered card stands whole with its statement, green when answered
            // right, red when wrong, the words readable on it.
            ViewGroup cards = page.getView().findViewById(R.id.checkedCards);
            Bitmap picture = ScreenViews.picture(cards, "type3-" + answer);
            assertTrue(cards.getChildCount() > 0);
            for (int i = 0; i < cards.getChildCount(); i++) {
                TextView statement = cards.getChildAt(i).findViewById(R.id.expression);
                assertTrue(statement.getText() + " on the screen", ScreenViews.shownWhole(cards.getChildAt(i)) && ScreenViews.shownWhole(statement));
                int card = ScreenViews.behind(picture, statement);
                assertEquals(statement.getText().toString(), lesson.getColor(answer == 0 ? R.color.xeropanCheckGreen : R.color.xeropanIgnoreRed), card);
                assertTrue(ScreenViews.readable(statement.getCurrentTextColor(), card));
            }
            answered(page, answer == 0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sentenceWordsAreTappedIntoPlace() {
        open(4);
        // The instruction under the progress bar stands in from the screen's left edge, whole.
        View instruction = page().getView().findViewById(R.id.autoResizeDescription);
        int[] at = new int[2];
        instruction.getLocationInWindow(at);
        assertTrue(at[0] > 0 && ScreenViews.shownWhole(instruction));
        // Each word stands on its own tile, as wide as the word and off the screen's edge: the
        // tile's edge seen on the page, the word in from it and readable on the tile.
        ViewGroup bottom = page().getView().findViewById(R.id.bottomLinearLayout);
        Bitmap tiles = ScreenViews.picture(bottom, "type4-tiles");
        float dp = bottom.getResources().getDisplayMetrics().density;
        for (int i = 0; i < bottom.getChildCount(); i++) {
            TextView word = ((TestType4ViewContainer) bottom.getChildAt(i)).getTestType4ItemView().getTextView();
            word.getLocationInWindow(at);
            int y = at[1] + word.getHeight() / 2;
            assertTrue(word.getText() + " on its tile", ScreenViews.shownWhole(word) && at[0] >= 16 * dp && word.getWidth() < bottom.getWidth() / 2);
            assertTrue(word.getText() + "'s tile edge", ScreenViews.readable(tiles.getPixel(at[0] + (int) dp, y), tiles.getPixel(at[0] - (int) (2 * dp), y)));
            assertTrue(word.getText() + " in from the edge", word.getTotalPaddingLeft() + word.getLayout().getLineLeft(0) >= 8 * dp);
            assertTrue(word.getText() + " readable", ScreenViews.readable(word.getCurrentTextColor(), ScreenViews.behind(tiles, word)));
        }
        for (int answer = 0; answer < 2; answer++) {
            TestType4 page = (TestType4) page();
            buildSentence(page, answer == 0);
            // No other translate button than the checker's; wrong, the correction gives the sentence
            // that the tiles build (right, the verdict alone: the stand-in user learns the language they speak).
            assertEquals(0, views(R.id.btnTranslate));
            String sentence = page.getTest().getTestOptions().stream().sorted((a, b) -> a.getOrder() - b.getOrder())
                    .map(TestOptionsDTO::getText).collect(java.util.stream.Collectors.joining(" "));
            assertEquals(answer == 0 ? "" : sentence, correctionSeen("type4-" + answer).trim());
            answered(page, answer == 0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGapIsFilledFromTheListThatThePageOffers() {
        open(5);
        for (int answer = 0; answer < 2; answer++) {
            TestType5 page = (TestType5) page();
            fillTheGap(page, answer == 0);
            // Right, the correction gives the sentence's translation; wrong, the sentence with the gap's answer.
            assertTrue(correctionSeen("type5-" + answer).contains(answer == 0 ? page.getTest().getTranslatedSentence() : gap(page.getTest(), "data-answer")));
            answered(page, answer == 0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWordIsSpelledByTappingItsLettersIntoTheSlots() {
        open(7);
        for (int answer = 0; answer < 2; answer++) {
            TestType7 page = (TestType7) page();
            assertEquals("Spell the word: tap its letters into the gaps.", instruction());
            // The word's picture on its card, above the slots.
            View picture = page.getView().findViewById(R.id.expressionImage);
            assertTrue(ScreenViews.shownWhole(picture));
            assertTrue(ScreenViews.shownWhole(page.getView().findViewById(R.id.upperLinearLayout)));
            spell(page, answer == 0);
            assertTrue(correctionSeen("type7-" + answer).startsWith(page.getTest().getExpression().getExpression()));
            answered(page, answer == 0);
        }
    }

    @Test
    public void audioClipsAreTappedIntoTheGap() {
        // The player reads the served clips as the stand-in serves them: half a second each.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        open(8);
        for (int answer = 0; answer < 2; answer++) {
            TestType8 page = (TestType8) page();
            // The page's script hands over the gap's three clips (its data-tags) and selects the gap.
            // With the lesson's sounds on, the page plays the three clips through before one can be picked.
            String clips = gap(page.getTest(), "data-tags");
            int[] ids = Arrays.stream(clips.split(";")).mapToInt(Integer::parseInt).toArray();
            page.addAudio(ids);
            page.setGapsCount(1);
            page.setTags(1, clips);
            page.showWebView();
            idle(5000);
            ViewGroup audios = page.getView().findViewById(R.id.audios);
            // The sentence (room for it: under Robolectric a web view takes no frame), the three clips
            // and the checker, which offers check alone, fit the page.
            View checker = page.getView().findViewById(R.id.checker);
            assertTrue(page.getView().findViewById(R.id.webView).getMeasuredHeight() > 0);
            assertTrue(ScreenViews.shownWithin(page.getView(), checker));
            assertEquals("Check|", ScreenViews.texts(checker));
            // The gap's clip (its data-answer) or another, wherever the page shuffled them.
            int right = Integer.parseInt(gap(page.getTest(), "data-answer"));
            int wanted = answer == 0 ? right : Arrays.stream(ids).filter(id -> id != right).findFirst().getAsInt();
            View picked = null;
            for (int i = 0; i < audios.getChildCount(); i++) {
                View clip = audios.getChildAt(i).findViewById(R.id.audio);
                assertTrue(ScreenViews.shownWithin(page.getView(), clip));
                if (((TestType8Item) audios.getChildAt(i)).getAudioId() == wanted) {
                    picked = clip;
                }
            }
            ScreenViews.tap(picked);
            idle(500);
            assertFalse("the clip is taken into the gap", picked.isClickable());
            // A script error once the page has loaded leaves the page, and the clip in its gap, as they are.
            WebView sentence = page.getView().findViewById(R.id.webView);
            ShadowWebView web = Shadows.shadowOf(sentence);
            web.getWebViewClient().onPageStarted(sentence, null, null);
            web.getWebViewClient().onPageFinished(sentence, null);
            Object loaded = web.getLastLoadDataWithBaseURL();
            web.getWebChromeClient().onConsoleMessage(new ConsoleMessage("error", "", 1, ConsoleMessage.MessageLevel.ERROR));
            assertTrue("the page is not loaded again", loaded == web.getLastLoadDataWithBaseURL());
            page.setFilledGaps(1);
            page.setEnableAudio(true, "");
            press(R.id.check);
            assertTrue(page.isChecked);
            page.setTestResult(wanted == right);
            idle(500);
            // Right or wrong, the checker then offers next alone.
            assertEquals("Next|", ScreenViews.texts(checker));
            answered(page, answer == 0);
        }
    }

    @Test
    public void theOptionUnderTheVideoIsPicked() {
        open(9);
        for (int answer = 0; answer < 2; answer++) {
            TestType9 page = (TestType9) page();
            String pick = answer == 0 ? correct(page).getText() : wrong(page).getText();
            int[] buttons = {R.id.button0, R.id.button1, R.id.button2, R.id.button3};
            int[] labels = {R.id.button0text, R.id.button1text, R.id.button2text, R.id.button3text};
            for (int i = 0; i < 4; i++) {
                if (((TextView) page.getView().findViewById(labels[i])).getText().toString().equals(pick)) {
                    page.getView().findViewById(buttons[i]).performClick();
                }
            }
            press(R.id.check);
            answered(page, answer == 0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureCardIsSwipedToTrueOrFalse() {
        open(10);
        for (int answer = 0; answer < 2; answer++) {
            TestType10 page = (TestType10) page();
            assertEquals("one next, the checker's", 1, views(R.id.next));
            assertEquals("one translation, the checker's", 1, views(R.id.translation));
            ViewGroup frame = page.getView().findViewById(R.id.frame);
            assertEquals("the card stack holds the picture card", 1, frame.getChildCount());
            assertTrue("the card has room", frame.getHeight() > 0);
            boolean statementTrue = page.getTest().getTestOptions().get(0).isCorrect();
            if (answer == 0) {
                swipe(frame.getChildAt(0), statementTrue ? 200 : -200);
            } else {
                ScreenViews.tapTurned(page.getView().findViewById(statementTrue ? R.id.falseText : R.id.trueText));
                idle(1500);
            }
            assertTrue(correctionSeen("type10-" + answer).startsWith(page.getTest().getTestOptions().get(0).getExpression().getCorrectExpression()));
            answered(page, answer == 0);
        }
    }

    @Test
    public void aLockedLevelsMonsterLessonIsRetriedAfterAMistakeAndWonOpensTheLevel() {
        AppDriver.returningTrialUser();
        GameActivity_ island = AppDriver.island(3000);
        IslandTest.chooseLevel(IslandTest.openLevelChooser(island), 2);
        ShadowActivity.IntentForResult monster = Shadows.shadowOf(island).getNextStartedActivityForResult();
        assertEquals(GameActivity.LEVELUP_MONSTER, monster.requestCode);

        // The monster lesson: a sentence, a gap and a word. Tried first with the sentence wrong, it
        // is lost, and its evaluation's retry starts it over; tried again without a mistake, it is won.
        lesson = AppDriver.start(ContentActivity_.class, monster.intent, 1500);
        for (boolean lost : new boolean[]{true, false}) {
            pastTheIntro();
            TestType4 sentence = (TestType4) page();
            buildSentence(sentence, !lost);
            answered(sentence, !lost);
            TestType5 gap = (TestType5) page();
            fillTheGap(gap, true);
            answered(gap, true);
            TestType7 word = (TestType7) page();
            spell(word, true);
            answered(word, true);
            idle(3000);
            assertTrue("on " + page(), page() instanceof MonsterLessonEvaluationFragment);
            if (lost) {
                press(R.id.doneButton);
                idle(1500);
                assertFalse(lesson.isFinishing());
            }
        }

        // The won lesson's button ends it as won (its points reach no new level); the island opens the level.
        press(R.id.doneButton);
        assertEquals(ContentActivity.TEST_SUCCESS, Shadows.shadowOf(lesson).getResultCode());
        Shadows.shadowOf(island).receiveResult(monster.intent, Shadows.shadowOf(lesson).getResultCode(), Shadows.shadowOf(lesson).getResultIntent());
        AppDriver.idle(3000);
        assertEquals(2, AppDriver.app().getCurrentIsland());
    }

    /** Taps the sentence's words into place, in order or with the last two swapped, and checks. */
    private void buildSentence(TestType4 page, boolean right) {
        ViewGroup bottom = page.getView().findViewById(R.id.bottomLinearLayout);
        List<TestType4ViewContainer> words = new ArrayList<>();
        for (int i = 0; i < bottom.getChildCount(); i++) {
            words.add((TestType4ViewContainer) bottom.getChildAt(i));
        }
        words.sort((a, b) -> a.getTestOptionsDTO().getOrder() - b.getTestOptionsDTO().getOrder());
        if (!right) {
            words.add(words.remove(words.size() - 2));
        }
        for (TestType4ViewContainer word : words) {
            ScreenViews.tap(word.getTestType4ItemView());
            idle(800);
        }
        press(R.id.check);
    }

    /** Picks the right option (or another) for the gap from the page's list, as its script takes part, and checks. */
    private void fillTheGap(TestType5 page, boolean right) {
        // The page's script names the gap's options (its data-tags) when it loads (no script runs here).
        List<String> options = List.of(gap(page.getTest(), "data-tags").split(";"));
        String answer = gap(page.getTest(), "data-answer");
        page.setGapsCount(1);
        page.setTags(1, String.join(";", options), "");
        page.showWebView();
        idle(800);
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        assertEquals(options.size(), list.getAdapter().getItemCount());
        String pick = right ? answer : options.stream().filter(o -> !o.equals(answer)).findFirst().get();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TestType5ListItem) list.getChildAt(i)).getText().equals(pick)) {
                tapIn(list, list.getChildAt(i));
            }
        }
        // The script fills the gap with the tapped option and says so.
        page.setFilledGaps(1);
        page.setTestTagListener();
        press(R.id.check);
        page.setTestResult(pick.equals(answer), options.indexOf(pick), options.indexOf(answer));
        idle(500);
        if (!right) {
            // Asked to correct the gap, the script shows the sentence with the gap's answer.
            page.showCorrectionPopup(Html.fromHtml(page.getTest().getText().replaceAll("<span class=\"gap\"[^>]*></span>", answer)).toString().trim());
            idle(500);
        }
    }

    /** Taps the letters of the empty slots into them, in order (or backwards, which spells another word), and checks. */
    private void spell(TestType7 page, boolean right) {
        String word = page.getTest().getExpression().getExpression();
        ViewGroup slots = (ViewGroup) ((ViewGroup) page.getView().findViewById(R.id.upperLinearLayout)).getChildAt(0);
        ViewGroup pool = (ViewGroup) ((ViewGroup) page.getView().findViewById(R.id.bottomLinearLayout)).getChildAt(0);
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < slots.getChildCount(); i++) {
            if (((ViewGroup) slots.getChildAt(i)).getChildCount() == 0) {
                letters.add(String.valueOf(word.charAt(i)));
            }
        }
        if (!right) {
            java.util.Collections.reverse(letters);
        }
        for (String letter : letters) {
            for (int i = 0; i < pool.getChildCount(); i++) {
                ViewGroup spot = (ViewGroup) pool.getChildAt(i);
                if (spot.getChildCount() > 0 && ((TextView) spot.getChildAt(0)).getText().toString().equals(letter)) {
                    tap(spot.getChildAt(0));
                    break;
                }
            }
        }
        press(R.id.check);
        idle(1000);
    }

    /** The page shows the answer as right or wrong, and its next button moves the lesson on. */
    private void answered(TestFragment page, boolean right) {
        if (right) {
            assertEquals(TestStatus.CORRECT, page.getStatus());
        } else {
            assertTrue("marked wrong: " + page.getStatus(), page.getStatus() == TestStatus.INCORRECT_FIXED
                    || page.getStatus() == TestStatus.INCORRECT_NO_FIXED);
        }
        // After a wrong answer the first press may close the motivation shown in its place.
        for (int i = 0; i < 3 && page() == page; i++) {
            press(R.id.next);
        }
        assertTrue("the lesson moves on", page() != page);
    }

    private static TestOptionsDTO correct(TestFragment page) {
        for (TestOptionsDTO option : page.getTest().getTestOptions()) {
            if (option.isCorrect()) {
                return option;
            }
        }
        throw new AssertionError("no right option");
    }

    private static TestOptionsDTO wrong(TestFragment page) {
        for (TestOptionsDTO option : page.getTest().getTestOptions()) {
            if (!option.isCorrect()) {
                return option;
            }
        }
        throw new AssertionError("no wrong option");
    }

    /** Opens a lesson of two tests of the type from the server, past its intro. */
    private void open(int type) {
        AppDriver.returningTrialUser();
        LessonDTO tests = AppDriver.await(cb -> WebServerService_.getInstance_(AppDriver.app()).getDebugTests(new Integer[]{type}, 2, cb));
        assertNotNull("no tests of type " + type, tests);
        assertEquals(2, tests.getTests().size());
        lesson = AppDriver.start(ContentActivity_.class, ContentActivity_.intent(AppDriver.app()).lesson(tests).get(), 1000);
        press(R.id.startTestButton);
        assertTrue(page() instanceof TestFragment);
    }

    /** Taps a row of a list (the list's item touch listener sees the tap). */
    private void tapIn(RecyclerView list, View row) {
        long time = SystemClock.uptimeMillis();
        float x = row.getLeft() + 5;
        float y = row.getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(800);
    }

    /** Drags the view sideways by dx pixels from its lower part (a card's words, below its picture, which plays the word) and lets it go. */
    private void swipe(View view, int dx) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() * 3 / 4f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, x + dx * step / 4f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle(1500);
    }
}
