package com.application.xeropan.shop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.R;
import com.application.xeropan.SplashActivity_;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.utils.NotificationHelper_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import server.BackendServer;

/** The island's full-screen blocker (the school year changed): its way out is to log out. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenBlockerPopupFragmentTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Test
    public void theBlockerShowsTheNotificationAndLogsOutOnItsSecondOption() {
        AppDriver.returningTrialUser();
        GameActivity_ island = AppDriver.island(2000);
        // As the island hands on the server's newest notification.
        NotificationHelper_ notifications = NotificationHelper_.getInstance_(island);
        notifications.addNotification(new NotificationDTO(NotificationType.OFFBOARDING_ISLAND_ALERT, null, "New school year", "Sign in again"));
        notifications.showMessage(island, false);
        AppDriver.idle(1000);

        FullScreenBlockerPopupFragment blocker = island.getBlockerFragment();
        assertNotNull("the blocker was not shown", blocker);
        assertEquals("New school year", ((TextView) blocker.getView().findViewById(R.id.popupTitle)).getText().toString());
        assertEquals("Sign in again", ((TextView) blocker.getView().findViewById(R.id.popupMessage)).getText().toString());

        TextView logOut = blocker.getView().findViewById(R.id.clickableHint);
        Spanned text = (Spanned) logOut.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(logOut);
        AppDriver.idle(1500);
        Intent next = Shadows.shadowOf(island).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SplashActivity_.class.getName(), next.getComponent().getClassName());
        assertNull(AppDriver.app().getUser_2());
    }
}
