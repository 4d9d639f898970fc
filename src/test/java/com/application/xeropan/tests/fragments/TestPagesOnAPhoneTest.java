/*
 * Drives lesson test pages of types 1, 2, 9, 15, 19 and 30, and the lesson's progress bar, on a
 * 360x640dp xxhdpi screen with native graphics, using lessons from the backend started once for
 * the class. Each test gets a lesson in one of two ways: from a lesson row, or by fetching debug
 * tests of the given types and starting ContentActivity_ on them. It then walks the pages with the
 * inherited LessonPages helpers and the shared lesson field. The assertions check layout and
 * drawing: views shown whole, tiles that don't overlap, text contrast against the rendered pixels,
 * and each page's status after it is checked. Type 15 pages receive their script's calls through
 * script(...).
 */
package com.application.xeropan.tests.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.LessonPages;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.core.TestFragment.TestStatus;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.tests.view.TestType1Item;
import com.application.xeropan.views.ProgressBar.ProgressBarIndicatorView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Collections;
import java.util.List;

import server.BackendServer;

/** Test pages of lessons from the stand-in server as a phone shows them, answered by touch: what the learner reads and taps is on the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestPagesOnAPhoneTest extends LessonPages {

    @BeforeClass
    public static void startServer() {
        // Started once before the class; every test here gets its lesson from it.
        BackendServer.start();
    }

    @Test
    public void checkedPairsStandApartAndAWrongChoiceShowsItsRightAnswer() {
        AppDriver.returningTrialUser();
        lesson = startFromRow("Saying hello");
        pastTheIntro();

        // The pairs matched and checked: no tile lies over another, each is seen whole.
        TestType1 pairs = (TestType1) page();
        // upperLinearLayout holds one ViewGroup per row, and each row holds that row's
        // TestType1Item tiles.
        ViewGroup upper = pairs.getView().findViewById(R.id.upperLinearLayout);
        checkThePairs();
        idle(1000);
        ScreenViews.picture(pairs.getView(), "type1-checked");
        // Each row holds its word and the answer matched to it, each word whole on its tile.
        List<Rect> tiles = new ArrayList<>();
        for (int row = 0; row < upper.getChildCount(); row++) {
            ViewGroup pair = (ViewGroup) upper.getChildAt(row);
            for (int i = 0; i < pair.getChildCount(); i++) {
                TestType1Item tile = (TestType1Item) pair.getChildAt(i);
                TextView word = tile.getTextView();
                assertTrue(tile + " cut", ScreenViews.shownWhole(tile));
                // Exactly one line is allowed, so a word that wraps fails even when it fits.
                assertEquals(word.getText() + " wraps", 1, word.getLayout().getLineCount());
                // The first line's width must fit the text area (width minus both total paddings),
                // with half a pixel of slack for float rounding. Example: width 200 with paddings
                // of 16 and 16 allows up to 168.5.
                assertTrue(word.getText() + " cut", word.getLayout().getLineWidth(0)
                        <= word.getWidth() - word.getTotalPaddingLeft() - word.getTotalPaddingRight() + 0.5f);
                assertTrue(word.getText() + " out of its tile", word.getLeft() >= 0 && word.getRight() <= tile.getWidth());
                Rect at = new Rect();
                tile.getGlobalVisibleRect(at);
                // Each tile's visible rectangle is compared with every earlier one, so an
                // overlapping pair is caught once; n tiles make n(n-1)/2 checks.
                for (Rect other : tiles) {
                    assertFalse(at + " over " + other, Rect.intersects(at, other));
                }
                tiles.add(at);
            }
        }
        // Every row must hold exactly two tiles: 3 rows give 6 rectangles.
        assertEquals(2 * upper.getChildCount(), tiles.size());
        press(R.id.next);

        // A wrong choice tapped: the unselected words read on their cards.
        TestType2 choice = (TestType2) page();
        // Index 2 when the first option is correct, otherwise 1; the index then chooses
        // rippleView2 or rippleView1, whose first child is tapped.
        int wrong = choice.getTest().getTestOptions().get(0).isCorrect() ? 2 : 1;
        ScreenViews.tap(((ViewGroup) choice.getView().findViewById(wrong == 1 ? R.id.rippleView1 : R.id.rippleView2)).getChildAt(0));
        idle(1000);
        TextView other = choice.getView().findViewById(R.id.textView3);
        Bitmap picture = ScreenViews.picture(other, "type2-chosen");
        // textView3 is a card that was not selected; its current colour must read against the
        // pixels behind it in the picture.
        assertTrue(ScreenViews.readable(other.getCurrentTextColor(), ScreenViews.behind(picture, other)));
    }

    @Test
    public void theChoiceIsAnsweredRightThenWrongWithTheVerdictOverItsChecker() {
        // The user is set up with an id and "hu"; openTests then asks for two type-2 tests, so
        // each loop pass gets its own page.
        AppDriver.returningTrialUser("android-id", "hu");
        openTests(2, 2);
        int[] cards = {R.id.linearLayout1, R.id.linearLayout2, R.id.linearLayout3};
        // The first pass answers right and the second wrong; the second page is reached by
        // pressing next at the end of the first pass.
        for (boolean right : new boolean[]{true, false}) {
            TestType2 choice = (TestType2) page();
            // The three options stand off the screen's edges; the one tapped is checked.
            int picked = -1;
            for (int i = 0; i < 3; i++) {
                View card = choice.getView().findViewById(cards[i]);
                Rect at = new Rect();
                card.getGlobalVisibleRect(at);
                // 16 dp in pixels: at xxhdpi (density 3) that is 48 px, so each card must start at
                // x >= 48 and end at least 48 px before the root's right edge.
                int side = Math.round(16 * card.getResources().getDisplayMetrics().density);
                assertTrue(at + " off the edges", at.left >= side && at.right <= card.getRootView().getWidth() - side);
                // Takes the first option whose correctness matches the pass; if none matches,
                // picked stays -1 and the lookup below fails with an index error.
                if (picked < 0 && choice.getTest().getTestOptions().get(i).isCorrect() == right) {
                    picked = i;
                }
            }
            View card = choice.getView().findViewById(cards[picked]);
            // Scrolling the card into view first makes the tap land on it.
            ScreenViews.scrollTo(card);
            ScreenViews.tap(card);
            idle(1000);
            press(R.id.check);
            idle(1000);
            // The verdict over the checker's next; right, the right option's translation under its
            // header; wrong, the right option, then the header over its translation, all whole.
            assertEquals(right ? TestStatus.CORRECT : TestStatus.INCORRECT_FIXED, choice.getStatus());
            String shown = correctionSeen("type2-" + right);
            TestOptionsDTO option = choice.getTest().getTestOptions().stream().filter(o -> o.isCorrect()).findFirst().get();
            // After a right answer the correction shows the correct option's translation; after a
            // wrong one, the option's own text.
            assertEquals(right ? option.getTranslatedText() : option.getText(), shown);
            View correction = choice.getView().findViewById(R.id.testCorrectionView);
            TextView header = correction.findViewById(R.id.translationHeader);
            Rect headerAt = new Rect();
            Rect answerAt = new Rect();
            assertTrue("Translation cut", header.getGlobalVisibleRect(headerAt) && headerAt.height() == header.getHeight()
                    && correction.findViewById(R.id.correctAnswerTextView).getGlobalVisibleRect(answerAt));
            assertEquals("Translation", header.getText().toString());
            // The order flips with the verdict: a right answer puts the header above the answer, a
            // wrong one puts it below.
            assertTrue(right ? headerAt.bottom <= answerAt.top : headerAt.top >= answerAt.bottom);
            press(R.id.next);
        }
    }

    @Test
    public void wrongPairsShowEachRightPairOnce() {
        AppDriver.returningTrialUser();
        lesson = startFromRow("Saying hello");
        pastTheIntro();
        TestType1 pairs = (TestType1) page();
        checkThePairs(false);
        // Presses next up to three times until the page reaches INCORRECT_FIXED; the assertion
        // after the loop reports it if that never happens.
        for (int i = 0; i < 3 && pairs.getStatus() != TestStatus.INCORRECT_FIXED; i++) {
            press(R.id.next);
        }
        // The correction's lines are compared as a set, so their order does not matter.
        assertEquals(TestStatus.INCORRECT_FIXED, pairs.getStatus());
        // Each word beside its translation, once (the translation isn't added again).
        assertEquals(new HashSet<>(Arrays.asList("hello szia", "good morning jó reggelt")),
                new HashSet<>(Arrays.asList(correctionSeen("type1-wrong").split("\n"))));
    }

    @Test
    public void theVideoPagesSentenceReadsAsText() {
        // Fetches a lesson holding one type-9 test.
        open(9);
        TestType9 page = (TestType9) page();
        Bitmap picture = ScreenViews.picture(page.getView(), "type9");
        assertEquals("Thank you!", page.questionText.getText().toString().trim());
        assertTrue(ScreenViews.readable(page.questionText.getCurrentTextColor(), ScreenViews.behind(picture, page.questionText)));
        // A choice tapped: the words of the others read on white.
        View option = page.getView().findViewById(R.id.button0);
        ScreenViews.scrollTo(option);
        ScreenViews.tap(option);
        idle(800);
        TextView other = page.getView().findViewById(R.id.button1text);
        ScreenViews.scrollTo(other);
        // The second option is scrolled into view and pictured after the choice, so its colour is
        // checked in the state where another option is chosen.
        picture = ScreenViews.picture(other, "type9-chosen");
        assertTrue(ScreenViews.readable(other.getCurrentTextColor(), ScreenViews.behind(picture, other)));
    }

    @Test
    public void theVideoPageIsAnsweredRightThenWrongUnderItsChoices() {
        // Two type-9 tests: the first is answered right, the second wrong.
        open(9, 9);
        // Right: the checker stands under the four choices, and once checked the verdict reads.
        TestType9 page = (TestType9) page();
        // The correct option's order is used as an index into choices, so the orders must match
        // the button order 0 to 3.
        int right = page.getTest().getTestOptions().stream().filter(o -> o.isCorrect()).findFirst().get().getOrder();
        int[] choices = {R.id.button0, R.id.button1, R.id.button2, R.id.button3};
        View last = page.getView().findViewById(R.id.button3);
        ScreenViews.scrollTo(last);
        Rect under = new Rect();
        Rect checker = new Rect();
        // Both views must be visible after scrolling to button3, and the checker's top must be at
        // or below the last choice's bottom.
        assertTrue(last.getGlobalVisibleRect(under) && page.checker.getGlobalVisibleRect(checker) && checker.top >= under.bottom);
        assertEquals(1, views(R.id.check));
        View choice = page.getView().findViewById(choices[right]);
        ScreenViews.scrollTo(choice);
        ScreenViews.tap(choice);
        idle(800);
        press(R.id.check);
        idle(1000);
        TextView verdict = page.testCorrectionView.findViewById(R.id.title);
        Bitmap picture = ScreenViews.picture(verdict, "type9-right");
        assertEquals(TestStatus.CORRECT, page.getStatus());
        assertTrue(ScreenViews.shownWhole(verdict));
        assertTrue(ScreenViews.readable(verdict.getCurrentTextColor(), ScreenViews.behind(picture, verdict)));
        press(R.id.next);

        // Wrong: the right answer stands whole and readable, with the checker's next.
        page = (TestType9) page();
        // (right + 1) % 4 takes the next button and wraps, so it always differs from the right
        // one: a right answer of 3 gives button0.
        choice = page.getView().findViewById(choices[(right + 1) % 4]);
        ScreenViews.scrollTo(choice);
        ScreenViews.tap(choice);
        idle(800);
        press(R.id.check);
        idle(1000);
        assertEquals(TestStatus.INCORRECT_FIXED, page.getStatus());
        // Called for its own checks and picture; the text it returns is not compared here.
        correctionSeen("type9-wrong");
    }

    @Test
    public void theVideosOtherChoicesRead() {
        open(15);
        // The page's script names the gap's choices; the one tapped turns white on its colour, the
        // others read on white.
        TestType15 video = (TestType15) page();
        // Hands the page four choices, so button2's text must be "water", as checked below.
        script(() -> {
            video.setGapsCount(1);
            video.setTags(1, "coffee;water;tea;milk");
        });
        View option = video.getView().findViewById(R.id.button1);
        ScreenViews.scrollTo(option);
        ScreenViews.tap(option);
        idle(500);
        // button2 is a ViewGroup whose first child is its text.
        TextView other = (TextView) ((ViewGroup) video.getView().findViewById(R.id.button2)).getChildAt(0);
        Bitmap picture = ScreenViews.picture(other, "type15-chosen");
        assertEquals("water", other.getText().toString());
        assertTrue(ScreenViews.readable(other.getCurrentTextColor(), ScreenViews.behind(picture, other)));
    }

    @Test
    public void theVideoGapIsAnsweredRightThenWrongWithTheVerdictOverItsChecker() {
        open(15, 15);
        for (boolean right : new boolean[]{true, false}) {
            TestType15 video = (TestType15) page();
            // The page's script names the gap's choices, takes the tapped one and reports the result.
            script(() -> {
                video.setGapsCount(1);
                // The choices come from the test's own gap data-tags attribute, not from a fixed
                // list.
                video.setTags(1, LessonPages.gap(video.getTest(), "data-tags"));
            });
            // button1 for the right pass, button2 for the wrong one; the verdict below is reported
            // by the test itself through setTestResult.
            View option = video.getView().findViewById(right ? R.id.button1 : R.id.button2);
            ScreenViews.scrollTo(option);
            ScreenViews.tap(option);
            idle(500);
            script(() -> {
                video.setFilledGaps(1);
                video.setTestTagListener();
            });
            press(R.id.check);
            // Reports the result as the script would: the second argument is 1 when right and 2
            // when wrong, and the third is 1.
            script(() -> video.setTestResult(right, right ? 1 : 2, 1));
            if (!right) {
                // Asked for the correction, the script hands back the sentence with the gap's answer.
                String sentence = android.text.Html.fromHtml(video.getTest().getText()
                        .replaceAll("<span class=\"gap\"[^>]*></span>", LessonPages.gap(video.getTest(), "data-answer"))).toString().trim();
                // The sentence is the test's HTML with each empty gap span replaced by the gap's
                // data-answer, then stripped of markup and trimmed.
                script(() -> video.showCorrectionPopup(sentence));
            }
            assertEquals(right, video.getStatus() == TestStatus.CORRECT);
            String answer = correctionSeen("type15-" + right);
            // Only the wrong pass checks the text, which must begin, case aside, with the filled
            // sentence's opening words.
            assertTrue(answer, right || answer.toLowerCase().startsWith("coffee, please"));
            press(R.id.next);
        }
    }

    @Test
    public void theProgressBarsStepsStandAlongItsBar() {
        // One test each of types 4, 10 and 14, so the bar has several steps.
        open(4, 10, 14);
        // The step marks stand apart, left to right, whole on the screen, each bar reaching from one
        // mark to the next at the marks' height (by place: a second init leaves the first's views
        // under the same places).
        ViewGroup root = lesson.findViewById(R.id.contentProgressBar).findViewById(R.id.root);
        // Keyed by left edge, so a later view at the same place replaces the earlier one, and the
        // values come out left to right.
        java.util.TreeMap<Integer, View> marks = new java.util.TreeMap<>();
        java.util.TreeMap<Integer, View> bars = new java.util.TreeMap<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ProgressBarIndicatorView) {
                marks.put(child.getLeft(), child);
            } else if (child instanceof android.widget.ProgressBar) {
                bars.put(child.getLeft(), child);
            }
        }
        ScreenViews.picture(root, "progress-bar");
        List<View> mark = new ArrayList<>(marks.values());
        List<View> bar = new ArrayList<>(bars.values());
        assertTrue(mark.size() >= 2);
        // n marks need n-1 bars, one between each pair of neighbouring marks.
        assertEquals(mark.size() - 1, bar.size());
        // 8 dp: 24 px at xxhdpi.
        int side = Math.round(8 * root.getResources().getDisplayMetrics().density);
        assertTrue(mark.get(0).getLeft() >= side && mark.get(mark.size() - 1).getRight() <= root.getWidth() - side);
        for (int i = 0; i < mark.size(); i++) {
            assertTrue(ScreenViews.shownWhole(mark.get(i)));
            if (i > 0) {
                View left = mark.get(i - 1);
                View right = mark.get(i);
                assertTrue(right.getLeft() >= left.getRight());
                View between = bar.get(i - 1);
                // Each bar must lie between the centres of its two marks and have some width.
                // Example: marks at 24..72 and 200..248 allow a bar from 48 to 224.
                assertTrue("bar " + i, between.getLeft() >= left.getLeft() + left.getWidth() / 2
                        && between.getRight() <= right.getLeft() + right.getWidth() / 2 && between.getWidth() > 0);
                // The bar and the right mark must share a vertical centre within one pixel.
                assertEquals((right.getTop() + right.getBottom()) / 2f, (between.getTop() + between.getBottom()) / 2f, 1);
            }
        }
    }

    @Test
    public void theDictationsHintReads() {
        open(30);
        TestType30 dictation = (TestType30) page();
        Bitmap picture = ScreenViews.picture(dictation.canNotHearCta, "type30");
        assertTrue(ScreenViews.shownWhole(dictation.canNotHearCta));
        assertTrue(ScreenViews.readable(dictation.canNotHearCta.getCurrentTextColor(), ScreenViews.behind(picture, dictation.canNotHearCta)));
    }

    @Test
    public void thePronunciationPageIsSpokenRetriedAndSkipped() {
        // The audio permission and a package registered for the RecognitionService interface let
        // the page find a speech recognizer; the component's names are arbitrary.
        Shadows.shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ComponentName recognizer = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        Shadows.shadowOf(AppDriver.app().getPackageManager()).addServiceIfNotPresent(recognizer);
        Shadows.shadowOf(AppDriver.app().getPackageManager()).addIntentFilterForService(recognizer,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        open(19);

        // The microphone, what it is for, and the skip button stand on the screen.
        TestType19 speaking = (TestType19) page();
        Bitmap picture = ScreenViews.picture(speaking.getView(), "type19");
        assertTrue(ScreenViews.shownWhole(speaking.micBackgroundActive));
        assertTrue(ScreenViews.shownWhole(speaking.skipTestButton));
        assertTrue(ScreenViews.shownWhole(speaking.srTitle));
        // Spoken wrong: what was heard, and the buttons to try again or go on.
        ScreenViews.tap(speaking.micBackgroundActive);
        idle(500);
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList("water")));
        Shadows.shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        idle(1000);
        picture = ScreenViews.picture(speaking.getView(), "type19-wrong");
        assertTrue(ScreenViews.shownWhole(speaking.correctnessCheckerText));
        assertTrue(ScreenViews.shownWhole(speaking.answer));
        View retry = speaking.incorrectRetryButton.findViewById(R.id.uxButtonRoot);
        assertTrue(ScreenViews.shownWhole(retry));
        assertTrue(ScreenViews.shownWhole(speaking.incorrectNextButton.findViewById(R.id.uxButtonRoot)));
        // Tried again: the microphone is back; skipped: the lesson goes on.
        ScreenViews.tap(retry);
        idle(1000);
        ScreenViews.picture(speaking.getView(), "type19-again");
        assertTrue(ScreenViews.shownWhole(speaking.micBackgroundActive));
        ScreenViews.tap(speaking.skipTestButton);
        idle(1500);
        // Skipping must move the lesson to another page fragment.
        assertTrue(page() != speaking);
    }

    /** Opens a lesson of one test of each type from the server, as the test-type screen does, past its intro. */
    private void open(Integer... types) {
        // Each lesson opened here first signs in a returning trial user.
        AppDriver.returningTrialUser();
        openTests(types);
    }

    private void openTests(Integer... types) {
        // AppDriver.await returns the LessonDTO that getDebugTests hands to its callback for these
        // types.
        LessonDTO tests = AppDriver.await(cb -> WebServerService_.getInstance_(AppDriver.app()).getDebugTests(types, 1, cb));
        // The fetched lesson goes straight into the intent, so ContentActivity_ starts on these
        // tests.
        lesson = AppDriver.start(ContentActivity_.class, ContentActivity_.intent(AppDriver.app()).lesson(tests).get(), 1000);
        // Goes past the lesson's intro to its first test page.
        press(R.id.startTestButton);
    }
}
