/*
 * Checks the island's full-screen blocker for a user whom the server marks as a school member.
 * Before the island opens, the test edits the server's stored user by reflection, so the island's
 * notification request brings the blocker. From a rendered picture it then checks that the blocker
 * covers the bottom bar in white. It also checks the blocker's texts and the top-to-bottom order
 * of its parts. Finally it taps the log-out link and expects the splash screen to start and the
 * app's user to be cleared.
 */
package com.application.xeropan.shop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Map;

import com.application.xeropan.AppDriver;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.SplashActivity_;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.shop.ShopPages;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.BackendServer;

/** The island's full-screen blocker (the school year changed): its way out is to log out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullScreenBlockerPopupFragmentTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @After
    public void endTest() {
        AppDriver.endTest();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theBlockerShowsTheNotificationAndLogsOutOnItsSecondOption() throws Exception {
        // The server's record of the user: a school member who is in no class any more.
        int id = AppDriver.returningTrialUser().getId();
        // With the intros marked as seen, the island asks the server for its notification instead
        // of showing an intro.
        ShopPages.introsSeen();
        Field state = BackendServer.class.getDeclaredField("state");
        state.setAccessible(true);
        Field users = state.getType().getDeclaredField("usersById");
        users.setAccessible(true);
        ((Map<Integer, JsonObject>) users.get(state.get(BackendServer.start()))).get(id).addProperty("is_dkt_member", true);
        GameActivity_ island = AppDriver.island(3000);

        FullScreenBlockerPopupFragment blocker = island.getBlockerFragment();
        assertNotNull("the blocker was not shown", blocker);
        // It covers the whole island: where the bottom bar lies, the screen shows the blocker's plain background.
        Bitmap screen = ScreenViews.picture(blocker.getView(), "school-year-blocker");
        // The picture is exactly as tall as the blocker's view, so pixel rows counted from the
        // picture's bottom fall on the blocker's own last rows.
        assertEquals(screen.getHeight(), blocker.getView().getHeight());
        int[] bar = new int[2];
        island.findViewById(R.id.bottomBar).getLocationInWindow(bar);
        // Samples 4 px inside the bottom bar's top-left corner and 4 px above the blocker's bottom
        // middle. Both must be plain white, which means no part of the bar shows through.
        assertEquals(Color.WHITE, screen.getPixel(bar[0] + 4, bar[1] + 4));
        assertEquals(Color.WHITE, screen.getPixel(screen.getWidth() / 2, screen.getHeight() - 4));
        TextView title = blocker.getView().findViewById(R.id.popupTitle);
        TextView message = blocker.getView().findViewById(R.id.popupMessage);
        assertEquals("New school year", title.getText().toString());
        assertEquals("Sign in again to join this year's classes.", message.getText().toString());

        // It reads top down, off the screen's edge: the title, the message, Sign in, then its Log out link.
        TextView logOut = blocker.getView().findViewById(R.id.clickableHint);
        assertTrue(logOut.getText().toString(), logOut.getText().toString().contains("Log out"));
        View[] order = {title, message, blocker.getView().findViewById(R.id.uxButtonRoot), logOut};
        int[] at = new int[2];
        int bottom = 0;
        for (View view : order) {
            view.getLocationInWindow(at);
            // Each view's top must be at or below the bottom of the one before it, starting from
            // 0. For example, a title ending at y=300 needs the message's top at y>=300. Each view
            // must also lie right of the left edge and be shown inside the blocker.
            assertTrue(at[1] >= bottom && at[0] > 0 && ScreenViews.shownWithin(blocker.getView(), view));
            bottom = at[1] + view.getHeight();
        }
        ScreenViews.tap(logOut);
        AppDriver.idle(1500);
        // Logging out starts the splash activity and leaves no user in the app.
        Intent next = Shadows.shadowOf(island).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SplashActivity_.class.getName(), next.getComponent().getClassName());
        assertNull(AppDriver.app().getUser_2());
    }
}
