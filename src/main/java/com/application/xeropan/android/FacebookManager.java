package com.application.xeropan.android;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.FacebookException;

import i4.a_2;
import i4.j_2;
import i4.l_2;
import i4.o_2;

import i5.p_2;
import i5.r_2;

import java.util.Arrays;
import java.util.List;

public class FacebookManager {

    private j_2 callbackManager;
    private Activity activity;

    /**
     * Every login started by runQuery requests this list.
     */
    private List<String> permissions = Arrays.asList("public_profile, email, user_friends");

    public FacebookManager(Activity activity){
        this.activity = activity;
        this.callbackManager = j_2.a_2.a();
        a_2.z(null);
    }

    public FacebookManager(Activity activity, a_2 accessToken){
        this.activity = activity;
        this.callbackManager = j_2.a_2.a();
        a_2.z(accessToken);
    }

    public void runQuery(FacebookSessionCallback callback, FacebookErrorCallback errorCallback){
        // If a_2.d() is non-null and y() is false, the callback runs at once and no login is
        // started.
        if(a_2.d() != null && !a_2.d().y()){
            callback.runWithAccessToken(a_2.d());
            return;
        }

        // The listener is registered before j starts the login, so the result is always delivered
        // to it.
        p_2.e().n(callbackManager, new l_2<r_2>() {
            @Override
            public void onSuccess(r_2 loginResult) {
                // The result is stored through a_2.z before it is handed to the callback.
                a_2.z(loginResult.a());
                callback.runWithAccessToken(loginResult.a());
            }

            @Override
            public void onCancel() {
                Log.d("FACEBOOK_LOGIN", "canceled");
                // errorCallback may be null; me() passes null.
                if (errorCallback != null) {
                    errorCallback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("FACEBOOK_LOGIN", error.getMessage());
                if (errorCallback != null) {
                    errorCallback.onError();
                }
            }
        });
        p_2.e().j(activity, permissions);
    }

    /**
     * The hosting activity must forward its results here. Otherwise callbackManager, which holds
     * runQuery's listener, never sees them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        callbackManager.a(requestCode, resultCode, data);
    }

    public void me(final o_2.d_2 callback){
        runQuery(new FacebookSessionCallback(){
            @Override
            public void runWithAccessToken(a_2 accessToken) {
                o_2.z(accessToken, callback).j();
            }
        }, null);
    }

    public interface FacebookErrorCallback {
        void onCancel();
        void onError();
    }
}
