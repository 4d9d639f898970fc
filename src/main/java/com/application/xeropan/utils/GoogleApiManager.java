package com.application.xeropan.utils;

import androidx.fragment.app.FragmentActivity;

import com.application.xeropan.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import org.androidannotations.annotations.EBean;

/**
 * Builds the Google sign-in clients of a screen: one for login, one that also asks for the
 * contacts (with a server auth code), and lets them go when the screen is done.
 */
@EBean
public class GoogleApiManager {

    private static final int LOGIN_CLIENT_ID = 0;
    private static final int CONTACTS_CLIENT_ID = 1;
    private static final String CONTACTS_SCOPE = "https://www.googleapis.com/auth/contacts.readonly";

    private FragmentActivity activity;
    private GoogleApiClient apiClient;
    private GoogleApiClient contactsApiClient;

    public GoogleApiClient getApiClient(FragmentActivity activity, GoogleApiClient.OnConnectionFailedListener listener) {
        if (apiClient == null) {
            this.activity = activity;
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            apiClient = new GoogleApiClient.Builder(activity)
                    .enableAutoManage(activity, LOGIN_CLIENT_ID, listener)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                    .build();
        }
        return apiClient;
    }

    public GoogleApiClient getApiClientForGoogleContacts(FragmentActivity activity, GoogleApiClient.OnConnectionFailedListener listener) {
        if (contactsApiClient == null) {
            this.activity = activity;
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestScopes(new Scope(CONTACTS_SCOPE))
                    .requestServerAuthCode(activity.getString(R.string.google_server_client_id))
                    .build();
            contactsApiClient = new GoogleApiClient.Builder(activity)
                    .enableAutoManage(activity, CONTACTS_CLIENT_ID, listener)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                    .build();
        }
        return contactsApiClient;
    }

    public void dispose() {
        release(apiClient);
        release(contactsApiClient);
        apiClient = null;
        contactsApiClient = null;
        activity = null;
    }

    private void release(GoogleApiClient client) {
        if (client != null) {
            if (activity != null) {
                client.stopAutoManage(activity);
            }
            client.disconnect();
        }
    }
}
