package com.application.xeropan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.chat.ChatBotActivity_;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.views.LessonListItemView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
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

    @Test
    public void theLevelListsItsChatBotsAndAnUnsolvedOneStartsAfterThePrompt() {
        ChatBotListActivity_ list = open();
        // The group's title, then its bot, which the user scrolls to.
        RecyclerView lessons = ScreenViews.ancestor(ScreenViews.withText(list.findViewById(R.id.viewPager), "At the café").get(0), RecyclerView.class);
        lessons.scrollToPosition(1);
        AppDriver.idle(200);
        LessonListItemView item = (LessonListItemView) lessons.getLayoutManager().findViewByPosition(1);
        assertEquals("At the café", ((TextView) item.findViewById(R.id.lessonTitle)).getText().toString());

        item.findViewById(R.id.root).performClick();
        AppDriver.idle(200);
        // The bot's word practice is not solved yet, so the app offers it first; "next" goes on.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.nextButton).findViewById(R.id.uxButtonRoot).performClick();

        Intent next = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(ChatBotActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(14, ((LessonDTO) next.getSerializableExtra(ChatBotActivity_.LESSON_EXTRA)).getId());
    }
}
