/*
 * Drives one lesson from its list row past the intro to a test page, then asks for help from the
 * title bar's menu twice: first with no Facebook package installed, then with one. The second ask
 * starts the share screen, and the test follows it to the Facebook dialog and that dialog's
 * cancelled result. askForHelp reaches the menu's popup through a private field of
 * DropDownHelper_, and toast reads the latest toast's text. The lesson field and startFromRow,
 * pastTheIntro and page are inherited from LessonPages.
 */
package com.application.xeropan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.application.xeropan.core.TestFragment;
import com.application.xeropan.ux.dropdown.DropDownHelper_;
import com.application.xeropan.ux.dropdown.model.DropDownModel;
import com.application.xeropan.views.CustomToastMessageView;
import com.facebook.FacebookActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

/** Asking for help on a lesson's test page: a screenshot of the page is shared to Facebook. */
@RunWith(RobolectricTestRunner.class)
public class ShowScreenShotActivityTest extends LessonPages {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Test
    public void askingForHelpSharesTheTestPagesScreenshotOnlyWithTheFacebookApp() {
        AppDriver.returningTrialUser();
        lesson = startFromRow("Saying hello");
        pastTheIntro();
        assertTrue(page() instanceof TestFragment);

        // Without the Facebook app a toast says so, and nothing opens.
        Shadows.shadowOf(lesson).clearNextStartedActivities();
        askForHelp();
        // The queue was cleared just before the ask, so a null here shows that the ask itself
        // started nothing.
        assertNull(Shadows.shadowOf(lesson).getNextStartedActivity());
        assertEquals(lesson.getString(R.string.ContentActivity_facebook_not_installed), toast());

        // Robolectric's package manager knows only the packages installed into it, so registering
        // a PackageInfo under this name is what lets the next ask go on to the share screen.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        Shadows.shadowOf(lesson.getPackageManager()).installPackage(facebook);
        askForHelp();
        Intent share = Shadows.shadowOf(lesson).getNextStartedActivity();
        assertEquals(ShowScreenShotActivity_.class.getName(), share.getComponent().getClassName());
        // The screenshot travels as image bytes in the intent. Decoding it and matching the decor
        // view's width shows that the whole window was captured.
        byte[] png = share.getByteArrayExtra(ShowScreenShotActivity_.SCREENSHOT_EXTRA);
        Bitmap screenshot = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(lesson.getWindow().getDecorView().getWidth(), screenshot.getWidth());

        // The share screen hands the picture to Facebook's share dialog at once; a share that
        // Facebook cancels without a result (no one logged in) is told in a toast, and it closes.
        ShowScreenShotActivity_ screen = AppDriver.start(ShowScreenShotActivity_.class, share, 500);
        // The share screen opens the dialog for a result, so its intent is read from the
        // for-result queue, not the plain one.
        Intent dialog = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), dialog.getComponent().getClassName());
        // Copying the dialog's own extras into the result imitates a cancel that carries no data
        // of its own.
        Shadows.shadowOf(screen).receiveResult(dialog, Activity.RESULT_CANCELED, new Intent().putExtras(dialog));
        AppDriver.idle(100);
        assertEquals(screen.getString(R.string.screen_share_not_looged_in), toast());
        assertTrue(screen.isFinishing());
    }

    /** Opens the title bar's menu and picks "Ask for help". */
    private void askForHelp() {
        // The tap only opens the popup; the idle lets it show before its private field is read.
        ScreenViews.tap(lesson.findViewById(R.id.settings));
        AppDriver.idle(100);
        ListPopupWindow popup = ReflectionHelpers.getField(DropDownHelper_.getInstance_(lesson), "listPopupWindow");
        ListAdapter items = popup.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Rows are matched by string resource id rather than position, so a change in menu
            // order does not break the lookup.
            if (((DropDownModel) items.getItem(i)).getStringResId() == R.string.BottomBarView_ask_help) {
                popup.performItemClick(i);
            }
        }
        // Gives the click's handling time to show the toast or start the share screen before the
        // caller checks.
        AppDriver.idle(300);
    }

    private static String toast() {
        View view = ShadowToast.getLatestToast().getView();
        // The app's toasts use a custom view whose text sits in its translatedWord TextView; this
        // check fails plainly if the view is of another kind.
        assertTrue(view instanceof CustomToastMessageView);
        return ((TextView) view.findViewById(R.id.translatedWord)).getText().toString();
    }
}
