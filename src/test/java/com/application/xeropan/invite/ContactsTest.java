/*
 * Drives the invite screen end to end under Robolectric against a running backend server: each
 * test makes users through AppDriver, opens ContactsActivity_, moves its ViewPager or taps a
 * SmartTabLayout tab, lets the pager settle, then finds contact rows by walking the view tree for
 * their texts. Rendering tests take pictures of views and check 16dp margins, that a row lies on
 * one line and that button words read over their background. Sign-ins are answered by handing
 * results to the activity's shadow: a built GoogleSignInAccount for Google, FacebookLoginTest's
 * helper for Facebook; the phone's address book is an in-memory ContentProvider registered under
 * the contacts authority. The server starts once for the class and AppDriver.endTest runs after
 * each test.
 */
package com.application.xeropan.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.AppDriver;
import com.application.xeropan.ContactsActivity_;
import com.application.xeropan.ProfileFriendActivity_;
import com.application.xeropan.R;
import com.application.xeropan.ScreenViews;
import com.application.xeropan.fragments.FacebookLoginTest;
import com.application.xeropan.invite.view.ContactHeaderView;
import com.application.xeropan.invite.view.ContactItemView;
import com.application.xeropan.invite.view.ContactsProBannerView;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.profile.ProfileTest;
import com.application.xeropan.profile.view.ProfilePagerAdapter;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    @After
    public void endTest() {
        AppDriver.endTest();
    }

    private static ContactsActivity_ contacts() {
        // Starts the screen with its generated intent, handing AppDriver.start 1500 as the time to
        // let it run before the test goes on.
        return AppDriver.start(ContactsActivity_.class, ContactsActivity_.intent(AppDriver.app()).get(), 1500);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRecommendedLearnerIsFollowedFromTheInviteScreen() {
        // Two users are made; the first, kept as other, is the one whose row is looked for on the
        // screen of the second, which is the signed-in user.
        UserDTO other = AppDriver.returningTrialUser();
        AppDriver.returningTrialUser();
        ContactsActivity_ contacts = contacts();
        ((ViewPager) contacts.findViewById(R.id.inviteViewPager)).setCurrentItem(3);
        AppDriver.idle(1500);
        settled(contacts.findViewById(R.id.inviteViewPager));

        ContactItemView row = rowOf(contacts.findViewById(R.id.inviteViewPager), other.getName());
        assertNotNull("no row for " + other.getName(), row);
        assertButtonReads(row, "contacts-follow");
        assertOneRow(row);
        // The tap must reach the server: the friend profile fetched for other then reads as
        // followed.
        ScreenViews.tap(row.getContactButton().findViewById(R.id.buttonRoot));
        AppDriver.idle(1000);
        assertTrue(ProfileTest.friendProfile(other.getId()).isFollowed());
    }

    @Test
    public void aTapOnALearnersRowOpensTheirProfile() {
        AppDriver.returningTrialUser();
        AppDriver.returningTrialUser();
        ContactsActivity_ contacts = contacts();
        ((ViewPager) contacts.findViewById(R.id.inviteViewPager)).setCurrentItem(3);
        AppDriver.idle(1500);
        settled(contacts.findViewById(R.id.inviteViewPager));

        // Looking up "Follow" matches the first shown row that has a line reading exactly
        // "Follow", the button's word, so any followable learner's row is used.
        ContactItemView row = rowOf(contacts.findViewById(R.id.inviteViewPager), "Follow");
        String name = ((TextView) row.findViewById(R.id.contactName)).getText().toString();
        ScreenViews.tap(row.findViewById(R.id.itemRoot));
        AppDriver.idle(1000);
        // The started profile screen must carry, in its userDTO extra, the same name the tapped
        // row showed.
        ProfileFriendActivity_ profile = AppDriver.follow(contacts, ProfileFriendActivity_.class, 1500);
        assertEquals(name, ((UserDTO) profile.getIntent().getSerializableExtra("userDTO")).getName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aUserWhoseGoogleAccountHasNoContactsSeesItSaidOnTheGoogleTab() throws Exception {
        AppDriver.returningTrialUser();
        ContactsActivity_ contacts = contacts();
        // signInOnTab taps the tab's login button, so the next started activity for result is the
        // Google sign-in the answer below replies to.
        View page = signInOnTab(contacts, 2);
        // The tab's words and its Login button stand off the edges; the button's word reads on it.
        Bitmap login = ScreenViews.picture(page, "contacts-google-login");
        View button = page.findViewById(R.id.loginButton).findViewById(R.id.uxButtonRoot);
        standsOff(login, page.findViewById(R.id.loginText));
        standsOff(login, button);
        // The login words must end above the button's top, so the two never overlap.
        assertTrue(whole(page.findViewById(R.id.loginText)).bottom <= whole(button).top);
        TextView title = button.findViewById(R.id.buttonTitle);
        assertTrue(ScreenViews.readable(title.getCurrentTextColor(), ScreenViews.behind(login, button)));
        // An account that has no contacts.
        answerGoogleSignIn(contacts, "charles.babbage@gmail.example");
        // After the answer, the app's user carries the email as its Google id, and the page shows
        // the empty-account message exactly once.
        assertEquals("charles.babbage@gmail.example", AppDriver.app().getUser_2().getGooglePlusId());
        assertEquals(1, ScreenViews.withText(page, "No contacts found in your Google account.").size());
        standsOff(ScreenViews.picture(page, "contacts-google-empty"), page.findViewById(R.id.textHint));
    }

    /** The view stands whole on the picture, 16dp off both its edges; a text reads there. */
    private static void standsOff(Bitmap picture, View view) {
        // Margins are in pixels of the current density; at xxhdpi density 3, 16dp is 48 pixels, so
        // on a 1080-pixel-wide picture the right edge may reach at most 1032.
        float dp = view.getResources().getDisplayMetrics().density;
        Rect at = whole(view);
        assertTrue(view + " stands against the edge", at.left >= 16 * dp && at.right <= picture.getWidth() - 16 * dp);
        // Only text views get the extra check that their words are seen on the picture; a button's
        // frame is checked for its margins alone.
        if (view instanceof TextView) {
            ScreenViews.seen(picture, (TextView) view);
        }
    }

    @Test
    public void aUserSignsInWithGoogleOnItsTabAndSeesTheContactsOfTheAccountAtOnce() throws Exception {
        AppDriver.returningTrialUser();
        ContactsActivity_ contacts = contacts();
        View page = signInOnTab(contacts, 2);
        answerGoogleSignIn(contacts, "ada.lovelace@gmail.example");
        // The rows show on the tab the user stays on.
        assertNotNull("no row for Grace Hopper", rowOf(page, "Grace Hopper"));
    }

    /** Google's sign-in screen answers for the account (with the server auth code the app asks for). */
    private static void answerGoogleSignIn(ContactsActivity_ contacts, String email) throws Exception {
        // The next activity started for result must be the Google sign-in action, or the test
        // fails before building an answer.
        ShadowActivity.IntentForResult signIn = Shadows.shadowOf(contacts).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());
        // The account is built from JSON through GoogleSignInAccount.zab, with the email also used
        // as the account's identifier field.
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"email\":\"" + email + "\",\"serverAuthCode\":\"code\","
                + "\"expirationTime\":\"4102444800\",\"obfuscatedIdentifier\":\"" + email + "\",\"grantedScopes\":[\"email\"]}");
        // The result comes back as RESULT_OK with the account and a success status under the
        // extras keys the sign-in result is read from, then the app is given time to reach the
        // server.
        Shadows.shadowOf(contacts).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        AppDriver.idle(2000);
    }

    @Test
    public void aUserSignsInWithFacebookOnItsTabAndSeesTheFriendsOfTheAccount() {
        // The Facebook SDK starts before any user is made; the first user is linked to one
        // Facebook account, then a second user signs in on tab 1 with another and must see the
        // first as a row.
        FacebookLoginTest.startTheSdk();
        UserDTO friend = AppDriver.returningTrialUser();
        link("facebook", "charles.babbage.fb");
        AppDriver.returningTrialUser();
        ContactsActivity_ contacts = contacts();
        View page = signInOnTab(contacts, 1);
        FacebookLoginTest.answerTheLogin(contacts, "ada.lovelace.fb");
        AppDriver.idle(2500);

        assertEquals("ada.lovelace.fb", AppDriver.app().getUser_2().getFacebookId());
        assertNotNull("no row for " + friend.getName(), rowOf(page, friend.getName()));
    }

    /** Lets the pager's scroll end as a device's frames do; until then the pager takes a finger's touches itself. */
    private static void settled(ViewPager pager) {
        // Ten rounds of computeScroll each followed by idle time of 100 step the pager's scroll
        // forward as frames would.
        for (int i = 0; i < 10; i++) {
            pager.computeScroll();
            AppDriver.idle(100);
        }
    }

    /** Opens the tab and taps its sign-in button; the tab's page. */
    private static View signInOnTab(ContactsActivity_ contacts, int tab) {
        // The tab is tapped and the pager settled before the page is read, so the page returned is
        // the one now shown.
        ScreenViews.tap(((SmartTabLayout) contacts.findViewById(R.id.smartTabLayout)).getTabAt(tab));
        AppDriver.idle(1500);
        settled(contacts.findViewById(R.id.inviteViewPager));
        // The page is the view of the adapter's fragment at the same index as the tab, taken
        // through ProfilePagerAdapter.
        View page = ((ProfilePagerAdapter) ((ViewPager) contacts.findViewById(R.id.inviteViewPager)).getAdapter()).getPage(tab).getView();
        ScreenViews.tap(page.findViewById(R.id.loginButton).findViewById(R.id.uxButtonRoot));
        // Only a short idle follows the tap, so callers still find the sign-in request among the
        // started activities.
        AppDriver.idle(100);
        return page;
    }

    /** Links the signed-in user to the account as its sign-in does; the user as the server answers. */
    private static UserDTO link(String provider, String account) {
        // Only the provider and account vary; every other argument of login is a fixed value, and
        // the answer is the user as the server returns it.
        return AppDriver.await(cb -> WebServerService_.getInstance_(AppDriver.app()).login(provider, account, "fcm",
                "android-id", "device", "en", null, false, false, null, null, null, false, cb));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void beforeAccessIsGivenThePhoneTabsAllowAccessStandsOffTheEdge() {
        // No contacts permission is granted here, which is the state in which the header offers
        // "Allow access"; its ContactHeaderView is found from the first view with that text.
        AppDriver.returningTrialUser();
        ContactsActivity_ contacts = contacts();
        View list = contacts.findViewById(R.id.inviteViewPager);
        View header = ScreenViews.ancestor(ScreenViews.withText(list, "Allow access").get(0), ContactHeaderView.class);
        Bitmap picture = ScreenViews.picture(header, "contacts-allow-access");
        float dp = header.getResources().getDisplayMetrics().density;
        // The button and the words under it stand 16dp in from both edges, the button's word reads on it.
        Rect button = whole(header.findViewById(R.id.headerButton).findViewById(R.id.uxButtonRoot)), text = whole(header.findViewById(R.id.headerText));
        // Both the button and the text must keep 16dp from each edge of the header's picture, and
        // the button must end above the text.
        assertTrue(button.left >= 16 * dp && button.right <= picture.getWidth() - 16 * dp && text.left >= 16 * dp
                && text.right <= picture.getWidth() - 16 * dp && button.bottom <= text.top);
        ScreenViews.seen(picture, header.findViewById(R.id.headerText));
        TextView title = header.findViewById(R.id.headerButton).findViewById(R.id.buttonTitle);
        assertTrue(ScreenViews.readable(title.getCurrentTextColor(), ScreenViews.behind(picture, header.findViewById(R.id.uxButtonRoot))));
    }

    @Test
    public void theShareLinkCarriesTheInvitationCode() {
        UserDTO user = AppDriver.returningTrialUser();
        ContactsActivity_ contacts = contacts();
        // Tapping the main invite button must start a chooser wrapping a send intent whose text
        // holds the user's invitation code.
        ScreenViews.tap(contacts.findViewById(R.id.inviteMainButton).findViewById(R.id.uxButtonRoot));
        AppDriver.idle(300);

        Intent chooser = Shadows.shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(user.getInvitationCode()));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aUserWithoutProInvitesAllTheirPhoneContactsFromTheBanner() {
        UserDTO friend = AppDriver.returningTrialUser();
        // The second user is tied to the first through ProfileTest.follow, so the profile's
        // friends list has content before the screen opens.
        ProfileTest.follow(AppDriver.returningTrialUser(), friend);
        // The permission is granted and the provider registered under ContactsContract.AUTHORITY,
        // so the app's contact queries reach addressBook.
        Shadows.shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, addressBook("1", "Ada", "Lovelace", "ada@example.com"));
        // From the app's start: the first item of the profile's friends, that adds friends.
        FragmentActivity island = ProfileTest.ownProfile();
        ViewGroup friends = ProfileTest.tab(island, 1).findViewById(R.id.friendRecyclerView);
        // The first child of the friends list holds a nested list whose first child is the item
        // that opens the invite screen.
        ScreenViews.tap(((ViewGroup) friends.getChildAt(0).findViewById(R.id.friendRecyclerView)).getChildAt(0));
        AppDriver.idle(300);
        ContactsActivity_ contacts = AppDriver.follow(island, ContactsActivity_.class, 1500);
        View list = contacts.findViewById(R.id.inviteViewPager);
        // The address-book person's row must show a line reading exactly "Invite"; on failure the
        // message lists all the texts the list shows.
        assertTrue(texts(list), texts(rowOf(list, "Ada Lovelace")).contains("\nInvite\n"));
        assertButtonReads(rowOf(list, "Ada Lovelace"), "contacts-invite");

        View banner = ScreenViews.ancestor(ScreenViews.withText(list, "Invite all your contacts at once").get(0), ContactsProBannerView.class);
        // The banner spans the list, its words and button 16dp in from the edges; the invite button
        // below carries no empty discount label, its fine print clear of the edge, the button itself 16dp off both sides and the bottom.
        ScreenViews.scrollTo(banner);
        Bitmap picture = ScreenViews.picture(banner, "contacts-banner");
        float dp = banner.getResources().getDisplayMetrics().density;
        Rect title = whole(banner.findViewById(R.id.bannerTitle)), button = whole(banner.findViewById(R.id.inviteAllButton));
        // The banner must be as wide as its parent, with its title and button 16dp in from the
        // edges.
        assertTrue(banner.getWidth() == ((View) banner.getParent()).getWidth() && title.left >= 16 * dp && button.left >= 16 * dp
                && button.right <= banner.getWidth() - 16 * dp);
        View invite = contacts.findViewById(R.id.inviteMainButton);
        assertFalse(invite.findViewById(R.id.buttonDiscountLabel).isShown());
        assertTrue(whole(invite.findViewById(R.id.finePrintLabel)).left >= 16 * dp);
        standsOff(picture, invite.findViewById(R.id.uxButtonRoot));
        assertTrue(whole(invite.findViewById(R.id.uxButtonRoot)).bottom <= picture.getHeight() - 16 * dp);
        // Tapping invite-all opens a dialog whose next button confirms; after that the same row
        // must read "Invited" and still pass the button checks.
        ScreenViews.tap(banner.findViewById(R.id.inviteAllButton).findViewById(R.id.uxButtonRoot));
        AppDriver.idle(100);
        ScreenViews.tap(ShadowDialog.getLatestDialog().findViewById(R.id.nextButton).findViewById(R.id.uxButtonRoot));
        AppDriver.idle(1000);
        assertTrue(texts(rowOf(list, "Ada Lovelace")).contains("\nInvited\n"));
        assertButtonReads(rowOf(list, "Ada Lovelace"), "contacts-invited");
    }

    /**
     * The row's button word reads on the button as the screen shows it, clear of its rounded frame
     * (8dp), on a button a finger's height (48dp) and narrower than the row.
     */
    private static void assertButtonReads(ContactItemView row, String picture) {
        // The button is scrolled into view first, so its picture and window positions describe
        // what the screen shows.
        View button = row.getContactButton().findViewById(R.id.buttonRoot);
        TextView title = button.findViewById(R.id.buttonTitle);
        ScreenViews.scrollTo(button);
        float dp = button.getResources().getDisplayMetrics().density;
        int[] at = new int[2];
        title.getLocationInWindow(at);
        int[] frame = new int[2];
        button.getLocationInWindow(frame);
        // The first text line's left edge, found from the title's window position, its padding and
        // the layout's line left, must sit 8dp inside the button; at density 3, a button at x 900
        // needs the words to start at 924 or later.
        assertTrue(at[0] + title.getTotalPaddingLeft() + title.getLayout().getLineLeft(0) >= frame[0] + 8 * dp);
        // The button must be at least 48dp tall and less than half as wide as its row.
        assertTrue(button.getHeight() >= 48 * dp && button.getWidth() < row.getWidth() / 2);
        assertTrue(title.getText() + " does not read on its button", ScreenViews.readable(title.getCurrentTextColor(),
                ScreenViews.behind(ScreenViews.picture(button, picture), button)));
    }

    /** The row's picture, name and button stand side by side on one line, each whole on the screen. */
    private static void assertOneRow(ContactItemView row) {
        Rect icon = whole(row.findViewById(R.id.contactIcon)), name = whole(row.findViewById(R.id.contactName)), button = whole(row.getContactButton());
        // Left to right the icon ends before the name begins, and the name ends before the button.
        assertTrue(icon.right <= name.left && name.right <= button.left);
        // The name's vertical centre must fall inside both the icon's and the button's vertical
        // span, which holds only when all three share a line.
        assertTrue(icon.contains(icon.centerX(), name.centerY()) && button.contains(button.centerX(), name.centerY()));
    }

    private static Rect whole(View view) {
        // The view must be shown whole before its visible rectangle is read, so the rectangle
        // returned is its full bounds and not a clipped part.
        assertTrue(view + " is not whole on the screen", ScreenViews.shownWhole(view));
        Rect at = new Rect();
        view.getGlobalVisibleRect(at);
        return at;
    }

    /** The phone's address book with one person, read as the contacts provider answers. */
    private static ContentProvider addressBook(String id, String firstName, String lastName, String email) {
        return new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                // The caller's projection is kept, falling back to id and display name; values are
                // placed by position, so they fill the first columns whatever their names.
                MatrixCursor rows = new MatrixCursor(projection != null ? projection
                        : new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                // Each of the three contact URIs gets one row for the one person; any other URI
                // gets an empty cursor.
                if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                    rows.addRow(new Object[]{id, firstName + " " + lastName});
                } else if (uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI)) {
                    rows.addRow(new Object[]{id, email});
                } else if (uri.equals(ContactsContract.Data.CONTENT_URI)) {
                    rows.addRow(new Object[]{id, firstName, lastName});
                }
                return rows;
            }

            @Override
            public boolean onCreate() {
                // Reporting creation as done lets the resolver use the provider; the write methods
                // change nothing and return null or 0.
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] selectionArgs) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
                return 0;
            }
        };
    }

    private static ContactItemView rowOf(View view, String name) {
        // A row matches only if it is a shown ContactItemView with the name as one whole line of
        // its texts, and it is returned before its children are searched.
        if (view instanceof ContactItemView && view.isShown() && texts(view).contains("\n" + name + "\n")) {
            return (ContactItemView) view;
        }
        if (view instanceof ViewGroup) {
            // The search is depth first in child order and returns the first match, or null when
            // no shown row has the name.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ContactItemView found = rowOf(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts the view shows, each on its own line. */
    public static String texts(View view) {
        // Every result starts with one newline and each text is followed by one; a group strips
        // its children's leading newline, so TextViews "Ok" and "Invite" give "\nOk\nInvite\n",
        // which is why callers wrap names in newlines to match whole lines.
        StringBuilder all = new StringBuilder("\n");
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)).substring(1));
            }
        }
        return all.toString();
    }
}
