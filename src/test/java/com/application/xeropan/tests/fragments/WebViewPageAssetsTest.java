package com.application.xeropan.tests.fragments;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.application.xeropan.AppDriver;
import com.application.xeropan.LessonPages;
import com.application.xeropan.R;

import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import server.BackendServer;

/** A fill-the-gap page's web view loads its scripts and style sheets from the app's assets. */
@RunWith(RobolectricTestRunner.class)
public class WebViewPageAssetsTest extends LessonPages {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @Test
    public void aFillTheGapPageLoadsOnlyAssetsThatTheAppHolds() throws Exception {
        AppDriver.returningTrialUser();
        // Lesson 2: a type-4 page, then the type-5 page, which the pager builds beside it.
        lesson = startFromRow("Saying goodbye");
        pastTheIntro();

        TestType5 page = null;
        for (Fragment fragment : lesson.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TestType5) {
                page = (TestType5) fragment;
            }
        }
        assertNotNull("no type-5 page was built", page);
        ShadowWebView.LoadDataWithBaseURL load = Shadows.shadowOf(page.webView()).getLastLoadDataWithBaseURL();
        assertNotNull("the page loaded no HTML", load);
        assertTrue(load.data, load.data.contains("class=\"gap\""));

        // jQuery, the page's script and its style sheet, each read from the packaged assets.
        Matcher asset = Pattern.compile("file:///android_asset/([^\"']+)").matcher(load.data);
        String scripts = "";
        int count = 0;
        while (asset.find()) {
            try (InputStream in = AppDriver.app().getAssets().open(asset.group(1))) {
                String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                scripts += asset.group(1).endsWith(".js") ? text : "";
            }
            count++;
        }
        assertTrue("the page names " + count + " assets", count >= 3);
        // The functions that the page's Java side calls by loadUrl("javascript:...").
        for (String function : new String[] {"startProcessing", "setTestTag", "checkTest", "correctionTest"}) {
            assertTrue(function, scripts.contains("function " + function + "("));
        }
    }
}
