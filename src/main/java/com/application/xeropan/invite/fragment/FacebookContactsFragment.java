/*
 * Shows the user's Facebook contacts behind a login and permission step. While the settings say
 * Facebook contacts are not yet fetched, init puts a ContactLoginFragment in the header and marks
 * the fragment initialized, so bind stays idle. When the login fragment reports a permitted login,
 * the header fades out, loading starts, the fetched option is sent to the server in the
 * background, and bind is called. The server reply updates the setting and calls bind again on the
 * main thread, where it fetches only if the user has a Facebook id and the setting is true.
 * fetchData then fills the list or shows the empty state.
 */
package com.application.xeropan.invite.fragment;

import android.content.Intent;

import com.application.xeropan.R;
import com.application.xeropan.fragments.ContactLoginFragment;
import com.application.xeropan.fragments.ContactLoginFragment_;
import com.application.xeropan.models.dto.FriendListDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

import org.jdeferred.impl.DefaultDeferredManager;

@EFragment(R.layout.fragment_base_contacts)
public class FacebookContactsFragment extends BaseContactsFragment
{
    /**
     * Login fragment shown in the header; it stays null when contacts were already fetched, and
     * onDispose sets it back to null.
     */
    private ContactLoginFragment facebookLoginFragment;

    @Override
    public void bind()
    {
        // Three guards: already bound, no Facebook id on the user, or the fetched setting still
        // false. In the last case the login flow reaches bind again later through callBindOnUi.
        if (initialized || app.getUser_2().getFacebookId() == null || !app.getSettings().isFacebookContactsFetched())
        {
            return;
        }

        if (needToRefresh)
        {
            startLoading();
            needToRefresh = false;
        }

        fetchData();
        initialized = true;
    }

    @UiThread
    protected void callBindOnUi()
    {
        if (isAdded())
        {
            bind();
        }
    }

    @Override
    protected void fetchData()
    {
        if (contactController == null)
        {
            return;
        }

        new DefaultDeferredManager()
                .when(contactController.getFriendList(FriendListDTO.ListType.FACEBOOK_CONTACTS))
                .done(new DoneCallback<FriendListDTO>() {
                    @Override
                    public void onDone(FriendListDTO dto)
                    {
                        // A null result and an empty list both lead to the empty state.
                        if (dto == null || dto.getList().size() == 0)
                        {
                            bindEmptyList(null);
                        }
                        else
                        {
                            initializeContactList(dto.getList());
                        }
                    }
                })
                .fail(new FailCallback<RetrofitError>() {
                    @Override
                    public void onFail(RetrofitError result)
                    {
                        // The retry given to handleError calls fetchData again when success fires.
                        handleError(result, new SimpleSuccessCallback() {
                            @Override
                            public void success()
                            {
                                fetchData();
                            }
                        });
                    }
                });
    }

    @AfterViews
    protected void init()
    {
        // The header login is shown only while the fetched setting is false; otherwise the list
        // loads through bind.
        if (!app.getSettings().isFacebookContactsFetched())
        {
            ContactLoginFragment.Mode mode = loggedInWithFacebook()
                    ? ContactLoginFragment.Mode.FACEBOOK_WITHOUT_PERMISSION
                    : ContactLoginFragment.Mode.FACEBOOK;
            facebookLoginFragment = ContactLoginFragment_
                    .builder()
                    .mode(mode)
                    .build();
            // place the login fragment into the header container
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(headerContainer.getId(), facebookLoginFragment)
                    .commitAllowingStateLoss();
            if (loggedInWithFacebook())
            {
                facebookLoginFragment.setChangeAccount(Boolean.TRUE);
                facebookLoginFragment.setRestartAfterChangeAccount(false);
            }
            facebookLoginFragment.setAuthenticationCallback(new ContactLoginFragment.AuthenticationCallback() {
                @Override
                public void loggedInWithPermission(String accessToken)
                {
                    AnimationHelper.alphaFadeOutAnimation(headerContainer, new AnimationHelper.OnAnimationEndListener() {
                        @Override
                        public void onAnimationEnd()
                        {
                            headerContainer.removeAllViews();
                            startLoading();
                            // initialized is cleared so the bind below is not blocked by the flag
                            // that init set.
                            initialized = false;
                            // The option is sent in the background, so the bind right after it may
                            // still return early on the old setting; the server reply calls bind
                            // again through callBindOnUi.
                            sendFacebookContactsFetchedUserOption();
                            bind();
                        }
                    });
                }
            });
            // Keeps bind a no-op until the login callback clears the flag.
            initialized = true;
        }
        else
        {
            // Contacts were already fetched, so only the loading state is shown here; the fetch
            // itself starts when bind is called.
            startLoading();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (facebookLoginFragment != null)
        {
            // The activity result is also handed to the login fragment, if there is one, so it can
            // finish its own flow.
            facebookLoginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDispose()
    {
        super.onDispose();
        if(facebookLoginFragment != null)
        {
            // The login fragment is cleared and the reference dropped, so a disposed fragment
            // holds on to no login fragment.
            facebookLoginFragment.clear();
            facebookLoginFragment = null;
        }
    }

    @Background
    protected void sendFacebookContactsFetchedUserOption()
    {
        // The request body nests the flag as {"option": {"facebook_contacts_fetched": "1"}}, with
        // the value as the string "1".
        HashMap<String, String> fetchedOption = new HashMap<>();
        fetchedOption.put("facebook_contacts_fetched", String.valueOf(1));
        HashMap<String, HashMap<String, String>> options = new HashMap<>();
        options.put("option", fetchedOption);
        webServerService.setOption(options, new Callback<OptionsDTO>() {
            @Override
            public void failure(RetrofitError error)
            {
                // The dialog text is the cause's toString, or empty when there is no error or no
                // cause.
                String errorMsg = error != null && error.getCause() != null ? error.getCause().toString() : "";
                getXActivity().handleError(new DialogMessage(errorMsg, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry()
                    {
                        // Retries only while attached, since the error dialog can outlive the
                        // fragment.
                        if (isAdded())
                        {
                            sendFacebookContactsFetchedUserOption();
                        }
                    }
                }));
            }

            @Override
            public void success(OptionsDTO options, Response response)
            {
                // The stored setting follows the server's answer; a reply without the key sets it
                // to false, so bind stays idle.
                if(options.contains("facebook_contacts_fetched"))
                {
                    app.getSettings().setFacebookContactsFetched(options.getValue("facebook_contacts_fetched"));
                }
                else
                {

                    app.getSettings().setFacebookContactsFetched(false);
                }
                // bind is reached through callBindOnUi, which runs it on the main thread and only
                // while the fragment is attached.
                callBindOnUi();
            }
        });
    }

    private boolean loggedInWithFacebook()
    {
        // True only when a user exists and has a Facebook id; a null user gives false instead of
        // an exception.
        return app.getUser_2() != null && app.getUser_2().getFacebookId() != null;
    }
}
