/*
 * Shows one page of a contacts list: a RecyclerView fed by a ContactsAdapter, with shimmer
 * placeholder rows while data loads and subclasses supplying the data through fetchData and bind.
 * The full list lives in contactsDTO. Search copies matching rows into filteredContacts and swaps
 * them into the adapter, and a full reset restores the full list and any pro banner. Invite,
 * follow and open-profile taps go to the host activity's ContactController, whose promises drive
 * button state, revert it on failure and offer a retry dialog. Event bus registration happens in
 * onCreate and ends in onDestroy, and follow changes from the bus update matching rows in place.
 */
package com.application.xeropan.invite.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.application.xeropan.ProfileFriendActivity;
import com.application.xeropan.ProfileFriendActivity_;
import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.core.event.ContactStateChangeEvent;
import com.application.xeropan.core.event.FriendFollowEventFromProfile;
import com.application.xeropan.interfaces.ContactContract;
import com.application.xeropan.invite.logic.ContactListItemVM;
import com.application.xeropan.invite.logic.ContactsAdapter;
import com.application.xeropan.invite.view.ContactHeaderView;
import com.application.xeropan.invite.view.ContactHeaderView_;
import com.application.xeropan.invite.view.ContactInviteFriendButton;
import com.application.xeropan.invite.view.ContactItemView;
import com.application.xeropan.models.DialogItemVM;
import com.application.xeropan.models.dto.ContactActionButtonDTO;
import com.application.xeropan.models.dto.ContactDTO;
import com.application.xeropan.models.dto.ContactsDTO;
import com.application.xeropan.models.dto.FollowDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.ProBannerInviteAllDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UploadedContactsDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.ShimmerLoader;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.StringUtils;
import com.application.xeropan.utils.UXDialogManager;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;

import org.jdeferred.DeferredManager;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

/**
 * The fragment is both the list listener that the controller calls back (search, refresh, friend
 * changes) and the object passed to ContactsAdapter as its first argument, so row taps such as
 * invite, follow and open profile land here.
 */
@EFragment
public abstract class BaseContactsFragment extends XFragment implements ContactContract.ContactListListener, ContactContract.ContactClickDelegate {

    /**
     * Its child views are removed in onDestroy.
     */
    @ViewById
    protected ConstraintLayout contactsRoot;

    @ViewById
    protected FastScrollRecyclerView recyclerView;

    @ViewById
    protected ShimmerFrameLayout shimmerLayout;

    /**
     * Holds the search header view and stays hidden unless a search finds nothing.
     */
    @ViewById
    protected FrameLayout headerContainer;

    /**
     * Made visible by setTextHint and hidden again by onPrepareRefresh.
     */
    @ViewById
    protected TextView textHint;


    /**
     * Created in initSuper and set to null in onDispose, which is why many methods test it before
     * use.
     */
    ContactsAdapter adapter;
    /**
     * Its overridden callbacks keep loadingInProgress in step with the shimmer animation.
     */
    protected ShimmerLoader shimmerLoader;

    /**
     * Last banner received from the server, kept so resetSearch can put it back after a search.
     */
    protected ProBannerInviteAllDTO proBanner;
    /**
     * The host activity when it implements ContactController, otherwise null, in which case follow
     * and profile taps are ignored.
     */
    protected ContactContract.ContactController contactController;
    /**
     * Set when initSearch removes a banner row, so a full resetSearch re-adds proBanner.
     */
    private boolean restoreProBanner;

    /**
     * Unfiltered contacts. onSearch filters this list and resetSearch puts it back into the
     * adapter.
     */
    protected ContactsDTO contactsDTO;
    /**
     * Non-null only between initSearch and a full resetSearch, and onSearch does nothing while it
     * is null.
     */
    protected ContactsDTO filteredContacts;
    /**
     * Reported through isSearchEnabled, and false while the list is empty or being refreshed.
     */
    protected boolean searchIsAllowed;
    protected boolean searchIsActive;
    /**
     * Set when the header's share button fires. onResume clears it and resets the button once the
     * user comes back with search still active.
     */
    protected boolean shareIsActive;
    protected SimplePopupHelper simplePopupHelper;
    /**
     * Cleared by onPrepareRefresh. onFriendFollowedEvent ignores events until a subclass sets it
     * back to true.
     */
    protected boolean initialized;
    /**
     * Page index, passed to the controller's needToRestorePage.
     */
    @FragmentArg
    protected int position;

    @App
    protected XeropanApplication app;

    @Bean
    protected AnalyticsManager analyticsManager;

    private static final int FAST_SCROLLER_INIT_DELAY = 500;

    /**
     * Set by onPrepareRefresh for subclasses to read. This class never clears it.
     */
    protected boolean needToRefresh;
    /**
     * True while placeholder rows are shown. Follow updates are skipped then, because the adapter
     * holds no real contacts.
     */
    private boolean loadingInProgress;
    /**
     * Gate against opening a friend profile twice. It is closed on tap and reopened on failure, on
     * an invalid profile, or in onResume.
     */
    private boolean friendProfileCanBeOpen = true;

    /**
     * Built by initSearch and dropped on a full resetSearch or onDispose.
     */
    protected ContactHeaderView headerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than after views exist means events can arrive before initSuper.
        // The handlers therefore check contactsDTO, the controller and the loading flag first.
        ServiceBus.register(this);
    }

    /**
     * Runs once views are injected. The adapter and contactsDTO must exist before bind, which the
     * restore branch below may call.
     */
    @AfterViews
    protected void initSuper() {
        adapter = new ContactsAdapter(this, getContext());
        simplePopupHelper = new SimplePopupHelper();
        contactsDTO = new ContactsDTO();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Without an item animator, notifyItemChanged redraws a row's button in place instead of
        // cross-fading it.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        shimmerLoader = new ShimmerLoader(shimmerLayout) {
            @Override
            protected void onLoaded() {
                loadingInProgress = false;
            }

            @Override
            protected void onLoading() {
                loadingInProgress = true;
            }
        };

        // Only an activity that implements the controller interface gets linked. Otherwise
        // contactController stays null.
        if (getActivity() instanceof ContactContract.ContactController) {
            contactController = (ContactContract.ContactController) getActivity();
            contactController.addContactListListener(this);
        }

        // bind runs here only when the controller asks to restore this page position.
        if (contactController != null && contactController.needToRestorePage(position)) {
            bind();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contactsRoot != null) {
            // Detaches child views so the layout drops its references as the fragment is
            // destroyed.
            contactsRoot.removeAllViews();
        }
        ServiceBus.unregister(this);
    }


    /**
     * Hook for subclasses to load or show their data. It is empty here.
     */
    public void bind() {}

    /**
     * Releases the adapter, header, list and controller. Afterwards, methods that test adapter or
     * contactsDTO for null do nothing.
     */
    @Override
    public void onDispose() {
        if (headerView != null) {
            headerView.clear();
            headerView = null;
        }
        if (recyclerView != null) {
            recyclerView.removeAllViews();
        }
        if (adapter != null) {
            adapter.dispose();
            adapter = null;
        }
        proBanner = null;
        contactController = null;
        contactsDTO = null;
        recyclerView = null;
        shimmerLoader = null;
    }

    /**
     * Subclasses load their contacts here and then call one of the initializeContactList
     * overloads, bindEmptyList or handleError.
     */
    protected abstract void fetchData();


    /**
     * Does nothing if the adapter is gone, the contact list is null or the fragment is detached.
     * The banner goes in before the contacts, so it becomes row 0. For example, three contacts
     * plus a banner give four rows with search enabled, while an empty list with a banner shows
     * only the banner and disables search.
     */
    @UiThread
    protected void initializeContactList(UploadedContactsDTO contactListViewModel) {
        if (adapter != null && contactListViewModel.getContacts() != null && isAdded()) {
            contactsDTO.clearContacts();
            contactsDTO.setContacts(contactListViewModel.getContacts());
            shimmerLoader.stopLoading();
            adapter.clear();
            if (contactListViewModel.getProBanner() != null) {
                proBanner = contactListViewModel.getProBanner();
                addHeader(proBanner);
            }
            adapter.addAll(contactListViewModel.getContacts());
            adapter.notifyDataSetChanged();
            setSearchIsAllowed(contactListViewModel.getContacts().size() > 0);
        }
    }

    /**
     * Inserts without notifying. Callers follow up with notifyDataSetChanged.
     */
    protected void addHeader(ProBannerInviteAllDTO header) {
        if (adapter != null)
            adapter.add(0, header);
    }


    /**
     * Turns the contact's button type into a follow flag: FOLLOWED gives true and any other type
     * gives false.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onContatcStateChangeEvent(ContactStateChangeEvent contatcStateChangeEvent) {
        Log.d("TAG", "onContatcStateChangeEvent: ");
        if (contactsDTO != null && contactsDTO.getContacts().size() != 0 && !loadingInProgress)
            onProfileFriendChangeEvent(contatcStateChangeEvent.getContact().getUserId(), contatcStateChangeEvent.getContact().getActionButton().getType().equals(ContactActionButtonDTO.ButtonType.FOLLOWED));
    }

    /**
     * Handled only while the controller reports an open friend profile, the list is initialized
     * and no loading is in progress.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onFriendFollowedEvent(FriendFollowEventFromProfile friendFollowEvent) {
        if (contactController != null && contactController.friendProfileIsOpened() && initialized && !loadingInProgress) {
            onProfileFriendChangeEvent(friendFollowEvent.getUserId(), friendFollowEvent.isFollow());
        }
    }

    /**
     * Scans every adapter row and skips headers and any row that is not a ContactDTO. Each row
     * whose userId matches gets a new button and is redrawn alone, and the loop does not stop at
     * the first match. For example, userId 42 with follow false makes row 42 show FOLLOWABLE.
     */
    @Override
    public void onProfileFriendChangeEvent(int userId, boolean follow) {
        if (contactsDTO != null && contactsDTO.getContacts().size() != 0 && !loadingInProgress) {
            for (int i = 0; i < adapter.getItems().size(); i++) {
                if (adapter.getItem(i).getListItemType().equals(ContactListItemVM.ContactListType.CONTACT_ITEM) && adapter.getItem(i) instanceof ContactDTO) {
                    if (((ContactDTO) adapter.getItem(i)).getUserId() == (userId)) {
                        ContactActionButtonDTO actionButtonDTO = new ContactActionButtonDTO(
                                follow ? ContactActionButtonDTO.ButtonType.FOLLOWED : ContactActionButtonDTO.ButtonType.FOLLOWABLE
                        );
                        ((ContactDTO) adapter.getItem(i)).setActionButton(actionButtonDTO);
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Replaces the list with placeholder rows and empties contactsDTO, so follow events find
     * nothing to update until real data arrives.
     */
    protected void startLoading() {
        if (isAdded() && adapter != null && contactsDTO != null) {
            adapter.clear();
            contactsDTO.clearContacts();
            adapter.addAll(getContactsForLoading());
            adapter.notifyDataSetChanged();
            shimmerLoader.startLoading();
        }
    }

    /**
     * The dialog text is the cause's toString, or an empty string when there is no error or no
     * cause. Retry runs only if the fragment is still attached when the button is pressed.
     */
    protected void handleError(RetrofitError error, final SimpleSuccessCallback retryCallback) {
        if (isAdded()) {
            String errorMsg = error != null && error.getCause() != null ? error.getCause().toString() : "";
            getXActivity().handleError(new DialogMessage(errorMsg, DialogMessage.DialogType.ERROR,
                    new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            if (isAdded()) {
                                retryCallback.success();
                            }
                        }
                    }));
        }
    }

    /**
     * A null emptyText falls back to the emoji-parsed resource text. The field is set directly, so
     * unlike setSearchIsAllowed the controller's setSearchEnabled is not called.
     */
    protected void bindEmptyList(final String emptyText) {
        if (isAdded() && adapter != null && contactsDTO != null) {
            adapter.clear();
            contactsDTO.clearContacts();
            adapter.notifyDataSetChanged();
            shimmerLoader.stopLoading();
            searchIsAllowed = false;
            setTextHint(emptyText != null ? emptyText : StringUtils.parseEmoji(getString(R.string.contact_list_empty_screen)).toString());
        }
    }


    /**
     * Empties the visible list and hides the hint. It stays empty until a subclass binds new data,
     * and the flags are set even when the fragment is detached.
     */
    @Override
    public void onPrepareRefresh() {
        needToRefresh = true;
        initialized = false;
        searchIsAllowed = false;
        if (adapter != null && isAdded()) {
            adapter.clear();
            adapter.notifyDataSetChanged();
            textHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void inviteClicked(ContactDTO contactDTO, ContactItemView view) {
        showInviteDialog(contactDTO, view);
    }

    /**
     * Title, HTML body and button text all come from the contact's invite popup data. Confirming
     * sends the invite, marks the model INVITED and disables the button until the request
     * finishes, then closes the dialog.
     */
    private void showInviteDialog(final ContactDTO model, final ContactItemView view) {
        UXDialogManager dialogManager = new UXDialogManager.Builder()
                .setTitle(model.getActionButton().getInvitePopupDTO().getHeader())
                .setTitleBottomPadding(Math.round(getResources().getDimension(R.dimen.Can_not_find_language_popUp_titleBottomPadding)))
                .setHtmlMessage(model.getActionButton().getInvitePopupDTO().getBody())
                .setNextButtonText(model.getActionButton().getInvitePopupDTO().getButtonTitle())
                .setNextButtonTopMargin(Math.round(getResources().getDimension(R.dimen.Can_not_find_language_popUp_nextButtonTopMargin)))
                .setNextButtonListener(new UXDialogManager.DialogWithCheckBoxHandler.DialogNextCallback() {
                    @Override
                    public void onNext(List<DialogItemVM> itemVMs) {
                        invite(model, view);
                        updateInviteVM(model, view.getContactButton());
                        view.getContactButton().setClickEnable(false);
                        simplePopupHelper.closeDialogs();
                    }
                }).showCloseButton().build();
        simplePopupHelper.showUXDialog(getActivity(), dialogManager, true);
    }

    @Override
    public void allInviteClicked() {
        showInviteAllDialog(true);
    }

    /**
     * Sends a one-contact ContactsDTO through the controller. The local contactsDTO shadows the
     * field, so the full list is untouched. The button is re-enabled on every path, and retry
     * sends the same contact again.
     */
    private void invite(final ContactDTO model, final ContactItemView view) {
        DeferredManager promiseBuilder = new org.jdeferred.impl.DefaultDeferredManager();
        List<ContactDTO> contacts = Collections.singletonList(model);
        ContactsDTO contactsDTO = new ContactsDTO(contacts);
        promiseBuilder.when(contactController.sendContactsToServer(contactsDTO, true, false))
                .done(new DoneCallback<UploadedContactsDTO>() {
                    @Override
                    public void onDone(UploadedContactsDTO result) {
                        // A result code of 0 counts as sent and shows the invitation notification.
                        // Any other code reverts the model to INVITEABLE.
                        if(result.getResult().getResultCode() == 0){
                            notificationHelper.showMessage(getXActivity(),
                                    new NotificationDTO(NotificationType.INVITATION_SENT,
                                            "ux_invitation_sent",
                                            result.getResult().getResultTitle(),
                                            result.getResult().getResultMessage()));
                        }else{
                            // With a null view only the model changes, so the visible button is
                            // not rebound here.
                            resetInviteVM(model, null);
                        }
                        view.getContactButton().setClickEnable(true);
                    }
                })
                .fail(new FailCallback<RetrofitError>() {
                    @Override
                    public void onFail(RetrofitError retrofitError) {
                        resetInviteVM(model, null);
                        view.getContactButton().setClickEnable(true);
                        handleError(retrofitError, new SimpleSuccessCallback() {
                            @Override
                            public void success() {
                                invite(model, view);
                            }
                        });
                    }
                });
    }

    /**
     * Runs from the confirm button of the invite-all dialog when invites are available. It is
     * empty here for subclasses to override.
     */
    protected void inviteAll() {

    }

    /**
     * When invites are available, the three texts come from the available strings and confirming
     * calls inviteAll without closing the dialog. Otherwise an OK button just closes it.
     */
    protected void showInviteAllDialog(final boolean inviteIsAvailable) {
        String title, message, buttonTitle;
        if (inviteIsAvailable) {
            title = getString(R.string.invite_friends_dialog_available_title);
            message = getString(R.string.invite_friends_dialog_available_text);
            buttonTitle = getString(R.string.invite_friends_dialog_available_button);
        } else {
            title = getString(R.string.invite_friends_dialog_not_available_title);
            message = getString(R.string.invite_friends_dialog_not_available_text);
            buttonTitle = getString(R.string.ok);
        }
        UXDialogManager dialogManager = new UXDialogManager.Builder()
                .setTitle(title)
                .setTitleBottomPadding(Math.round(getResources().getDimension(R.dimen.Can_not_find_language_popUp_titleBottomPadding)))
                .setMessage(message)
                .setNextButtonText(buttonTitle)
                .setNextButtonTopMargin(Math.round(getResources().getDimension(R.dimen.Can_not_find_language_popUp_nextButtonTopMargin)))
                .setNextButtonListener(new UXDialogManager.DialogWithCheckBoxHandler.DialogNextCallback() {
                    @Override
                    public void onNext(List<DialogItemVM> itemVMs) {
                        if (inviteIsAvailable) {
                            inviteAll();
                        } else {
                            simplePopupHelper.closeDialogs();
                        }
                    }
                }).showCloseButton().build();
        simplePopupHelper.showUXDialog(getActivity(), dialogManager, true);
    }

    /**
     * Only INVITED goes back to INVITEABLE, and other types stay as they are. A non-null view is
     * always rebound.
     */
    @UiThread
    protected void resetInviteVM(ContactDTO model, ContactInviteFriendButton view) {
        if (model.getActionButton().getType().equals(ContactActionButtonDTO.ButtonType.INVITED)) {
            model.getActionButton().setType(ContactActionButtonDTO.ButtonType.INVITEABLE);
            model.getActionButton().setLabel(getString(R.string.invite_button_invite));
        }
        if (view != null) {
            view.bind(model.getActionButton());
        }
    }

    /**
     * Only INVITEABLE becomes INVITED, so a second call changes nothing.
     */
    @UiThread
    protected void updateInviteVM(ContactDTO model, ContactInviteFriendButton view) {
        if (model.getActionButton().getType().equals(ContactActionButtonDTO.ButtonType.INVITEABLE)) {
            model.getActionButton().setType(ContactActionButtonDTO.ButtonType.INVITED);
            model.getActionButton().setLabel(getString(R.string.invite_button_invited));
        }
        if (view != null) {
            view.bind(model.getActionButton());
        }
    }

    /**
     * Asks for the opposite of the current state: a FOLLOWED row sends false (unfollow) and
     * anything else sends true. For example, a FOLLOWABLE row calls onFollow(id, true), then flips
     * to FOLLOWED. On failure updateFollowVM flips it back, and retry reads the reverted state, so
     * it repeats the same request.
     */
    @Override
    public void followClick(final ContactDTO contactDTO, final ContactItemView contactItemView) {
        if (contactDTO == null || contactController == null) {
            return;
        }
        DeferredManager promiseBuilder = new org.jdeferred.impl.DefaultDeferredManager();
        // The argument is evaluated before the optimistic update below, so it reflects the state
        // before the tap.
        promiseBuilder
                .when(contactController.onFollow(contactDTO.getUserId(), !(contactDTO.getActionButton().getType().equals(ContactActionButtonDTO.ButtonType.FOLLOWED))))
                .done(new DoneCallback<FollowDTO>() {
                    @Override
                    public void onDone(FollowDTO result) {
                        contactItemView.getContactButton().setClickEnable(true);
                    }
                })
                .fail(new FailCallback<RetrofitError>() {
                    @Override
                    public void onFail(RetrofitError error) {
                        updateFollowVM(contactDTO, contactItemView.getContactButton());
                        contactItemView.getContactButton().setClickEnable(true);
                        handleError(error, new SimpleSuccessCallback() {
                            @Override
                            public void success() {
                                followClick(contactDTO, contactItemView);
                            }
                        });
                    }
                });
        // Optimistic update; reverted in the failure callback
        updateFollowVM(contactDTO, contactItemView.getContactButton());
    }

    /**
     * A toggle: FOLLOWED becomes FOLLOWABLE and any other type becomes FOLLOWED. Because it
     * toggles, the same call both applies the tap and reverts it.
     */
    @UiThread
    protected void updateFollowVM(ContactDTO model, ContactInviteFriendButton view) {
        if (model.getActionButton().getType().equals(ContactActionButtonDTO.ButtonType.FOLLOWED)) {
            model.getActionButton().setType(ContactActionButtonDTO.ButtonType.FOLLOWABLE);
            model.getActionButton().setLabel(getString(R.string.invite_button_follow));
        } else {
            model.getActionButton().setType(ContactActionButtonDTO.ButtonType.FOLLOWED);
            model.getActionButton().setLabel(getString(R.string.invite_button_followed));
        }

        if (view != null) {
            view.bind(model.getActionButton());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the profile gate that a successful openFriendProfile left closed.
        friendProfileCanBeOpen = true;
        // The flag is cleared only when a header view exists to reset.
        if (searchIsActive && shareIsActive) {
            if (headerView != null) {
                headerView.resetButton();
                shareIsActive = false;
            }
        }

    }


    /**
     * Removes row 0 only when the adapter reports a header.
     */
    protected void removeHeader() {
        if (adapter != null && adapter.hasHeader()) {
            adapter.remove(0);
            adapter.notifyItemRemoved(0);
        }
    }

    public void setTextHint(String hintText) {
        if (textHint != null) {
            textHint.setText(hintText);
            textHint.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    protected void fadeInContent(View view) {
        AnimationHelper.alphaFadeInAnimation(view);
        shimmerLoader.startLoading();
    }

    /**
     * Same as the other overload, but with no banner handling.
     */
    @UiThread
    protected void initializeContactList(List<ContactDTO> contacts) {
        if (adapter != null && contacts != null && isAdded()) {
            contactsDTO.clearContacts();
            contactsDTO.setContacts(contacts);
            shimmerLoader.stopLoading();
            adapter.clear();
            adapter.addAll(contacts);
            adapter.notifyDataSetChanged();
            setSearchIsAllowed(contacts.size() > 0);
        }
    }

    /**
     * Keeps the field and the controller's search control in step. Without a controller, only the
     * field changes.
     */
    public void setSearchIsAllowed(boolean searchIsAllowed) {
        this.searchIsAllowed = searchIsAllowed;
        if (contactController != null) {
            contactController.setSearchEnabled(searchIsAllowed);
        }
    }

    // Placeholder rows shown while the shimmer loading animation runs
    private List<ContactDTO> getContactsForLoading() {
        // Fifteen placeholder rows. The list is fixed-size and is only read, by adapter.addAll.
        List<ContactDTO> contacts = Arrays.asList(
                new ContactDTO(true),
                new ContactDTO(true),
                new ContactDTO(true),
                new ContactDTO(true),
                new ContactDTO(true),
                new ContactDTO(true),
                new ContactDTO(true),
                new ContactDTO(true),
                new ContactDTO(true),
                new ContactDTO(true),
                new ContactDTO(true),
                new ContactDTO(true),
                new ContactDTO(true),
                new ContactDTO(true),
                new ContactDTO(true)
        );
        return contacts;
    }

    @Override
    public boolean isSearchEnabled() {
        return searchIsAllowed;
    }

    /**
     * Acts only while a search is active with a filter list. A full reset drops the filter and
     * header, restores the banner if initSearch removed one, and shows the full list. A partial
     * reset shows the full list but keeps search state, so onSearch can filter again.
     */
    @Override
    public void resetSearch(boolean fullReset) {
        if (filteredContacts != null && searchIsActive) {
            if (fullReset) {
                filteredContacts.clearContacts();
                filteredContacts = null;
                searchIsActive = false;
                headerContainer.removeAllViews();
                headerView = null;
                headerContainer.setVisibility(View.GONE);
                adapter.clear();
                // The banner comes back only if initSearch removed one and a banner was stored.
                if (restoreProBanner && adapter != null && proBanner != null) {
                    addHeader(proBanner);
                }
                adapter.addAll(contactsDTO.getContacts());
                adapter.notifyDataSetChanged();
            } else {
                headerContainer.setVisibility(View.GONE);
                adapter.clear();
                adapter.addAll(contactsDTO.getContacts());
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Creates an empty filter and a header whose button asks the controller to share with a
     * friend. It removes the banner row so it does not mix with results and remembers to restore
     * it. The header container stays hidden until a search finds nothing.
     */
    @Override
    public void initSearch() {
        filteredContacts = new ContactsDTO();
        searchIsActive = true;
        headerView = ContactHeaderView_.build(getContext());
        headerView.setButtonTitle(getString(R.string.contact_search_button));
        // The font is loaded from assets each time search starts.
        Typeface typeFace = Typeface.createFromAsset(getResources().getAssets(), "fonts/Roboto-Medium.ttf");
        headerView.setTypeFaceForText(typeFace);
        headerView.setSuccessCallback(new SimpleSuccessCallback() {
            @Override
            public void success() {
                if (contactController != null) {
                    shareIsActive = true;
                    contactController.shareWithFriend();
                }
            }
        });
        if (adapter != null && adapter.getItemCount() != 0 && adapter.hasHeader()) {
            removeHeader();
            restoreProBanner = true;
        }
        headerContainer.setVisibility(View.GONE);
        headerContainer.addView(headerView);
    }


    /**
     * Case-insensitive substring match on names over the full list. For example, "an" matches both
     * "Anna" and "Brian", and an empty query matches every name.
     */
    @Override
    public void onSearch(String query) {
        if (filteredContacts != null) {
            filteredContacts.clearContacts();
            for (ContactDTO contact : contactsDTO.getContacts()) {
                if (contact.getName().toLowerCase().contains(query.toLowerCase())) {
                    filteredContacts.getContacts().add(contact);
                }
            }
            // With matches, any no-results header is hidden. Without matches, the list is emptied
            // and the header shows the query.
            if (filteredContacts.getContacts().size() != 0) {
                headerContainer.setVisibility(View.GONE);
                adapter.clear();
                adapter.addAll(filteredContacts.getContacts());
                adapter.notifyDataSetChanged();
            } else {
                adapter.clear();
                adapter.notifyDataSetChanged();
                headerView.setText(StringUtils.parseEmoji(getString(R.string.contact_search_empty_text, query)).toString());

                // Fades in over 400 ms only when the container is hidden, so repeated misses do
                // not restart the animation.
                if (headerContainer.getVisibility() == View.GONE)
                    AnimationHelper.alphaFadeInAnimation(headerContainer, 400);
            }
        }
    }

    /**
     * The gate closes on the first tap, so further taps are ignored until the fetch fails, returns
     * no valid user, or onResume reopens it. Retry calls this method again, which works because
     * the failure path reopened the gate.
     */
    @Override
    public void openFriendProfile(final ContactDTO model) {
        if (contactController != null && friendProfileCanBeOpen) {
            friendProfileCanBeOpen = false;

            DeferredManager promiseBuilder = new org.jdeferred.impl.DefaultDeferredManager();
            promiseBuilder.when(contactController.fetchFriendProfile(model.getUserId()))
                    .done(new DoneCallback<ProfileDTO>() {
                        @Override
                        public void onDone(ProfileDTO result) {
                            if (result != null && result.getUser() != null && result.getUser().isValid()) {
                                // Copies the row's follow state into the user so the profile opens
                                // matching the list.
                                result.getUser().setFollowed(model.getActionButton().getType().equals(ContactActionButtonDTO.ButtonType.FOLLOWED));
                                ProfileFriendActivity_.intent(getXActivity())
                                        .userDTO(result.getUser())
                                        .openFrom(ProfileFriendActivity.OpenFrom.NOTIFICATIONS)
                                        .position(0)
                                        .start();
                            } else {
                                // An invalid or empty profile only reopens the gate and shows no
                                // message.
                                friendProfileCanBeOpen = true;
                            }
                        }
                    }).fail(new FailCallback<RetrofitError>() {
                @Override
                public void onFail(RetrofitError error) {
                    friendProfileCanBeOpen = true;
                    handleError(error, new SimpleSuccessCallback() {
                        @Override
                        public void success() {
                            openFriendProfile(model);
                        }
                    });
                }
            });
        }
    }
}
