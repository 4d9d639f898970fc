/*
 * Hosts a four-tab invite screen (local, Facebook, Google and recommended contacts) and serves as
 * the controller those tab fragments call back into. Fragments register as ContactListListener,
 * and the activity forwards title-bar search actions to the fragment on the selected page. Server
 * work (contact upload, follow, friend list, friend profile) runs in @Background methods that
 * settle a jdeferred Deferred, whose promise the public method returns at once. Lifecycle flags
 * (needToRefresh, friendProfileOpened, shareInProgress) carry state from onStop to
 * onStart/onResume, so a page is rebound after leaving the screen but not after opening a friend
 * profile.
 */
package com.application.xeropan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.FriendListModifiedEvent;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.interfaces.ContactContract;
import com.application.xeropan.interfaces.SearchInTitleListener;
import com.application.xeropan.invite.fragment.BaseContactsFragment;
import com.application.xeropan.invite.fragment.ContactsRecommendationFragment_;
import com.application.xeropan.invite.fragment.FacebookContactsFragment_;
import com.application.xeropan.invite.fragment.GoogleContactsFragment_;
import com.application.xeropan.invite.fragment.LocaleContactsFragment;
import com.application.xeropan.invite.fragment.LocaleContactsFragment_;
import com.application.xeropan.models.dto.ContactsDTO;
import com.application.xeropan.models.dto.FollowDTO;
import com.application.xeropan.models.dto.FriendListDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UploadedContactsDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.profile.view.ProfilePagerAdapter;
import com.application.xeropan.profile.view.ProfileViewPager;
import com.application.xeropan.views.ButtonView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.greenrobot.eventbus.Subscribe;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

@EActivity(R.layout.activity_contacts)
public class ContactsActivity extends XActivity implements ContactContract.ContactController, SearchInTitleListener {

    private final static String TAG = ContactsActivity.class.getSimpleName() + "-->";

    /**
     * Request code for the share chooser; onActivityResult compares against it to show the
     * "invitation sent" message.
     */
    private final static int SHARE_FROM_CONTACT_REQUEST = 1229;

    /**
     * Matched in onRequestPermissionsResult to pick out the READ_CONTACTS answer.
     */
    private static final int PERMISSION_REQUEST_READ_CONTACTS = 1615;

    /**
     * Tab indexes; they must match the order in which init adds pages, since getPage, the search
     * hints and the padding all look pages up by these numbers.
     */
    private final static int LOCAL_CONTACTS_FRAGMENT_POSITION = 0;
    private final static int FACEBOOK_CONTACTS_FRAGMENT_POSITION = 1;
    private final static int GOOGLE_CONTACTS_FRAGMENT_POSITION = 2;
    private final static int CONTACTS_RECOMMENDATION_FRAGMENT_POSITION = 3;

    /**
     * Filled by addContactListListener; pageSelected and onResume index it by page position, so
     * they rely on listeners being added in page order. Set to null in onDestroy, after which
     * additions are ignored.
     */
    private List<ContactContract.ContactListListener> contactListListeners;

    @ViewById
    protected ProfileViewPager inviteViewPager;

    @FragmentById
    protected TitleBar titleBar;

    @ViewById
    protected SmartTabLayout smartTabLayout;

    protected FragmentPagerItems pages;

    /**
     * Kept across activity recreation by AndroidAnnotations, so init can tell that a page other
     * than the first must be restored.
     */
    @InstanceState
    protected int selectedPagePosition;

    private ProfilePagerAdapter pagerAdapter;

    /**
     * Set in onStop and consumed in onStart to rebind the visible page once the user comes back.
     */
    protected boolean needToRefresh;

    @ViewById
    protected FrameLayout smartTabClickTrap;

    @ViewById
    ButtonView inviteMainButton;

    @Bean
    ResourceManager resourceManager;

    /**
     * True from the moment the share chooser is launched until onStop resets the title bar's share
     * icon.
     */
    private boolean shareInProgress;

    private boolean needRestorePagePosition;
    /**
     * Set when a friend profile loads; lets onStop skip its refresh preparation and onStart skip
     * its rebind once, then it is cleared.
     */
    private boolean friendProfileOpened;

    @ViewById
    protected ConstraintLayout contactsActivityRoot;

    /**
     * Runs after AndroidAnnotations has injected the views, so titleBar, the pager and the tab
     * layout are non-null here.
     */
    @AfterViews
    protected void init(){
        titleBar.init(this, getResources().getString(R.string.invite_friend_title), this);
        titleBar.hideShadow();
        titleBar.setSearchIcon(R.drawable.ux_dark_search_icon);
        setSearchTextHint(0);
        // Search stays off until a page is selected and its listener reports that search is
        // available.
        titleBar.setSearchEnabled(false);

        contactListListeners = new ArrayList<>();
        pages = FragmentPagerItems.with(this)
                .add(getResources().getString(R.string.contacts_fragment_title), LocaleContactsFragment_.class, new Bundler().putInt("position", LOCAL_CONTACTS_FRAGMENT_POSITION).get())
                .add(getResources().getString(R.string.facebook_contacts_fragment_title), FacebookContactsFragment_.class, new Bundler().putInt("position", FACEBOOK_CONTACTS_FRAGMENT_POSITION).get())
                .add(getResources().getString(R.string.google_contacts_fragment_title), GoogleContactsFragment_.class, new Bundler().putInt("position", GOOGLE_CONTACTS_FRAGMENT_POSITION).get())
                .add(getResources().getString(R.string.contacts_recommendation_fragment_title), ContactsRecommendationFragment_.class, new Bundler().putInt("position", CONTACTS_RECOMMENDATION_FRAGMENT_POSITION).get())
                .create();

        pagerAdapter = new ProfilePagerAdapter(getSupportFragmentManager(), pages);

        // With four pages the limit is 3, so every fragment stays alive and getPage can reach any
        // tab, for example the Facebook and Google pages in onActivityResult.
        inviteViewPager.setOffscreenPageLimit(pages.size() - 1);
        inviteViewPager.setAdapter(pagerAdapter);
        smartTabLayout.setViewPager(inviteViewPager);
        inviteViewPager.setSwipeable(true);
        setTabLayoutMargins();

        smartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d(TAG, "onPageScrolled: ");
            }

            @Override
            public void onPageSelected(int i) {
                // Stored before the helpers run because search, onStart and onResume read the
                // current page from this field.
                selectedPagePosition = i;
                setSearchTextHint(i);
                pageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.d(TAG, "onPageScrollStateChanged: ");
            }
        });

        // A non-zero value here can only come from saved instance state, since the field starts at
        // 0; needToRestorePage then reports true for that position.
        if (selectedPagePosition != 0) {
            needRestorePagePosition = true;
        }

        // Fine print depends on the user's pro status; skipped when no user is loaded.
        if (app.getUser_2() != null) {
            inviteMainButton.setFinePrintLabel(app.getUser_2().getState().getPayment().isProStatus() ? getResources().getString(R.string.contacts_main_invitation_button_fine_print_pro) : getResources().getString(R.string.contacts_main_invitation_button_fine_print));
        }

        // Skipped once titleBar is null, which onDestroy causes.
        inviteMainButton.getButton().bind(getResources().getString(R.string.contacts_main_invitation_button), v -> {
            if (titleBar != null) {
                titleBar.setSearchEnabled(false);
                shareWithFriend();
            }
        });
    }

    /**
     * Rebinds the selected fragment if it is a BaseContactsFragment, then enables search according
     * to the listener at the same index.
     */
    private void pageSelected(int position) {
        if (pagerAdapter != null && pagerAdapter.getPage(position) != null) {
            if (pagerAdapter.getPage(position) instanceof BaseContactsFragment) {
                ((BaseContactsFragment) pagerAdapter.getPage(position)).bind();
            }
            titleBar.setSearchEnabled(contactListListeners.get(position).isSearchEnabled());
        }
    }

    /**
     * Passes the permission result to the local contacts page, which it casts to
     * LocaleContactsFragment.
     */
    private void resetPermissionButton(boolean granted) {
        if (pagerAdapter.getPage(LOCAL_CONTACTS_FRAGMENT_POSITION) != null) {
            ((LocaleContactsFragment) pagerAdapter.getPage(LOCAL_CONTACTS_FRAGMENT_POSITION)).resetPermissionButton(granted);
        }
    }

    private void setSearchTextHint(int position){
        String text = "";
        // Any position outside the four tabs keeps the initial empty hint.
        switch (position){
            case LOCAL_CONTACTS_FRAGMENT_POSITION:
                text = getResources().getString(R.string.contact_search_in_local_list_text);
                break;
            case FACEBOOK_CONTACTS_FRAGMENT_POSITION:
                text = getResources().getString(R.string.contact_search_in_facebook_list_text);
                break;
            case GOOGLE_CONTACTS_FRAGMENT_POSITION:
                text = getResources().getString(R.string.contact_search_in_google_list_text);
                break;
            case CONTACTS_RECOMMENDATION_FRAGMENT_POSITION:
                text = getResources().getString(R.string.contact_search_in_may_know_list_text);
                break;
        }
        titleBar.setSearchTextHint(text);
    }

    /**
     * Adds side padding only to the outer tabs: left padding on the first tab's title and right
     * padding on the last, leaving the other edges unchanged.
     */
    private void setTabLayoutMargins() {
        // The dimension resource is a float in pixels, rounded here because setPadding takes ints.
        int tabLayoutSidePadding = Math.round(getResources().getDimension(R.dimen.ux_tab_layout_side_padding));
        if (smartTabLayout.getTabAt(LOCAL_CONTACTS_FRAGMENT_POSITION) != null && smartTabLayout.getTabAt(CONTACTS_RECOMMENDATION_FRAGMENT_POSITION) != null) {
            View friendsTextView = smartTabLayout.getTabAt(LOCAL_CONTACTS_FRAGMENT_POSITION).findViewById(R.id.title);
            View mayKnowTextView = smartTabLayout.getTabAt(CONTACTS_RECOMMENDATION_FRAGMENT_POSITION).findViewById(R.id.title);
            friendsTextView.setPadding(tabLayoutSidePadding, friendsTextView.getPaddingTop(), friendsTextView.getPaddingRight(), friendsTextView.getPaddingBottom());
            mayKnowTextView.setPadding(mayKnowTextView.getPaddingLeft(), mayKnowTextView.getPaddingTop(), tabLayoutSidePadding, mayKnowTextView.getPaddingBottom());
        }
    }

    @Override
    public void shareWithFriend() {
        // Analytics errors are swallowed so a tracking failure cannot stop the share from
        // launching.
        try {
            AnalyticsManager_.getInstance_(this).trackEvent(AnalyticsManager.CTAEvent.SEND_INVITE);
        } catch (Exception e) {

        }
        // Set before launching so onStop resets the share icon and onResume restores the search
        // state.
        shareInProgress = true;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, resourceManager.getContactShareMessage(this, app.getUser_2().getInvitationCode()));
        sendIntent.setType("text/plain");
        // The chooser's result returns to onActivityResult under SHARE_FROM_CONTACT_REQUEST
        // whatever the user picks.
        startActivityForResult(Intent.createChooser(sendIntent, getString(R.string.contact_share_title)), SHARE_FROM_CONTACT_REQUEST);
    }

    @Override
    public void onRequestPermissionAsked() {
        requestReadContactPermission();
    }

    @Override
    public void search(String query) {
        // Only pages implementing ContactListListener receive the query; for any other page it is
        // dropped.
        if (pagerAdapter.getPage(selectedPagePosition) instanceof ContactContract.ContactListListener) {
            ((ContactContract.ContactListListener) pagerAdapter.getPage(selectedPagePosition)).onSearch(query);
        }
    }

    @Override
    public void searchClosed() {
        if (inviteViewPager != null) {
            // Reverses searchOpened: swiping is allowed again and the trap view hidden before the
            // page's search is reset with true.
            inviteViewPager.setSwipeable(true);
            smartTabClickTrap.setVisibility(View.GONE);

            if (pagerAdapter.getPage(selectedPagePosition) instanceof ContactContract.ContactListListener) {
                ((ContactContract.ContactListListener) pagerAdapter.getPage(selectedPagePosition)).resetSearch(true);
            }
        }
    }

    @Override
    public void searchTextCleared() {
        // Also returns early when no listeners have registered or after onDestroy nulled the list;
        // resetSearch(false) here, unlike resetSearch(true) in searchClosed.
        if (contactListListeners != null && contactListListeners.size() != 0) {
            if (pagerAdapter.getPage(selectedPagePosition) instanceof ContactContract.ContactListListener) {
                ((ContactContract.ContactListListener) pagerAdapter.getPage(selectedPagePosition)).resetSearch(false);
            }
        }
    }

    @Override
    public void searchOpened() {
        if (inviteViewPager != null) {
            // Swiping is locked while search is open, so selectedPagePosition stays on the page
            // that got initSearch.
            inviteViewPager.setSwipeable(false);
            smartTabClickTrap.setVisibility(View.VISIBLE);

            if (pagerAdapter.getPage(selectedPagePosition) instanceof ContactContract.ContactListListener) {
                ((ContactContract.ContactListListener) pagerAdapter.getPage(selectedPagePosition)).initSearch();
            }
        }
    }

    @Override
    public boolean needToRestorePage(int position) {
        // True only for the page saved in instance state, and only when that page was not the
        // first.
        return needRestorePagePosition && position == selectedPagePosition;
    }

    @Override
    public boolean friendProfileIsOpened() {
        return friendProfileOpened;
    }

    @Override
    protected void onDestroy() {
        // Each registered listener is told to dispose before the list is dropped.
        if (contactListListeners != null) {
            for (ContactContract.ContactListListener listener : contactListListeners) {
                listener.onDispose();
            }
        }
        contactListListeners = null;

        if (inviteViewPager != null) {
            // Detaching the adapter before dropping references lets the pager release its
            // fragments.
            inviteViewPager.setAdapter(null);
            inviteViewPager = null;
        }

        if (pages != null) {
            pages.clear();
            pages = null;
        }

        if (titleBar != null) {
            titleBar.removeShareCallbacks();
            titleBar = null;
        }

        if (smartTabLayout != null) {
            smartTabLayout.removeAllViews();
            smartTabLayout = null;
        }

        pagerAdapter = null;

        // Views are removed from the root before super.onDestroy runs.
        if (contactsActivityRoot != null) {
            contactsActivityRoot.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The stop before this start came from opening a friend profile, so that stop did no
        // refresh preparation; the flag is cleared and no rebind happens.
        if (friendProfileOpened) {
            friendProfileOpened = false;
            return;
        }
        if (needToRefresh) {
            // Rebinds only the page that is visible; other pages are rebound by pageSelected when
            // the user switches to them.
            if (pagerAdapter.getPage(selectedPagePosition) instanceof BaseContactsFragment) {
                ((BaseContactsFragment) pagerAdapter.getPage(selectedPagePosition)).bind();
            }
            needToRefresh = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Skipped while a friend profile is open; otherwise every listener prepares a refresh,
        // search is closed and disabled, and onStart is told to rebind.
        if (pagerAdapter != null && titleBar != null && !friendProfileOpened) {
            for (ContactContract.ContactListListener listener : contactListListeners) {
                listener.onPrepareRefresh();
            }

            titleBar.closeAndResetSearch(true);
            titleBar.setSearchEnabled(false);

            needToRefresh = true;
        }
        // Leaving the screen for the share chooser ends the share here, so the icon is reset once.
        if (shareInProgress && titleBar != null) {
            titleBar.resetShareIcon();
            shareInProgress = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only after a share does resume restore search for the current page, using the listener
        // at its index.
        if(shareInProgress) {
            titleBar.setSearchEnabled(contactListListeners.get(selectedPagePosition).isSearchEnabled());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the share chooser, whatever resultCode, shows the invitation-sent
        // message.
        if (requestCode == SHARE_FROM_CONTACT_REQUEST) {
            NotificationDTO notification = new NotificationDTO(NotificationType.INVITATION_SENT, "ux_invitation_sent", getResources().getString(R.string.contact_share_general_title), getResources().getString(R.string.contact_share_general_message));
            notificationHelper.showMessage(this, notification);
        } else if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            if (pagerAdapter.getPage(FACEBOOK_CONTACTS_FRAGMENT_POSITION) != null) {
                (pagerAdapter.getPage(FACEBOOK_CONTACTS_FRAGMENT_POSITION)).onActivityResult(requestCode, resultCode, data);
            }
        } else {
            if (pagerAdapter.getPage(GOOGLE_CONTACTS_FRAGMENT_POSITION) != null) {
                pagerAdapter.getPage(GOOGLE_CONTACTS_FRAGMENT_POSITION).onActivityResult(requestCode, resultCode, data);
            }
        }
        // The main button is reset after every activity result, whichever branch ran.
        inviteMainButton.getButton().resetButton();
    }

    @Override
    public void setSearchEnabled(boolean searchEnabled) {
        if (titleBar != null)
            titleBar.setSearchEnabled(searchEnabled);
    }

    @Subscribe
    public void onProSubscriptionEvent(ProSubscriptionEvent event) {
        // Only switches the label to the pro text; a non-pro event leaves it unchanged.
        if (event != null && event.isUserPro()) {
            if (inviteMainButton != null) {
                inviteMainButton.setFinePrintLabel(getResources().getString(R.string.contacts_main_invitation_button_fine_print_pro));
            }
        }
    }

    /**
     * Runs on a background thread via AndroidAnnotations; the Deferred passed in is the one whose
     * promise sendContactsToServer already returned.
     */
    @Background
    protected void executeSendContactsToServer(Deferred<UploadedContactsDTO, RetrofitError, Object> deferred, ContactsDTO contacts, final boolean tryToSendInvitation, final boolean finishOnComplete) {

        if (tryToSendInvitation) {
            try {
                AnalyticsManager_.getInstance_(this).trackEvent(AnalyticsManager.CTAEvent.SEND_INVITE_FRIENDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        webServerService.uploadContacts(contacts, tryToSendInvitation, finishOnComplete, new Callback<UploadedContactsDTO>() {
            @Override
            public void success(UploadedContactsDTO uploadedContactsDTO, Response response) {
                // If the activity is finishing, a successful upload leaves the promise pending;
                // failures reject it in every case.
                if (!isFinishing()) {
                    Log.d("CONTACTS", "success");
                    if (tryToSendInvitation) {
                        try {
                            AnalyticsManager_.getInstance_(ContactsActivity.this).trackEvent(AnalyticsManager.CTAEvent.SEND_INVITE_FRIENDS_SUCCESS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    deferred.resolve(uploadedContactsDTO);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Log.d("CONTACTS", "failure");
                deferred.reject(retrofitError);
            }
        });
    }

    @Override
    public Promise<UploadedContactsDTO, RetrofitError, Object> sendContactsToServer(ContactsDTO contacts, boolean tryToSendInvite, boolean finishOnComplete) {
        Deferred<UploadedContactsDTO, RetrofitError, Object> deferred = new DeferredObject<>();
        executeSendContactsToServer(deferred, contacts, tryToSendInvite, finishOnComplete);
        return deferred.promise();
    }

    @Override
    public void addContactListListener(ContactContract.ContactListListener listener) {
        // Null listeners are ignored, as are any added after onDestroy cleared the list.
        if (contactListListeners != null && listener != null) {
            contactListListeners.add(listener);
        }
    }

    public void requestReadContactPermission() {

        // Below Android M, or when already granted, nothing is requested and only a log line is
        // written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                // The answer comes back through onRequestPermissionsResult with this request code.
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSION_REQUEST_READ_CONTACTS);
                return;
            }
        }
        Log.d(TAG, "Read contact permission granted");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_READ_CONTACTS) {
            // An empty grantResults array, as when the request is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                resetPermissionButton(true);
            } else {
                resetPermissionButton(false);
                Log.d(TAG, "READ_CONTACT Permission denied");
            }
        }
    }

    @Background
    protected void executeFetchFriendProfile(Deferred<ProfileDTO, RetrofitError, Object> deferred, int friendId) {
        webServerService.getFriendProfile(friendId, new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profileDTO, Response response) {
                // Set before resolving so that when the caller opens the profile screen, onStop
                // and onStart skip their refresh work.
                friendProfileOpened = true;
                deferred.resolve(profileDTO);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                deferred.reject(retrofitError);
            }
        });
    }

    @Background
    protected void executeFollowServiceCall(Deferred<FollowDTO, RetrofitError, Object> deferred, int id, boolean following) {
        webServerService.follow(id, new Callback<FollowDTO>() {
            @Override
            public void success(FollowDTO followDTO, Response response) {
                // While the activity is finishing, a successful follow neither resolves the
                // promise nor notifies anyone.
                if (!isFinishing()) {
                    Log.d(TAG, "Follow success");
                    // After resolving, each listener learns the new follow state for this id, and
                    // a FriendListModifiedEvent goes out on ServiceBus to subscribers outside this
                    // screen.
                    deferred.resolve(followDTO);
                    if (contactListListeners != null) {
                        for (ContactContract.ContactListListener listener : contactListListeners) {
                            listener.onProfileFriendChangeEvent(id, following);
                        }
                    }
                    // Only a follow (following true) is tracked in analytics; an unfollow is not.
                    if (following) {
                        try {
                            AnalyticsManager_.getInstance_(ContactsActivity.this).trackEvent(AnalyticsManager.CTAEvent.ADD_FRIENDS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ServiceBus.triggerEvent(new FriendListModifiedEvent(id, following));
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Log.d(TAG, "Follow failure");
                deferred.reject(retrofitError);
            }
        });
    }

    @Override
    public Promise<FollowDTO, RetrofitError, Object> onFollow(int userId, boolean following) {
        Deferred<FollowDTO, RetrofitError, Object> deferred = new DeferredObject<>();
        executeFollowServiceCall(deferred, userId, following);
        return deferred.promise();
    }

    @Background
    protected void executeGetFriendList(Deferred<FriendListDTO, RetrofitError, Object> deferred, FriendListDTO.ListType type) {
        // getValue() is passed as the list type value for the request.
        webServerService.getFriendList(type.getValue(), new Callback<FriendListDTO>() {
            @Override
            public void success(FriendListDTO friendListDTO, Response response) {
                deferred.resolve(friendListDTO);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                deferred.reject(retrofitError);
            }
        });
    }

    @Override
    public Promise<FriendListDTO, RetrofitError, Object> getFriendList(FriendListDTO.ListType type) {
        Deferred<FriendListDTO, RetrofitError, Object> deferred = new DeferredObject<>();
        executeGetFriendList(deferred, type);
        return deferred.promise();
    }

    @Override
    public Promise<ProfileDTO, RetrofitError, Object> fetchFriendProfile(int friendId) {
        Deferred<ProfileDTO, RetrofitError, Object> deferred = new DeferredObject<>();
        executeFetchFriendProfile(deferred, friendId);
        return deferred.promise();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the fade animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.skills_fade_in, R.anim.skills_fade_out);
    }
}
