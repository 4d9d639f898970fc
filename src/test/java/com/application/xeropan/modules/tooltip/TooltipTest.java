/*
 * Runs the island screen of a returning trial user under Robolectric against the BackendServer
 * started once for the class. The test opens the level chooser, finds the level list tooltip in
 * its container, taps it away, and then checks that the dismissal is recorded in two places:
 * locally, where TooltipManager no longer wants to show it, and on the server, whose user settings
 * are read back through the web service singleton.
 */
package com.application.xeropan.modules.tooltip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.views.TooltipBaseView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** The tooltips that explain a screen the first time, and the options that remember them. */
@RunWith(RobolectricTestRunner.class)
public class TooltipTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    /** The options that the server keeps for the signed-in user. */
    private static OptionsDTO serverOptions() {
        // AppDriver.await takes a lambda that starts the settings request with the given callback;
        // a null answer fails here with a clear assertion rather than later as a
        // NullPointerException.
        OptionsDTO options = AppDriver.await(cb -> WebServerService_.getInstance_(AppDriver.app()).getSettings(cb));
        assertNotNull(options);
        return options;
    }

    @After
    public void endTest() {
        AppDriver.endTest();
    }

    @Test
    public void theLevelChoosersTooltipIsTappedAwayAndTheServerRemembersIt() {
        AppDriver.returningTrialUser();
        GameActivity_ island = AppDriver.island(3000);
        island.findViewById(R.id.levelChooser).performClick();
        // The idle lets the level chooser open and the tooltip appear before its container is
        // inspected.
        AppDriver.idle(1500);

        ViewGroup container = island.findViewById(R.id.levelListTooltipContainer);
        assertTrue(container.isShown());
        // The tooltip is expected as the container's first child, so a container holding anything
        // else first fails on this cast.
        TooltipBaseView tooltip = (TooltipBaseView) container.getChildAt(0);
        assertEquals(island.getString(R.string.Ux_Tooltip_Level_List_Text),
                ((TextView) tooltip.findViewById(R.id.tooltipText)).getText().toString());

        // The ripple around the button hands the tap to its label.
        ScreenViews.tap(((ViewGroup) tooltip.findViewById(R.id.buttonContainer)).getChildAt(0));
        // The idle gives the dismissal time to hide the container and send the setting before
        // anything is checked.
        AppDriver.idle(1000);
        assertEquals(View.GONE, container.getVisibility());
        // Locally the tooltip now counts as seen, so shouldShow must return false for LEVEL_LIST.
        assertFalse(TooltipManager_.getInstance_(island).shouldShow(TooltipType.LEVEL_LIST));
        OptionsDTO options = serverOptions();
        // The server's options must both hold the tooltip's settings key and store true for it;
        // contains is checked first so that a missing key fails with its own assertion.
        assertTrue(options.contains(TooltipType.LEVEL_LIST.getUserSettingsKey()));
        assertTrue(options.getValue(TooltipType.LEVEL_LIST.getUserSettingsKey()));
    }
}
