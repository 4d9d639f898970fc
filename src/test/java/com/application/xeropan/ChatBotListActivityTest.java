package com.application.xeropan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.chat.ChatBotActivity_;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.views.LessonListItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatBotListActivityTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Before
    public void signIn() {
        AppDriver.returningTrialUser();
    }

    /** Opened as the library's teach-bot button opens it, on the user's current level. */
    private static ChatBotListActivity_ open() {
        Intent intent = ChatBotListActivity_.intent(AppDriver.app()).level(AppDriver.app().getCurrentIsland()).get();
        return AppDriver.start(ChatBotListActivity_.class, intent, 1500);
    }

    /** Taps the café bot in the list; its word practice is not solved yet, so the app offers it first. */
    private static Dialog tapTheCafeBot(ChatBotListActivity_ list) {
        // The group's title, then its bot, which the user scrolls to.
        RecyclerView lessons = ScreenViews.ancestor(ScreenViews.withText(list.findViewById(R.id.viewPager), "At the café").get(0), RecyclerView.class);
        lessons.scrollToPosition(1);
        AppDriver.idle(200);
        LessonListItemView item = (LessonListItemView) lessons.getLayoutManager().findViewByPosition(1);
        assertEquals("At the café", ((TextView) item.findViewById(R.id.lessonTitle)).getText().toString());

        tap(item.findViewById(R.id.root));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Its buttons say what they do: practise the words first, or go on to the bot.
        ScreenViews.picture(prompt.getWindow().getDecorView(), "practise-words-prompt");
        assertEquals("Practise words", ((TextView) prompt.findViewById(R.id.cancelButtonTitle)).getText().toString());
        assertEquals(1, ScreenViews.withText(prompt.findViewById(R.id.nextButton), "Go on").size());
        return prompt;
    }

    private static void tap(View view) {
        ScreenViews.tap(view);
        AppDriver.idle(200);
    }

    @After
    public void endTest() {
        AppDriver.endTest();
    }

    @Test
    public void theLevelListsItsChatBotsAndAnUnsolvedOneStartsAfterThePrompt() {
        ChatBotListActivity_ list = open();
        // "Go on" goes on to the bot.
        tap(tapTheCafeBot(list).findViewById(R.id.nextButton));

        Intent next = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(ChatBotActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(14, ((LessonDTO) next.getSerializableExtra(ChatBotActivity_.LESSON_EXTRA)).getId());
    }

    @Test
    public void thePromptsOtherChoiceOpensTheBotsWordLesson() {
        ChatBotListActivity_ list = open();
        tap(tapTheCafeBot(list).findViewById(R.id.cancelButtonTitle));
        AppDriver.idle(800);

        // "Café words" teaches the café bot's words.
        Intent next = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(ContentActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(17, next.getIntExtra(ContentActivity_.ID_EXTRA, -1));
    }
}
