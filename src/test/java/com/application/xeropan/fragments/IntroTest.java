/*
 * Robolectric tests of the intro dialog that the island (GameActivity_) shows, found as the
 * fragment tagged "intro" and paged by taps on its ok button. The test pages through the welcome
 * and closes it. It then clears two local settings flags and starts the island twice more,
 * checking that the server's options pick the next intros. titleAndMessageWholeAndApart draws the
 * phone and checks that the pop-up's title and message are whole and do not overlap.
 */
package com.application.xeropan.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.game.GameActivity_;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.BackendServer;

/** The intro pages that the island shows a new user once. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    private static IntroFragment intro(GameActivity_ island) {
        // findFragmentByTag returns null when no intro is shown, and the caller asserts on that.
        return (IntroFragment) island.getSupportFragmentManager().findFragmentByTag("intro");
    }

    /** The ripple around the ok button hands the tap to its content. */
    private static void next(IntroFragment intro) {
        ScreenViews.tap(((ViewGroup) intro.getDialog().findViewById(R.id.okButton)).getChildAt(0));
    }

    @After
    public void endTest() {
        AppDriver.endTest();
    }

    /**
     * Native graphics draw real pixels, which the phone pictures and the layout checks below need.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewUserPagesThroughTheWelcomeIntroWhichTheServerRemembers() {
        AppDriver.returningTrialUser();
        GameActivity_ island = AppDriver.island(3000);
        IntroFragment intro = intro(island);
        assertNotNull("no intro on the first island", intro);
        assertEquals(IntroFragment.IntroPopupType.WELCOME, intro.introPopupType);
        assertTrue(intro.getDialog().isShowing());
        TextView okText = intro.getDialog().findViewById(R.id.okText);
        // Three taps move the pager from page 0 to page 3, its last of four pages, where the ok
        // text reads as done.
        for (int page = 0; page < 3; page++) {
            next(intro);
            AppDriver.idle(500);
        }
        assertEquals(3, intro.viewPager.getCurrentItem());
        assertEquals("Track your progress", ((TextView) intro.viewPager.getChildAt(3).findViewById(R.id.title)).getText().toString());
        assertEquals(island.getString(R.string.Intro3_0_Done), okText.getText().toString());
        next(intro);
        AppDriver.idle(300);
        // The fourth tap, on the last page, dismisses the intro and removes its fragment.
        assertFalse(intro.isAdded());

        // On another phone the same account starts with empty settings: the server's options say
        // the welcome was seen, so the island goes on to the next intro.
        AppDriver.app().getSettings().set4_0IntroCompleted(false);
        AppDriver.app().getSettings().set4_0_PronunciationShown(false);
        GameActivity_ next = AppDriver.start(GameActivity_.class, AppDriver.afterSplash(), 3000);
        assertEquals(IntroFragment.IntroPopupType.WELCOME_GERMAN, intro(next).introPopupType);
        // The local flag is set again from the server's answer.
        assertTrue(AppDriver.app().getSettings().is4_0IntroCompleted());
        titleAndMessageWholeAndApart(next, "welcome-german");
        // The next start brings the new-course welcome.
        GameActivity_ third = AppDriver.start(GameActivity_.class, AppDriver.afterSplash(), 3000);
        assertEquals(IntroFragment.IntroPopupType.WELCOME_ES_FR, intro(third).introPopupType);
        titleAndMessageWholeAndApart(third, "welcome-es-fr");
    }

    /** The welcome pop-up's title, all its lines, stands above its message, both whole on the phone. */
    private static void titleAndMessageWholeAndApart(GameActivity_ island, String picture) {
        IntroFragment intro = intro(island);
        Window window = intro.getDialog().getWindow();
        // The picture combines the island's window with the dialog's window and is saved under the
        // given name.
        Bitmap phone = ScreenViews.phonePicture(island.getWindow(), window, picture);
        View page = intro.viewPager.getChildAt(intro.viewPager.getCurrentItem());
        TextView title = page.findViewById(R.id.title), message = page.findViewById(R.id.description);
        // The screen's bounds come from the picture's size and hold both views whole.
        Rect screen = new Rect(0, 0, phone.getWidth(), phone.getHeight());
        Rect titleAt = ScreenViews.onPhone(window, title), messageAt = ScreenViews.onPhone(window, message);
        assertTrue(screen.contains(titleAt) && screen.contains(messageAt) && ScreenViews.shownWhole(message));
        // The title's last line ends at its top plus its top padding plus its layout height, and
        // this must not pass the message's first line. For example, 100 + 8 + 60 = 168 must be at
        // most the message's top plus its padding.
        assertTrue("the title runs into the message", titleAt.top + title.getTotalPaddingTop() + title.getLayout().getHeight()
                <= messageAt.top + message.getTotalPaddingTop());
    }
}
