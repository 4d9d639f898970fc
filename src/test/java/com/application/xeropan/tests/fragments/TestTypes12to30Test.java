package com.application.xeropan.tests.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.AdvertisementActivity_;
import com.application.xeropan.AppDriver;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.LessonPages;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.game.LevelJumpTest;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.TestFragment.TestStatus;
import com.application.xeropan.fragments.evaluation.CampaignLessonEvaluationFragment;
import com.application.xeropan.models.tests.LessonResult;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.tests.TestOptionsDTO;
import com.application.xeropan.models.tests.TestType12Model;
import com.application.xeropan.tests.view.TestType12ItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import server.BackendServer;

/**
 * The test pages of types 12 to 30 in lessons from the stand-in server (lessons 4 to 9), each
 * answered right in one run of its lesson and wrong in another, through the page's own controls.
 * The web-view pages get from the test the calls that their script makes (Robolectric runs no
 * JavaScript).
 */
@RunWith(RobolectricTestRunner.class)
public class TestTypes12to30Test extends LessonPages {

    private ActivityController<ContentActivity_> controller;

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Before
    public void signIn() {
        AppDriver.returningTrialUser();
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pairsPictureSpotAndPictureChoice() {
        open(4);
        TestType12 pairs = page(TestType12.class);
        assertEquals("Find the pairs: tap a picture, then its word.", instruction());
        // The twelve cards fit the page; the checker waits below until the board is cleared.
        List<TestType12ItemView> cards = pairs.cardViews;
        for (TestType12ItemView card : cards) {
            assertTrue(ScreenViews.shownWithin(pairs.getView(), card));
        }
        assertFalse(pairs.checker.isShown());
        picturesDiffer(cards.stream().filter(c -> c.getModel().getMode() == TestType12Model.Mode.IMAGE)
                .map(c -> (ImageView) c.findViewById(R.id.image)).collect(Collectors.toList()), "type12");
        // A wrong pair turns red and goes back; the right pairs clear the board.
        TestType12ItemView first = cards.get(0);
        TestType12ItemView other = cards.stream().filter(c -> expression(c) != expression(first)).findFirst().get();
        ScreenViews.tap(first);
        ScreenViews.tap(other);
        // Red at the next turn of the looper; back after the page's own timer (half a second of wall time).
        for (int i = 0; i < 20 && first.getState() != TestType12ItemView.State.BAD; i++) {
            AppDriver.idle(50);
        }
        assertEquals(TestType12ItemView.State.BAD, first.getState());
        for (int i = 0; i < 100 && (first.getState() != TestType12ItemView.State.NONE || other.getState() != TestType12ItemView.State.NONE); i++) {
            AppDriver.idle(50);
        }
        solvePairs(pairs);
        assertEquals(TestStatus.CORRECT, pairs.getStatus());
        assertEquals("Next|", ScreenViews.texts(pairs.checker));
        next(R.id.next);

        TestType13 spot = page(TestType13.class);
        assertEquals("Tap the part of the picture that the word names.", instruction());
        tapArea(spot, "apple");
        assertTrue("the word on its card", ScreenViews.shownWhole(spot.text));
        assertEquals(TestStatus.CORRECT, spot.getStatus());
        assertEquals("apple", correctionSeen("type13-right"));
        next(R.id.next);

        TestType14 pictures = page(TestType14.class);
        picturesDiffer(pictures.imageViewList, "type14");
        choosePicture(pictures, true);
        assertEquals(TestStatus.CORRECT, pictures.getStatus());

        open(4);
        solvePairs(page(TestType12.class));
        next(R.id.next);
        spot = page(TestType13.class);
        tapArea(spot, "bread");
        assertWrong(spot);
        assertEquals("apple", correctionSeen("type13-wrong"));
        next(R.id.next);
        pictures = page(TestType14.class);
        choosePicture(pictures, false);
        assertWrong(pictures);
        // The verdict and the right word's translation stand whole over the checker's next, readable.
        Bitmap screen = ScreenViews.picture(pictures.getView(), "type14-wrong");
        View next = pictures.checker.findViewById(R.id.next);
        assertTrue(ScreenViews.shownWhole(next));
        int[] nextAt = new int[2];
        next.getLocationInWindow(nextAt);
        for (int id : new int[]{R.id.title, R.id.correctAnswer}) {
            TextView text = pictures.correctionView.findViewById(id);
            int[] at = new int[2];
            text.getLocationInWindow(at);
            assertTrue(text.getText() + " on the screen", ScreenViews.shownWhole(text) && at[1] + text.getHeight() <= nextAt[1]);
            assertTrue(text.getText() + " readable", ScreenViews.readable(text.getCurrentTextColor(), ScreenViews.behind(screen, text)));
        }
        assertEquals(lesson.getString(R.string.test_correction_popup_view_wrong_answer),
                ((TextView) pictures.correctionView.findViewById(R.id.title)).getText().toString());
        assertEquals(pictures.getTest().getTestOptions().stream().filter(o -> o.isCorrect()).findFirst().get().getExpression().getTranslatedExpression(),
                ((TextView) pictures.correctionView.findViewById(R.id.correctAnswer)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void videoTextChoicePictureTextChoiceAndPronunciation() {
        Shadows.shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ComponentName recognizer = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        Shadows.shadowOf(AppDriver.app().getPackageManager()).addServiceIfNotPresent(recognizer);
        Shadows.shadowOf(AppDriver.app().getPackageManager()).addIntentFilterForService(recognizer,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));

        for (boolean right : new boolean[]{true, false}) {
            open(5);
            TestType15 video = page(TestType15.class);
            // The script lists the gap's choices; the user's choice goes to it and it reports the result.
            script(() -> {
                video.setGapsCount(1);
                video.setTags(1, "coffee;water;tea;milk");
            });
            View option = video.getView().findViewById(right ? R.id.button1 : R.id.button2);
            ScreenViews.scrollTo(option);
            assertTrue(ScreenViews.shownWithin(video.getView(), option));
            ScreenViews.tap(option);
            idle(500);
            script(() -> {
                video.setFilledGaps(1);
                video.setTestTagListener();
            });
            press(R.id.check);
            assertTrue(video.isChecked);
            script(() -> {
                video.setResult(right);
                video.setTestResult(right, right ? 1 : 2, 1);
            });
            assertAnswer(video, right);
            next(R.id.next);

            TestType16 choice = page(TestType16.class);
            List<TestOptionsDTO> options = choice.test.getTestOptions();
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).isCorrect() == right) {
                    ScreenViews.scrollTo(choice.buttons.get(i));
                    ScreenViews.tap(choice.buttons.get(i));
                    idle(500);
                    break;
                }
            }
            press(R.id.check);
            assertAnswer(choice, right);
            assertTrue(correctionSeen("type16-" + right).contains("water"));
            // The right pair stands out from the other pairs, darker than their grey.
            TextView pairs = choice.getView().findViewById(R.id.correctAnswerTextView);
            Spanned listed = (Spanned) pairs.getText();
            ForegroundColorSpan[] marked = listed.getSpans(0, listed.length(), ForegroundColorSpan.class);
            assertEquals(1, marked.length);
            assertEquals("water \u2014 víz", listed.subSequence(listed.getSpanStart(marked[0]), listed.getSpanEnd(marked[0])).toString());
            int others = pairs.getCurrentTextColor();
            assertTrue(Color.red(others) == Color.green(others) && Color.green(others) == Color.blue(others));
            assertTrue(Color.luminance(marked[0].getForegroundColor()) < Color.luminance(others));
            next(R.id.next);

            TestType19 speaking = page(TestType19.class);
            assertEquals("Listen, then say it aloud.", instruction());
            touch(speaking.micBackgroundActive, 5, 5);
            Bundle heard = new Bundle();
            heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                    new java.util.ArrayList<>(java.util.Collections.singletonList(right ? "coffee" : "water")));
            Shadows.shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
            idle(1000);
            assertEquals(lesson.getString(right ? R.string.pronunciation_lesson_correct_checker_title
                    : R.string.pronunciation_lesson_incorrect_checker_title), speaking.correctnessCheckerText.getText().toString());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wordCardsAndFillTheGapWithTheScriptsActiveGap() {
        for (boolean right : new boolean[]{true, false}) {
            open(6);
            TestType20 cards = page(TestType20.class);
            // The test's words as cards, one a page of the cards' own pager.
            androidx.viewpager.widget.ViewPager pager = cards.getWordCards().getView().findViewById(R.id.viewPager);
            assertEquals(cards.test.getExpressions().size(), pager.getAdapter().getCount());
            for (int i = 0; i < 10 && page() == cards; i++) {
                press(R.id.nextButton);
            }
            // Types 21 and 22 run the same page.
            chooseForActiveGap(page(TestType21.class), right, "type21-" + right);
            chooseForActiveGap(page(TestType22.class), right, "type22-" + right);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCheckpointThatReachesTheNextLevelGoesOnFromItsLevelUp() {
        // Eighty points from three lessons before: the checkpoint's two right answers reach level 2.
        LevelJumpTest.solve(4, 400, 401, 402);
        LevelJumpTest.solve(5, 500, 501, 502);
        LevelJumpTest.solve(1, 100, 101);
        open(6);
        for (int i = 0; i < 10 && page() instanceof TestType20; i++) {
            press(R.id.nextButton);
        }
        chooseForActiveGap(page(TestType21.class), true, null);
        chooseForActiveGap(page(TestType22.class), true, null);
        assertEquals("2/2 correct answers", evaluatedAnswers());

        // Finished, the lesson shows the level-up with the new level, and its button goes on.
        View evaluation = page().getView();
        ScreenViews.tap(ScreenViews.withText(evaluation, lesson.getString(R.string.finish_lesson_cta_title)).get(0));
        idle(1500);
        Bitmap up = ScreenViews.picture(evaluation, "checkpoint-level-up");
        ScreenViews.seen(up, ScreenViews.withText(evaluation, lesson.getString(R.string.LevelUpView_LevelUp)).get(0));
        ScreenViews.seen(up, evaluation.findViewById(R.id.profileImage).findViewById(R.id.rankTextView));
        assertEquals("2", ((TextView) evaluation.findViewById(R.id.profileImage).findViewById(R.id.rankTextView)).getText().toString());
        View next = evaluation.findViewById(R.id.doneButton).findViewById(R.id.button);
        assertTrue(ScreenViews.shownWhole(next));
        ScreenViews.tap(next.findViewById(R.id.uxButtonRoot));
        idle(1000);
        // Its stars complete the island too: past the certificate, its popup closed, the link past the share.
        ScreenViews.tap(next.findViewById(R.id.uxButtonRoot));
        idle(3000);
        ScreenViews.tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancelButtonTitle));
        idle(500);
        ScreenViews.tap(evaluation.findViewById(R.id.nextWithoutShare));
        idle(1000);
        assertTrue(lesson.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void fillTheGapWithTheScriptsEvaluation() {
        for (boolean right : new boolean[]{true, false}) {
            open(7);
            // Type 24 runs as 23, type 25 as 21.
            chooseForScriptEvaluation(page(TestType23.class), right);
            chooseForScriptEvaluation(page(TestType24.class), right);
            chooseForActiveGap(page(TestType25.class), right, null);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fillTheGapByTyping() {
        for (boolean right : new boolean[]{true, false}) {
            open(8);
            // Type 26 runs as 23, type 28 as 27.
            chooseForScriptEvaluation(page(TestType26.class), right);
            typeIntoGap(page(TestType27.class), right);
            typeIntoGap(page(TestType28.class), right);
            // The server scores the gaps' answers: wrong ones lower the lesson's result.
            assertEquals(right ? "3/3 correct answers" : "0/3 correct answers", evaluatedAnswers());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dictationAllowsOneWrongLetter() {
        for (String typed : new String[]{"Airpart!", "Train!"}) {
            open(9);
            // Type 29 runs as 27.
            typeIntoGap(page(TestType29.class), true);
            TestType30 dictation = page(TestType30.class);
            assertEquals("Listen, and type what you hear.", instruction());
            // Play runs its button's frames as it plays the clip.
            ScreenViews.tap(dictation.playButton);
            idle(300);
            assertTrue(((AnimationDrawable) dictation.playButton.getBackground()).isRunning());
            // The field takes the tap; the special characters' case key (none for this course's language) stays hidden.
            ScreenViews.tap(dictation.messageInputLayout.getEditText());
            idle(300);
            ScreenViews.picture(dictation.messageInputLayout, "type30-input");
            assertTrue(dictation.messageInputLayout.getEditText().hasFocus());
            assertFalse(dictation.messageInputLayout.findViewById(R.id.specialCharacterUppercaseIcon).isShown());
            dictation.messageInputLayout.getEditText().setText(typed);
            press(R.id.check);
            assertAnswer(dictation, typed.startsWith("Air"));
            assertTrue(correctionSeen("type30-" + typed).contains("Airport!"));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aFreeUsersThirdLessonEndsWithTheAdvertisementAndThenTheEvaluation() {
        // Other tests of this class finish lessons as the same user: count up to an advertisement first.
        while (!finishOnTheServer(1)) {
        }
        finishOnTheServer(1);
        finishOnTheServer(2);
        open(8);
        chooseForScriptEvaluation(page(TestType26.class), true);
        typeIntoGap(page(TestType27.class), true);
        typeIntoGap(page(TestType28.class), true);

        // The server's result carries an advertisement: ContentActivity opens it for a result.
        ShadowActivity.IntentForResult ad = null;
        for (int i = 0; i < 30 && (ad == null || !ad.intent.getComponent().getClassName().equals(AdvertisementActivity_.class.getName())); i++) {
            // (The word cards' tutorial was opened on the way.)
            ad = Shadows.shadowOf(lesson).getNextStartedActivityForResult();
            if (ad == null) {
                idle(100);
            }
        }
        assertNotNull(ad);
        assertEquals(AdvertisementActivity_.class.getName(), ad.intent.getComponent().getClassName());
        assertNotNull(ad.intent.getSerializableExtra("advertisement"));
        // Left without a purchase: the evaluation shows the result kept for it.
        Shadows.shadowOf(lesson).receiveResult(ad.intent, Activity.RESULT_CANCELED, null);
        idle(1500);
        assertTrue(page() instanceof CampaignLessonEvaluationFragment);
    }

    /** A lesson the user finished before, all answers right; true when its result carried an advertisement. */
    private static boolean finishOnTheServer(int lessonId) {
        HashMap<Integer, Boolean> answers = new HashMap<>();
        answers.put(lessonId * 100, true);
        LessonResult result = new LessonResult(answers, null);
        result.setLessonId(lessonId);
        LessonResultResponse response = AppDriver.await(cb -> WebServerService_.getInstance_(AppDriver.app()).evaluateLesson(lessonId, result, cb));
        return response.getAdvertisement() != null;
    }

    /** The right answers that the evaluation shows (past the advertisement a free user's lesson may end with). */
    private String evaluatedAnswers() {
        for (int i = 0; i < 30 && !(page() instanceof CampaignLessonEvaluationFragment); i++) {
            ShadowActivity.IntentForResult started = Shadows.shadowOf(lesson).getNextStartedActivityForResult();
            if (started != null && started.intent.getComponent().getClassName().equals(AdvertisementActivity_.class.getName())) {
                Shadows.shadowOf(lesson).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
            }
            idle(100);
        }
        return ((TextView) page().getView().findViewById(R.id.answers)).getText().toString();
    }

    // The web-view pages

    /**
     * The script makes gap 1 active (setTags); the chosen row fills it and the script scores it,
     * and corrects a wrong one. The correction is seen on the screen's picture when it is named.
     */
    private void chooseForActiveGap(TestType21 gap, boolean right, String picture) {
        script(() -> {
            gap.setGapsCount(1);
            gap.setTags(1, "", "");
        });
        String answer = answer(gap.test, right);
        int position = 0;
        while (!gap.adapter.getItem(position).getAnswer().equals(answer)) {
            position++;
        }
        tapRow(gap.recyclerView, position);
        assertEquals(Integer.valueOf(1), gap.adapter.getItem(position).getAssignedGapId());
        script(() -> {
            gap.setFilledGaps(1);
            gap.setTestTagListener();
        });
        press(R.id.check);
        script(() -> gap.setTestResult(right, 0, right ? 0 : 1));
        assertAnswer(gap, right);
        String sentence = Html.fromHtml(gap.test.getText().replaceAll("<span class=\"gap\"[^>]*></span>", gap(gap.test, "data-answer"))).toString().trim();
        if (!right) {
            script(() -> gap.showCorrectionPopup(sentence));
        }
        if (picture != null) {
            assertTrue(correctionSeen(picture).contains(right ? gap.test.getTranslatedSentence() : sentence));
        }
        next(R.id.next);
    }

    /** The script lists the gap's choices (its data-tags); the chosen one goes to it and it evaluates each gap. */
    private void chooseForScriptEvaluation(TestType23 gap, boolean right) {
        String tags = gap(gap.test, "data-tags");
        String correct = gap(gap.test, "data-answer");
        String answer = right ? correct : Arrays.stream(tags.split(";")).filter(t -> !t.equals(correct)).findFirst().get();
        script(() -> {
            gap.setGapsCount(1);
            gap.setTags(1, tags, "");
        });
        int position = 0;
        while (!gap.mAdapter.getItem(position).equals(answer)) {
            position++;
        }
        tapRow(gap.recyclerView, position);
        assertEquals(answer, gap.test.getFillTheGapAnswers().get(0).getAnswer());
        script(() -> {
            gap.setFilledGaps(1);
            gap.setTestTagListener();
        });
        press(R.id.check);
        script(() -> gap.setEvaluatedAnswers(String.valueOf(answer.equals(correct))));
        assertAnswer(gap, right);
        next(R.id.next);
    }

    /**
     * The answer is typed, in the field below the sentence, for the gap the script makes active and
     * sent; the app scores it, and the script corrects a wrong one.
     */
    private void typeIntoGap(TestType27 gap, boolean right) {
        assertEquals("Type the missing word into the gap.", instruction());
        script(() -> {
            gap.setGapsCount(1);
            gap.setTags(1, "", "");
        });
        assertTrue(ScreenViews.shownWhole(gap.messageInputLayout));
        assertTrue(ScreenViews.shownWhole(gap.nextBtn));
        assertEquals(1, views(R.id.check));
        assertEquals(1, views(R.id.next));
        gap.messageInputLayout.getEditText().setText(answer(gap.test, right));
        ScreenViews.tap(gap.nextBtn);
        script(() -> {
            gap.setFilledGaps(1);
            gap.setTestTagListener();
        });
        press(R.id.check);
        // The app hands the gaps' colours to the script, which reports back.
        script(gap::setEvaluatedAnswers);
        assertAnswer(gap, right);
        if (!right) {
            String sentence = Html.fromHtml(gap.test.getText().replaceAll("<span class=\"gap\"[^>]*></span>", answer(gap.test, true))).toString().trim();
            script(() -> gap.showCorrectionPopup(sentence));
            assertTrue(correctionSeen(gap.getClass().getSimpleName() + "-wrong").contains(sentence));
        }
        next(R.id.next);
    }

    // The lesson

    /** Opens the lesson as its details screen does and goes past the intro and the word cards. */
    private void open(int lessonId) {
        close();
        Intent intent = ContentActivity_.intent(AppDriver.app()).lessonType(LessonType.LESSON).id(lessonId)
                .title("Lesson").thematicId(1).get();
        controller = Robolectric.buildActivity(ContentActivity_.class, intent).setup();
        lesson = controller.get();
        for (int i = 0; i < 30 && lesson.getmAdapter() == null; i++) {
            idle(100);
        }
        idle(300);
        pastTheIntro();
    }

    private <T> T page(Class<T> type) {
        Fragment page = page();
        assertEquals(type.getSimpleName() + "_", page.getClass().getSimpleName());
        return type.cast(page);
    }

    /** Presses the page's next button until the next page shows (a wrong answer's correction first). */
    private void next(int id) {
        Fragment current = page();
        for (int i = 0; i < 3 && page() == current; i++) {
            press(id);
        }
    }

    private void touch(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
    }

    private void tapRow(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        touch(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
    }

    private static void assertAnswer(TestFragment page, boolean right) {
        if (right) {
            assertEquals(TestStatus.CORRECT, page.getStatus());
        } else {
            assertWrong(page);
        }
    }

    private static void assertWrong(TestFragment page) {
        assertTrue(String.valueOf(page.getStatus()), page.getStatus() == TestStatus.INCORRECT_NO_FIXED
                || page.getStatus() == TestStatus.INCORRECT_FIXED);
    }

    // The pages' answers

    /** The gap's right answer, or a wrong one from the choices. */
    private static String answer(com.application.xeropan.models.tests.TestDTO test, boolean right) {
        return test.getFillTheGapsGraduationTestOptions().stream().filter(o -> o.isDistract() != right).findFirst().get().getAnswer();
    }

    private static int expression(TestType12ItemView card) {
        return card.getModel().getExpression().getId();
    }

    private void solvePairs(TestType12 pairs) {
        for (TestType12ItemView card : pairs.cardViews) {
            if (card.getState() == TestType12ItemView.State.NONE) {
                TestType12ItemView partner = pairs.cardViews.stream().filter(c -> c != card && expression(c) == expression(card)).findFirst().get();
                ScreenViews.tap(card);
                ScreenViews.tap(partner);
                idle(100);
            }
        }
        idle(1500);
    }

    /** Taps the middle of the picture's area with the given label (areas of 100 x 100 side by side). */
    private void tapArea(TestType13 spot, String label) {
        ImageView picture = spot.img;
        for (int i = 0; i < 30 && picture.getDrawable() == null; i++) {
            idle(100);
        }
        idle(300);
        int index = 0;
        while (!spot.test.getTestGraphicalOptions().get(index).getText().equals(label)) {
            index++;
        }
        float ratio = Math.min(picture.getWidth() / 200f, picture.getHeight() / 100f);
        float x = (picture.getWidth() - 200 * ratio) / 2 + (50 + 100 * index) * ratio;
        float y = (picture.getHeight() - 100 * ratio) / 2 + 50 * ratio;
        touch(picture, x, y);
    }

    /** The pictures, once loaded, show on the screen's picture each in another colour, none white. */
    private void picturesDiffer(List<ImageView> pictures, String name) {
        for (int i = 0; i < 30 && pictures.stream().anyMatch(p -> p.getDrawable() == null); i++) {
            idle(100);
        }
        idle(500);
        Bitmap screen = ScreenViews.picture(pictures.get(0), name);
        Set<Integer> colours = new HashSet<>();
        for (ImageView picture : pictures) {
            int[] at = new int[2];
            picture.getLocationInWindow(at);
            colours.add(screen.getPixel(at[0] + picture.getWidth() / 2, at[1] + picture.getHeight() / 2));
        }
        assertEquals(pictures.size(), colours.size());
        assertFalse(colours.contains(Color.WHITE));
    }

    /** The four pictures fit the page; the chosen one is tapped, and checked by the checker it brings up. */
    private void choosePicture(TestType14 pictures, boolean right) {
        assertFalse(pictures.checker.isShown());
        for (int i = 0; i < pictures.imageViews.size(); i++) {
            assertTrue(ScreenViews.shownWithin(pictures.getView(), pictures.imageViews.get(i)));
        }
        for (int i = 0; i < pictures.imageViews.size(); i++) {
            if (pictures.imageViews.get(i).isCorrect() == right) {
                ScreenViews.tap(pictures.imageViews.get(i));
                break;
            }
        }
        idle(500);
        assertEquals("Check|", ScreenViews.texts(pictures.checker));
        press(R.id.check);
        assertEquals("Next|", ScreenViews.texts(pictures.checker));
    }
}
