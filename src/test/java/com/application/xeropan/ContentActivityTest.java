package com.application.xeropan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.core.TestFragment;
import com.application.xeropan.fragments.LessonIntroFragment;
import com.application.xeropan.fragments.evaluation.CampaignLessonEvaluationFragment;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.game.IslandTest;
import com.application.xeropan.game.LevelJumpTest;
import com.application.xeropan.models.dto.IslandCompletedDTO;
import com.application.xeropan.tests.fragments.TestType1;
import com.application.xeropan.tests.fragments.TestType2;
import com.application.xeropan.views.LessonListItemView;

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

import server.BackendServer;

/** A lesson as the user runs it on a phone: details, intro, word cards, test pages, evaluation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ContentActivityTest extends LessonPages {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Test
    public void aLessonRunsFromItsRowToTheEvaluationAndAWrongAnswerCounts() {
        AppDriver.returningTrialUser();
        // The lesson's row tapped in its thematic's list.
        LessonListActivity_ list = lessonList();
        lesson = startFromRow(list, "Saying hello");
        Fragment evaluation = toTheEvaluation();
        assertEquals(1, AppDriver.app().getUser_2().getCurrentStars());
        // The lesson's two words, learnt with one star, count as passive in the user the evaluation hands on.
        assertEquals(2, AppDriver.app().getUser_2().getPassiveExpressionsCount());
        assertEquals(0, AppDriver.app().getUser_2().getActiveExpressionsCount());

        // Beside the next lessons on offer, finishing closes the lesson with its result, and the row
        // of the list behind then shows its one star.
        ScreenViews.tap(evaluation.getView().findViewById(R.id.doneButton).findViewById(R.id.secondaryButton).findViewById(R.id.uxButtonRoot));
        idle(1000);
        // Its ten points don't reach the next level: no level-up comes first, the lesson closes.
        assertTrue(lesson.isFinishing());
        Shadows.shadowOf(list).receiveResult(lesson.getIntent(), Shadows.shadowOf(lesson).getResultCode(), Shadows.shadowOf(lesson).getResultIntent());
        AppDriver.idle(1500);
        View row = row(list, "Saying hello");
        assertEquals(R.drawable.ic_thematic_filled_star, star(row, R.id.star1));
        assertEquals(R.drawable.ic_thematic_empty_star, star(row, R.id.star2));

        // The lesson's details, opened again from the row, show the user's right answers and the
        // skill points earned with them of the lesson's reward (ten a test).
        ScreenViews.tap(row.findViewById(R.id.infoIconContainer));
        AppDriver.idle(100);
        LessonDetailsActivity_ details = AppDriver.follow(list, LessonDetailsActivity_.class, 2000);
        assertEquals("1/2 correct answers", ((TextView) details.findViewById(R.id.answers)).getText().toString());
        assertEquals("10/20 XP", ((TextView) details.findViewById(R.id.speakingXP)).getText().toString());
    }

    @Test
    public void aListMadeAgainWhileItsLessonRanRefreshesAgainWhenTheUserComesBack() {
        AppDriver.returningTrialUser();
        LessonListActivity_ list = lessonList();
        lesson = startFromRow(list, "Saying hello");
        Fragment evaluation = toTheEvaluation();
        ScreenViews.tap(evaluation.getView().findViewById(R.id.doneButton).findViewById(R.id.secondaryButton).findViewById(R.id.uxButtonRoot));
        idle(1000);
        // The phone let the list go while the lesson ran: the list made again gets the result before its rows.
        AppDriver.endScreens();
        ActivityController<LessonListActivity_> again = Robolectric.buildActivity(LessonListActivity_.class, list.getIntent()).create().start();
        try {
            again.get().onActivityResult(LessonListActivity.RESOLVE_LESSON, Shadows.shadowOf(lesson).getResultCode(), Shadows.shadowOf(lesson).getResultIntent());
            again.postCreate(null).resume().visible();
            AppDriver.idle(1500);
            // The next lesson, solved from its details, shows its stars in the list that the user comes back to.
            LevelJumpTest.solve(2, 200, 201, 202);
            again.pause().stop().restart().start().resume();
            AppDriver.idle(1500);
            assertEquals(R.drawable.ic_thematic_filled_star, star(row(again.get(), "Saying goodbye"), R.id.star1));
        } finally {
            again.pause().stop().destroy();
        }
    }

    @Test
    public void theCloseButtonAsksBeforeTheLessonIsLeftWithoutAResult() {
        AppDriver.returningTrialUser();
        lesson = startFromRow("Saying hello");
        pastTheIntro();
        Fragment first = page();

        // The free user's lesson time pauses while the popup asks; its cancel goes back to the test.
        ScreenViews.tap(lesson.findViewById(R.id.backLayer));
        idle(500);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(lesson.getString(R.string.ContentActivity_TimerPopup_Title), ((TextView) popup.findViewById(R.id.title)).getText().toString());
        ScreenViews.tap(popup.findViewById(R.id.cancelText));
        idle(500);
        assertFalse(popup.isShowing());
        assertFalse(lesson.isFinishing());
        assertSame(first, page());

        // Asked again and answered OK: the lesson closes, and its list gets no result.
        ScreenViews.tap(lesson.findViewById(R.id.backLayer));
        idle(500);
        ScreenViews.tap(ShadowDialog.getLatestDialog().findViewById(R.id.okText));
        idle(500);
        assertTrue(lesson.isFinishing());
        assertNull(Shadows.shadowOf(lesson).getResultIntent());
    }

    /** Three of island 1's lessons solved before: ninety points and nine of its 24 stars, so the next lesson's reach level 2 and half the island. */
    private static void threeLessonsBefore() {
        LevelJumpTest.solve(4, 400, 401, 402);
        LevelJumpTest.solve(5, 500, 501, 502);
        LevelJumpTest.solve(3, 300, 301, 302);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNextLessonOfferedBelowTheResultStartsPastTheLevelUp() {
        AppDriver.returningTrialUser();
        threeLessonsBefore();
        lesson = startFromRow("Saying hello");
        Fragment evaluation = toTheEvaluation();

        // The result's column scrolls above the buttons: the login offer and the buttons stand whole
        // on the screen, and the result (its stars and answers) is scrolled to whole.
        Bitmap shown = ScreenViews.picture(evaluation.getView(), "lesson-evaluation");
        View google = evaluation.getView().findViewById(R.id.uxGoogleLoginButton);
        assertTrue(ScreenViews.shownWhole(google));
        // The offer's close picture stands above its Google button, and the XP figures read beside the profile picture.
        int[] close = new int[2], button = new int[2], picture = new int[2], xp = new int[2];
        View closeButton = ((View) google.getParent().getParent()).findViewById(R.id.closeButton);
        closeButton.getLocationInWindow(close);
        google.getLocationInWindow(button);
        assertTrue(close[1] + closeButton.getHeight() <= button[1]);
        View profile = evaluation.getView().findViewById(R.id.profileImage);
        profile.getLocationInWindow(picture);
        for (int id : new int[]{R.id.xpText, R.id.plusXpText}) {
            TextView text = evaluation.getView().findViewById(id);
            ScreenViews.seen(shown, text);
            text.getLocationInWindow(xp);
            assertTrue(xp[0] >= picture[0] + profile.getWidth() && xp[1] < picture[1] + profile.getHeight());
        }
        assertTrue(ScreenViews.shownWhole(evaluation.getView().findViewById(R.id.doneButton)));
        View result = (View) evaluation.getView().findViewById(R.id.answers).getParent();
        ScreenViews.scrollTo(result);
        assertTrue(ScreenViews.shownWhole(result));
        ScreenViews.seen(ScreenViews.picture(result, "lesson-evaluation-result"), evaluation.getView().findViewById(R.id.answers));

        // The study group's add-friends panel (the profile's one stays hidden), inactive for a user
        // with no linked account: its button and its words both fade to half, 16dp in from the edge.
        TextView later = evaluation.getView().findViewById(R.id.addFriendOnStudentGroupText);
        View panel = ScreenViews.ancestor(later, com.application.xeropan.views.StudentGroupAddFriendsView.class);
        ScreenViews.scrollTo(panel);
        ScreenViews.picture(panel, "lesson-evaluation-add-friends");
        assertEquals(lesson.getString(R.string.AddFriendsView_add_friends_inactive), later.getText().toString());
        assertTrue("the profile's add-friends panel shows too", !evaluation.getView().findViewById(R.id.addFriendsView).isShown());
        for (View part : new View[]{later, panel.findViewById(R.id.addFriendOnStudentGroup)}) {
            float alpha = 1;
            for (View v = part; v != panel; v = (View) v.getParent()) {
                alpha *= v.getAlpha();
            }
            assertEquals(0.5f, alpha, 0.01f);
            int[] at = new int[2];
            part.getLocationInWindow(at);
            assertTrue(at[0] >= 16 * panel.getResources().getDisplayMetrics().density);
        }

        // The next lessons on offer below the result: the first is scrolled to and tapped, the
        // level-up shows first, and its button leaves for the lesson chosen.
        RecyclerView next = evaluation.getView().findViewById(R.id.continueWithLessonsRecyclerView);
        View row = ScreenViews.ancestor(ScreenViews.withText(next, "Saying goodbye").get(0), LessonListItemView.class).findViewById(R.id.root);
        ScreenViews.scrollTo(row);
        ScreenViews.tap(row);
        idle(1000);
        assertFalse(ScreenViews.withText(evaluation.getView(), lesson.getString(R.string.LevelUpView_LevelUp)).isEmpty());
        // The level-up names the user's new level on the shield of the picture, which stands off the
        // screen's edge like its words and the button below.
        idle(500);
        Bitmap up = ScreenViews.picture(evaluation.getView(), "level-up");
        ScreenViews.seen(up, ScreenViews.withText(evaluation.getView(), lesson.getString(R.string.LevelUpView_LevelUp)).get(0));
        TextView level = evaluation.getView().findViewById(R.id.profileImage).findViewById(R.id.rankTextView);
        assertEquals("2", level.getText().toString());
        ScreenViews.seen(up, level);
        for (View v : new View[]{evaluation.getView().findViewById(R.id.profileImage), evaluation.getView().findViewById(R.id.doneButton).findViewById(R.id.button)}) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            assertTrue(at[0] > 0 && at[0] + v.getWidth() < up.getWidth());
        }
        ScreenViews.tap(evaluation.getView().findViewById(R.id.doneButton).findViewById(R.id.button).findViewById(R.id.uxButtonRoot));
        idle(1000);

        Intent started = Shadows.shadowOf(lesson).getNextStartedActivity();
        while (started != null && !started.getComponent().getClassName().equals(ContentActivity_.class.getName())) {
            started = Shadows.shadowOf(lesson).getNextStartedActivity();
        }
        assertNotNull("the next lesson did not start", started);
        assertEquals(2, started.getIntExtra(ContentActivity_.ID_EXTRA, 0));
        assertTrue(lesson.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMonsterLessonsIntroShowsItsTitleInItsContainerAboveItsStartButton() {
        AppDriver.returningTrialUser();
        GameActivity_ island = AppDriver.island(3000);
        IslandTest.chooseLevel(IslandTest.openLevelChooser(island), 2);
        lesson = AppDriver.start(ContentActivity_.class, Shadows.shadowOf(island).getNextStartedActivityForResult().intent, 1500);

        // The monster's title and subtitle stand in the content container, whole and readable, off
        // the screen's edge; the start button in its container below them, whole on the screen.
        View intro = page().getView();
        Bitmap picture = ScreenViews.picture(intro, "lesson-intro");
        View start = intro.findViewById(R.id.startTestButton);
        assertSame(intro.findViewById(R.id.buttonContainer), start.getParent());
        assertTrue(ScreenViews.shownWhole(start));
        for (int id : new int[]{R.id.title, R.id.subTitle}) {
            TextView text = intro.findViewById(id);
            assertSame(intro.findViewById(R.id.contentContainer), text.getParent());
            ScreenViews.seen(picture, text);
        }
        assertEquals("The Sea Monster", ((TextView) intro.findViewById(R.id.title)).getText().toString());
        press(R.id.startTestButton);
        assertFalse(page() instanceof LessonIntroFragment);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSolvedLessonsDetailsShowItsResultInAColumnAboveItsStartButton() {
        AppDriver.returningTrialUser();
        LevelJumpTest.solve(1, 100);
        LessonListActivity_ list = lessonList();
        ScreenViews.tap(row(list, "Saying hello").findViewById(R.id.infoIconContainer));
        AppDriver.idle(100);
        LessonDetailsActivity_ details = AppDriver.follow(list, LessonDetailsActivity_.class, 2000);

        // The title bar stands in its container at the top, the start button whole at the bottom;
        // the result (answers and points) in its container between them, readable, off the left edge.
        Bitmap picture = ScreenViews.picture(details.findViewById(R.id.root), "lesson-details");
        assertSame(details.findViewById(R.id.titleBarContainer), details.findViewById(R.id.titleBar).getParent());
        assertTrue(ScreenViews.shownWhole(details.findViewById(R.id.startLessonButton)));
        View result = details.findViewById(R.id.resultContainer);
        for (int id : new int[]{R.id.answers, R.id.collectedXp}) {
            TextView text = details.findViewById(id);
            assertTrue(text.getText() + " in the result", isIn(result, text));
            ScreenViews.seen(picture, text);
        }
        // Each skill's points stand in one row beside its icon, whole, off the screen's edge.
        TextView speaking = details.findViewById(R.id.speakingXP);
        View icon = details.findViewById(R.id.speakingIcon);
        assertSame(icon.getParent(), speaking.getParent());
        ScreenViews.scrollTo(speaking);
        ScreenViews.picture(speaking, "lesson-details-skills");
        assertTrue(ScreenViews.shownWhole(speaking));
        // The skills' points, each in its skill's colour, read on the picture.
        for (int id : new int[]{R.id.speakingXP, R.id.listeningXP, R.id.readingXP}) {
            TextView points = details.findViewById(id);
            ScreenViews.scrollTo(points);
            ScreenViews.seen(ScreenViews.picture(points, "lesson-details-skills"), points);
        }
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        assertTrue(at[0] > 0 && icon.getRight() < speaking.getLeft());
    }

    private static boolean isIn(View container, View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() == container) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aFreeUsersThirdLessonClosesBackFromItsAdvertisement() {
        AppDriver.returningTrialUser();
        // Two lessons finished before, sent as the lesson screen sends them.
        LevelJumpTest.solve(4, 400, 401, 402);
        LevelJumpTest.solve(5, 500, 501, 502);
        lesson = startFromRow("Saying hello");
        answerTheTests();

        // The third lesson's result comes with the advertisement; the user skips it.
        Intent started = Shadows.shadowOf(lesson).getNextStartedActivity();
        while (started != null && !started.getComponent().getClassName().equals(AdvertisementActivity_.class.getName())) {
            started = Shadows.shadowOf(lesson).getNextStartedActivity();
        }
        assertNotNull("no advertisement", started);
        AdvertisementActivity_ ad = AppDriver.start(AdvertisementActivity_.class, started, 3000);
        ad.onBackPressed();
        AppDriver.idle(500);
        assertTrue(ad.isFinishing());
        Shadows.shadowOf(lesson).receiveResult(started, Shadows.shadowOf(ad).getResultCode(), null);
        idle(3000);

        // The free user has no sale: finishing closes the lesson (its points reach no new level).
        Fragment evaluation = page();
        assertTrue(evaluation instanceof CampaignLessonEvaluationFragment);
        View done = evaluation.getView().findViewById(R.id.doneButton);
        ScreenViews.tap(ScreenViews.withText(done, lesson.getString(R.string.finish_lesson_cta_title)).get(0));
        idle(1000);
        assertTrue(lesson.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLessonWhoseStarsCompleteTheIslandShowsItsCertificate() {
        AppDriver.returningTrialUser();
        threeLessonsBefore();
        lesson = startFromRow("Saying hello");
        pastTheIntro();
        matchThePairs();
        TestType2 choice = (TestType2) page();
        int right = choice.getTest().getTestOptions().get(0).isCorrect() ? R.id.rippleView1 : R.id.rippleView2;
        ScreenViews.tap(((ViewGroup) choice.getView().findViewById(right)).getChildAt(0));
        idle(1000);
        press(R.id.check);
        press(R.id.next);
        idle(3000);
        View evaluation = page().getView();
        View button = evaluation.findViewById(R.id.doneButton).findViewById(R.id.button);

        // Finishing shows the level-up, and next the certificate: its words and the button stand
        // whole and readable on the screen.
        ScreenViews.tap(evaluation.findViewById(R.id.doneButton).findViewById(R.id.secondaryButton).findViewById(R.id.uxButtonRoot));
        idle(3000);
        ScreenViews.picture(evaluation, "certificate-level-up");
        ScreenViews.tap(button.findViewById(R.id.uxButtonRoot));
        idle(3000);
        Bitmap certificate = ScreenViews.picture(evaluation, "certificate");
        IslandCompletedDTO island = lesson.getEvaluatedLessonResult().getIslandCompleted();
        assertEquals("Island 1: 12 of 24 stars", island.getBottomDescription());
        for (String words : new String[]{island.getDescription(), island.getBottomDescription()}) {
            ScreenViews.seen(certificate, ScreenViews.withText(evaluation, words).get(0));
        }
        assertTrue(ScreenViews.shownWhole(button));

        // On: the user's picture with the cap, the share button and the link past it, once the
        // popup that offers to send the certificate is closed by its cancel.
        ScreenViews.tap(button.findViewById(R.id.uxButtonRoot));
        idle(3000);
        Dialog popup = ShadowDialog.getLatestDialog();
        ScreenViews.phonePicture(lesson.getWindow(), popup.getWindow(), "certificate-popup");
        ScreenViews.tap(popup.findViewById(R.id.cancelButtonTitle));
        idle(500);
        assertFalse(popup.isShowing());
        Bitmap saved = ScreenViews.picture(evaluation, "certificate-saved");
        ScreenViews.seen(saved, ScreenViews.withText(evaluation, lesson.getString(R.string.LevelUpView_Cert_Saved_Settings)).get(0));
        TextView skip = evaluation.findViewById(R.id.nextWithoutShare);
        ScreenViews.seen(saved, skip);
        ScreenViews.seen(saved, ScreenViews.withText(button, lesson.getString(R.string.LevelUpView_ShareOnFaceBook)).get(0));
        // The button's icon, white on the button's blue, stands left of its words within the button.
        View icon = button.findViewById(R.id.buttonIcon);
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        assertTrue(ScreenViews.shownWithin(button, icon));
        assertTrue(ScreenViews.contrast(saved.getPixel(at[0] + icon.getWidth() / 2, at[1] + icon.getHeight() / 2), ScreenViews.behind(saved, button)) >= 3);
        ScreenViews.tap(skip);
        idle(1000);
        assertTrue(lesson.isFinishing());
    }

    /** Past the intro and the word cards, the two tests (the pairs right, the choice wrong), on to the evaluation. */
    private Fragment toTheEvaluation() {
        answerTheTests();
        // The evaluation: the server scored one right answer of two (one star).
        Fragment evaluation = page();
        assertTrue(evaluation instanceof CampaignLessonEvaluationFragment);
        TextView result = evaluation.getView().findViewById(R.id.answers);
        assertNotNull(result);
        assertEquals("1/2 correct answers", result.getText().toString());
        return evaluation;
    }

    /** Past the intro and the word cards, the two tests (the pairs right, the choice wrong), and the result sent. */
    private void answerTheTests() {
        // No intro (the island's welcome turns lesson intros off), two word cards, then the tests.
        pastTheIntro();

        // Pair matching, answered right: each answer is tapped into the row of its word. The page
        // holds one check and one next, the checker's.
        Fragment pairs = page();
        assertTrue(pairs instanceof TestType1);
        assertEquals(1, views(R.id.check));
        assertEquals(1, views(R.id.next));
        matchThePairs();
        assertEquals(TestFragment.TestStatus.CORRECT, ((TestFragment) pairs).getStatus());

        // The choice, answered wrong: the second option is not the right one.
        Fragment choice = page();
        assertTrue(choice instanceof TestType2);
        assertEquals(1, views(R.id.check));
        assertEquals(1, views(R.id.next));
        // Before a choice the checker is not up yet: a tap where its check stands checks nothing.
        View check = choice.getView().findViewById(R.id.check);
        assertFalse(check.isShown());
        ScreenViews.tap(check);
        idle(500);
        assertEquals(TestFragment.TestStatus.NO_CHECKED, ((TestFragment) choice).getStatus());
        ScreenViews.tap(((ViewGroup) choice.getView().findViewById(R.id.rippleView2)).getChildAt(0));
        idle(1000);
        press(R.id.check);
        // Marked wrong, and the right answer is shown.
        assertEquals(TestFragment.TestStatus.INCORRECT_FIXED, ((TestFragment) choice).getStatus());
        press(R.id.next);
        press(R.id.next);

        idle(3000);
    }

    private static int star(View row, int id) {
        return Shadows.shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
