/*
 * Drives the app's school sign-in end to end under Robolectric, with the test acting as the
 * browser and the platform. Each test starts the flow, either from the onboarding's button or from
 * a redirect intent into the splash screen. signInAtTheSchool then fetches the identity provider's
 * page over HTTP, posts its form, and passes the returned Location through AppAuth's receiver and
 * management activities back into the app as an activity result. The backend server starts once
 * for the class, and a browser package is installed before each test. Assertions then check the
 * signed-in user, the activities started, or the error dialog.
 */
package com.application.xeropan.dkt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.SplashActivity_;
import com.application.xeropan.classroom.activity.ClassRoomPagerActivity_;
import com.application.xeropan.fragments.StartFragment;
import com.application.xeropan.game.GameActivity_;
import com.application.xeropan.models.dto.UserDTO;

import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.RedirectUriReceiverActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.BackendServer;

/**
 * Sign-in with the school's IdP (AppAuth against the stand-in IdP over https): from the
 * onboarding's login page, and by the school's redirect to an assignment. The test is the browser
 * that shows the IdP's page and the platform that hands its redirect back to the app. Conscrypt
 * stays out: in the one JVM it would also serve the IdP's TLS, and it lacks the JDK's EC groups.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SchoolSignInTest {

    /**
     * Posted to the IdP both by the browser's part and by schoolPortalIdToken; the first test
     * expects this account to come back as the user "Kata Kiss".
     */
    private static final String ACCOUNT = "kata.kiss";
    private static final String PASSWORD = "school-pass";

    @BeforeClass
    public static void startServer() {
        // Runs once before any test, so the server answers every HTTP call the tests make.
        BackendServer.start();
    }

    /** A browser is installed, as AppAuth needs one to show the sign-in page. */
    @Before
    public void installBrowser() {
        ShadowPackageManager packages = Shadows.shadowOf(AppDriver.app().getPackageManager());
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        browser.signatures = new Signature[]{new Signature("0102")};
        packages.installPackage(browser);
        ComponentName activity = new ComponentName(browser.packageName, "org.example.browser.Browser");
        packages.addActivityIfNotPresent(activity);
        // VIEW with both BROWSABLE and DEFAULT on http and https is what an activity must declare
        // to be resolved for a plain web link; without it the IdP page intent has no handler.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(activity, filter);
    }

    @After
    public void endTest() {
        // JUnit runs this after every test, whether it passed or failed.
        AppDriver.endTest();
    }

    @Test
    public void aStudentSignsInWithTheSchoolAccountOnTheOnboarding() throws Exception {
        StartFragment start = AppDriver.onboarding(AppDriver.launcher());
        // performClick returns true only when a click listener ran, so this proves the button is
        // wired and not just present.
        assertTrue(start.getView().findViewById(R.id.uxDktLoginButton).findViewById(R.id.uxButtonRoot).performClick());

        signInAtTheSchool(start.getActivity(), "login");

        UserDTO user = AppDriver.awaitUser();
        assertEquals("Kata Kiss", user.getName());
        assertTrue(user.isDktMember());
        assertTrue(user.isRegistered());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theStartPagesSchoolButtonSaysItSignsInAndDoes() throws Exception {
        StartFragment start = AppDriver.onboarding(AppDriver.launcher());
        View page = start.getView();
        ScreenViews.picture(page, "start-page");
        // No control stands there that does nothing: the start buttons are never taken away, so no Back brings them back.
        assertFalse(page.findViewById(R.id.newStartBackButton).isShown());
        // The top bar's back arrow shows from the second step on: on the first, its container is disabled.
        assertFalse(page.findViewById(R.id.backArrow).isShown());
        View school = page.findViewById(R.id.dktButton);
        assertEquals("Sign in with school account", ((TextView) school.findViewById(R.id.buttonTitle)).getText().toString());
        ScreenViews.tap(school.findViewById(R.id.uxButtonRoot));

        signInAtTheSchool(start.getActivity(), "login");
        assertTrue(AppDriver.awaitUser().isDktMember());
    }

    @Test
    public void theSchoolsRedirectOpensTheAssignmentsLesson() throws Exception {
        // setup() runs create, start and resume, so the splash reads the redirect intent and
        // starts AppAuth's flow, which signInAtTheSchool picks up from the splash's started
        // activities.
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class, redirect(schoolPortalIdToken()))
                .setup().get();
        signInAtTheSchool(splash, "login");

        List<Intent> started = new ArrayList<>();
        // Polls up to 80 times with 50 ms of idling each, draining the shadow's queue on every
        // pass, until three non-AppAuth starts have been seen.
        for (int i = 0; i < 80 && started.size() < 3; i++) {
            AppDriver.idle(50);
            // The shadow hands the started activities back newest first.
            for (Intent next; (next = Shadows.shadowOf(splash).getNextStartedActivity()) != null; ) {
                // Starts of AppAuth's management activity are left out, so only the app's own
                // screens are counted.
                if (!next.getComponent().getClassName().equals(AuthorizationManagementActivity.class.getName())) {
                    // Each start goes to the front, so the list holds the reverse of the order the
                    // shadow returned them; the assertions below expect game, class room, then
                    // lesson.
                    started.add(0, next);
                }
            }
        }
        assertEquals(3, started.size());
        assertEquals(GameActivity_.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(ClassRoomPagerActivity_.class.getName(), started.get(1).getComponent().getClassName());
        Intent lesson = started.get(2);
        assertEquals(ContentActivity_.class.getName(), lesson.getComponent().getClassName());
        // The redirect carried lesson_id as the string "1" and assignment "dkt-asg-1", while the
        // lesson needs an int id and "asg-1", so these values are not copied straight across; the
        // default 0 makes a missing id fail.
        assertEquals(1, lesson.getIntExtra("id", 0));
        assertEquals("asg-1", lesson.getStringExtra("assignmentId"));
        assertEquals("ABC123", lesson.getStringExtra("classCode"));
        assertTrue(splash.isFinishing());

        // The lesson loads for the school's student, on to its start page.
        ContentActivity_ content = AppDriver.start(ContentActivity_.class, lesson, 2000);
        View startLesson = content.findViewById(R.id.startTestButton);
        assertNotNull("the lesson did not load", startLesson);
        assertTrue(startLesson.isShown());
    }

    @Test
    public void aRedirectWithATokenTheSchoolRefusesShowsTheSignInError() throws Exception {
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class, redirect("a.forged.token"))
                .setup().get();
        // With a null action, the IdP is expected to answer the GET with a redirect at once
        // instead of a page.
        signInAtTheSchool(splash, null);

        Dialog error = null;
        // Polls up to 60 times, 50 ms apart, for any dialog to appear.
        for (int i = 0; i < 60 && error == null; i++) {
            AppDriver.idle(50);
            error = ShadowDialog.getLatestDialog();
        }
        assertNotNull("no error was shown", error);
        // texts gathers the text of every TextView under the decor view, so the message matches
        // wherever the dialog's layout puts it.
        assertTrue(texts(error.getWindow().getDecorView()).contains(splash.getString(R.string.dkt_login_error)));
        // A refused token must leave no user stored in the app.
        assertEquals(null, AppDriver.app().getUser_2());
    }

    /** The school's link into the app: its sign-in token and the DKT assignment of lesson 1. */
    private static Intent redirect(String idToken) {
        return new Intent(AppDriver.app(), SplashActivity_.class).setAction("com.application.xeropan.DKT_REDIRECT")
                .putExtra("idp_id_token", idToken)
                .putExtra("lesson_id", "1")
                .putExtra("dkt_assignment_id", "dkt-asg-1");
    }

    /**
     * The browser's part: AppAuth's activity opens the IdP's page; the user signs in with the
     * given action ("login" or "cancel") or, with null, the IdP answers without a page; the
     * platform hands the redirect to AppAuth's receiver, and the result goes back to the app.
     */
    private static void signInAtTheSchool(Activity app, String action) throws IOException {
        // AppAuth starts its management activity with startActivityForResult, so the request is
        // looked for in that queue, polled for up to 60 × 50 ms.
        ShadowActivity.IntentForResult auth = null;
        for (int i = 0; i < 60 && auth == null; i++) {
            AppDriver.idle(50);
            auth = Shadows.shadowOf(app).getNextStartedActivityForResult();
        }
        assertNotNull("the school sign-in did not start", auth);
        assertEquals(AuthorizationManagementActivity.class.getName(), auth.intent.getComponent().getClassName());
        // setup() lets the management activity start the VIEW intent for the IdP's authorization
        // URL. Pausing and stopping it then mimics the browser covering it, so the later restart
        // and resume are what handle the response.
        ActivityController<AuthorizationManagementActivity> manager =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, auth.intent).setup();
        Intent page = Shadows.shadowOf(manager.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        manager.pause().stop();

        HttpURLConnection get = (HttpURLConnection) new URL(page.getData().toString()).openConnection();
        // Redirects are not followed, so the Location header stays readable here; reading a header
        // sends the request.
        get.setInstanceFollowRedirects(false);
        String location = get.getHeaderField("Location");
        // No Location means the IdP served its sign-in page, which has to be filled in and posted
        // back.
        if (location == null) {
            // The password and action come first, then every matched input from the page. An empty
            // username is filled with ACCOUNT, so <input name="username" value=""> becomes
            // &username=kata.kiss, and other values are unescaped and URL-encoded.
            StringBuilder form = new StringBuilder("password=" + PASSWORD + "&action=" + action);
            // Matches only inputs written as name then value, optionally preceded by
            // type="hidden"; other attribute orders are not picked up.
            Matcher input = Pattern.compile("<input (?:type=\"hidden\" )?name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(read(get.getInputStream()));
            while (input.find()) {
                String value = input.group(1).equals("username") && input.group(2).isEmpty() ? ACCOUNT : unescape(input.group(2));
                form.append('&').append(input.group(1)).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            // The form goes back to the same authorization URL; the answer's Location is the
            // redirect to the app's scheme.
            location = post(new URL(page.getData().toString()), form.toString()).getHeaderField("Location");
        }
        assertNotNull("the IdP did not send the browser back", location);

        // The platform's part: the redirect URI as a BROWSABLE VIEW intent, which is what
        // AppAuth's receiver activity is declared for.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(location)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Only create() is needed: in onCreate the receiver forwards the response to the
        // management activity and finishes.
        RedirectUriReceiverActivity receiver = Robolectric.buildActivity(RedirectUriReceiverActivity.class, back).create().get();
        // The forwarded intent goes to the existing management instance, and resuming it makes it
        // read the response, set its result and finish.
        manager.newIntent(Shadows.shadowOf(receiver).getNextStartedActivity()).restart().start().resume();
        ShadowActivity result = Shadows.shadowOf(manager.get());
        assertTrue(manager.get().isFinishing());
        // Delivers that result to the app as the answer to the original request, as the platform
        // would through onActivityResult.
        Shadows.shadowOf(app).receiveResult(auth.intent, result.getResultCode(), result.getResultIntent());
    }

    /** An id token that the school's portal holds for the student after signing in at the IdP. */
    private static String schoolPortalIdToken() throws IOException {
        // Runs the authorization code flow directly, with no app involved: credentials are posted
        // to /auth, the code comes from the Location, and it is exchanged at /token.
        String idp = System.getProperty(BackendServer.IDP_ADDRESS_PROPERTY);
        // Both requests must name the same client and redirect URI, or the code exchange would not
        // match the authorization.
        String client = "client_id=mobile-client&redirect_uri=" + URLEncoder.encode("com.application.xeropan:/oauth2redirect", "UTF-8");
        String location = post(new URL(idp + "/auth"), client + "&response_type=code&scope=openid&username=" + ACCOUNT
                + "&password=" + PASSWORD + "&action=login").getHeaderField("Location");
        String code = Uri.parse(location).getQueryParameter("code");
        String reply = read(post(new URL(idp + "/token"), client + "&grant_type=authorization_code&code=" + code).getInputStream());
        // Pulls the id_token out of the JSON reply by regex; the assertion fails if the reply has
        // none.
        Matcher idToken = Pattern.compile("\"id_token\":\"([^\"]+)\"").matcher(reply);
        assertTrue(idToken.find());
        return idToken.group(1);
    }

    private static HttpURLConnection post(URL url, String form) throws IOException {
        HttpURLConnection post = (HttpURLConnection) url.openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Forces the request to be sent and the response read, so callers can read the status
        // headers at once; with redirects off, a 3xx keeps its Location.
        post.getResponseCode();
        return post;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads to the end of the stream; the bytes are then decoded as UTF-8.
        in.transferTo(out);
        return out.toString("UTF-8");
    }

    private static String unescape(String html) {
        // &amp; is replaced last so that "&amp;lt;" becomes "&lt;" and not "<"; only these three
        // entities are undone.
        return html.replace("&quot;", "\"").replace("&lt;", "<").replace("&amp;", "&");
    }

    /**
     * Walks the tree depth first, adding each view's text before its children's.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
