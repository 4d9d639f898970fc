/*
 * Shows the user's Google contacts in a tab, with a login header while the settings flag
 * google_contacts_fetched is unset. init checks that flag: when it is unset, init embeds a
 * ContactLoginFragment in headerContainer; when it is set, init starts the loading view. After a
 * login that grants permission, the fragment shows the empty list and sends the option in the
 * background. The server's answer sets the flag and calls bind, which fetches the list through
 * contactController. initialized guards bind, and rightAfterLogIn keeps it false until a non-empty
 * list arrives. Fetch and option failures both go to error handlers that offer a retry.
 */
package com.application.xeropan.invite.fragment;

import android.content.Intent;
import android.view.View;

import com.application.xeropan.R;
import com.application.xeropan.fragments.ContactLoginFragment;
import com.application.xeropan.fragments.ContactLoginFragment_;
import com.application.xeropan.models.dto.FriendListDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.GoogleContactsManager;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

import org.jdeferred.impl.DefaultDeferredManager;

@EFragment(R.layout.fragment_base_contacts)
public class GoogleContactsFragment extends BaseContactsFragment {

    @Bean
    protected GoogleContactsManager contactsManager;
    /**
     * Set only when init found the flag unset; elsewhere it is null-checked before use.
     */
    private ContactLoginFragment googleLoginFragment;

    /**
     * True from a permission login until a non-empty list arrives or a needToRefresh bind clears
     * it; while it is true, bind leaves initialized false so that later binds fetch again.
     */
    private boolean rightAfterLogIn;
    private String emptyHint;

    @Override
    public void bind() {
        if (!initialized) {
            // Both a Google id and the fetched flag are required; otherwise bind does nothing and
            // initialized keeps its value.
            if (app.getUser_2().getGooglePlusId() != null && app.getSettings().isGoogleContactsFetched()) {
                if (needToRefresh) {
                    startLoading();
                    needToRefresh = false;
                    rightAfterLogIn = false;
                }

                fetchData();
                // Trace: right after login rightAfterLogIn is true, so this bind fetches but does
                // not mark the fragment initialized; if the list comes back empty, the next bind
                // fetches again.
                if (!rightAfterLogIn) {
                    initialized = true;
                }
            }
        }
    }

    @Override
    protected void fetchData() {
        // With no contactController nothing is fetched and no callback fires.
        if (contactController != null) {
            new DefaultDeferredManager().when(contactController.getFriendList(FriendListDTO.ListType.GOOGLE_CONTACTS))
                    .done(new DoneCallback<FriendListDTO>() {
                        @Override
                        public void onDone(FriendListDTO result) {
                            // A null result or an empty list both lead to the empty-list view with
                            // emptyHint.
                            if (result != null && result.getList().size() != 0) {
                                if (rightAfterLogIn) {
                                    textHint.setVisibility(View.GONE);
                                    initialized = true;
                                    rightAfterLogIn = false;
                                }

                                initializeContactList(result.getList());
                            } else {
                                bindEmptyList(emptyHint);
                            }
                        }
                    })
                    .fail(new FailCallback<RetrofitError>() {
                        @Override
                        public void onFail(RetrofitError err) {

                            // The success callback reruns the whole fetch, so each retry makes a
                            // new request.
                            handleError(err, new SimpleSuccessCallback() {
                                @Override
                                public void success() {
                                    fetchData();
                                }
                            });
                        }
                    });
        }
    }

    @AfterViews
    protected void init() {
        if (!app.getSettings().isGoogleContactsFetched()) {

            // A user who already has a Google id gets GOOGLE_WITHOUT_PERMISSION mode; any other
            // user gets GOOGLE mode.
            ContactLoginFragment.Mode mode = loggedInWithGoogle() ? ContactLoginFragment.Mode.GOOGLE_WITHOUT_PERMISSION : ContactLoginFragment.Mode.GOOGLE;
            googleLoginFragment = ContactLoginFragment_.builder().mode(mode).build();
            getChildFragmentManager().beginTransaction()
                    .replace(headerContainer.getId(), googleLoginFragment)
                    .commitAllowingStateLoss();

            googleLoginFragment.setAuthenticationCallback(new ContactLoginFragment.AuthenticationCallback() {
                @Override
                public void loggedInWithPermission(String googlePlusToken) {

                    headerContainer.removeAllViews();

                    rightAfterLogIn = true;
                    // Cleared so the bind() on the option's answer fetches again.
                    initialized = false;

                    emptyHint = googlePlusToken;
                    bindEmptyList(emptyHint);
                    sendGoogleContactsFetchedUserOption();
                }
            });

            // Marked initialized so that bind does nothing until the login callback clears the
            // flag.
            initialized = true;
        } else {
            // Flag already set: only the loading view is started here, and the list comes from a
            // later bind.
            startLoading();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (googleLoginFragment != null) {
            // Activity results also go to the login child, if there is one.
            googleLoginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDispose() {
        super.onDispose();

        if (googleLoginFragment != null) {
            // The child is cleared and the reference dropped, so a later onActivityResult skips
            // it.
            googleLoginFragment.clear();
            googleLoginFragment = null;
        }
    }

    @Background
    protected void sendGoogleContactsFetchedUserOption() {
        HashMap<String, String> option = new HashMap<>();
        // The option is sent with the string "1".
        option.put("google_contacts_fetched", String.valueOf(1));
        HashMap<String, HashMap<String, String>> optionMap = new HashMap<>();
        optionMap.put("option", option);

        webServerService.setOption(optionMap, new Callback<OptionsDTO>() {
            @Override
            public void success(OptionsDTO result, Response response) {
                // If the answer lacks the key, the flag becomes false, and the following bind
                // fetches nothing.
                if (result.contains("google_contacts_fetched")) {
                    app.getSettings().setGoogleContactsFetched(result.getValue("google_contacts_fetched"));
                } else {
                    app.getSettings().setGoogleContactsFetched(false);
                }
                // With the flag set the list loads, as the Facebook tab's does.
                if (isAdded()) {
                    bind();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The dialog text is the cause's toString, or empty when there is no error or no
                // cause.
                String description = (error != null && error.getCause() != null) ? error.getCause().toString() : "";
                getXActivity().handleError(new DialogMessage(description, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter(){

                    @Override
                    public void onRetry() {
                        // A retry is sent only while the fragment is still added.
                        if (isAdded()) {
                            sendGoogleContactsFetchedUserOption();
                        }
                    }
                }));
            }
        });
    }
    private boolean loggedInWithGoogle() {
        return app.getUser_2().getGooglePlusId() != null;
    }
}
