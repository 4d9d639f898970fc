package com.application.xeropan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.application.xeropan.AppDriver;
import com.application.xeropan.R;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.net.WebServerService_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import server.BackendServer;

/** What the island shows to keep the learner going: the CEO's messages and the lesson recommendations. */
@RunWith(RobolectricTestRunner.class)
public class IslandMotivationTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    /** The CEO messages the stand-in server still holds unread for the signed-in user. */
    private static List<NotificationDTO> unreadCeoMessages() {
        AtomicReference<List<NotificationDTO>> result = new AtomicReference<>();
        WebServerService_.getInstance_(AppDriver.app()).getCeoMessages(new Callback<List<NotificationDTO>>() {
            @Override
            public void success(List<NotificationDTO> messages, Response response) {
                result.set(messages);
            }

            @Override
            public void failure(RetrofitError error) {
                throw new AssertionError(error);
            }
        });
        for (int i = 0; i < 60 && result.get() == null; i++) {
            AppDriver.idle(50);
        }
        assertNotNull(result.get());
        return result.get();
    }

    @Test
    public void theCeoMessageOpensFromItsIconAndOkReadsItThenTheProfessorsWelcomeFollows() {
        AppDriver.returningTrialUser();
        GameActivity_ island = AppDriver.island(3000);
        View ceo = island.findViewById(R.id.ceoMessageView);
        assertTrue(island.findViewById(R.id.ceoIconContainer).isShown());
        assertFalse(ceo.findViewById(R.id.ceoMessageContainer).isShown());

        island.findViewById(R.id.ceoIconContainer).performClick();
        AppDriver.idle(1000);
        assertTrue(ceo.findViewById(R.id.ceoMessageContainer).isShown());
        assertEquals(List.of("Welcome on the island! A lesson a day keeps your English growing."), IslandTest.texts(ceo, R.id.text).subList(0, 1));
        assertEquals(1, unreadCeoMessages().size());

        ceo.findViewById(R.id.ok).performClick();
        AppDriver.idle(1000);
        assertEquals(island.getString(R.string.island_4_0_tutorial_text), IslandTest.texts(ceo, R.id.text).get(0));
        assertTrue(unreadCeoMessages().isEmpty());
    }
}
