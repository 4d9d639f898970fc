/*
 * Runs Facebook login through the SDK's LoginManager and hands the resulting AccessToken to a
 * FacebookSessionCallback. runQuery reuses the current token when it is present and not expired.
 * Otherwise it registers a callback on this instance's CallbackManager and starts a login with the
 * three read permissions. The login result only arrives if the hosting activity forwards its
 * onActivityResult to this object. me() builds on runQuery to fetch the user's profile with a
 * Graph me request.
 */
package com.application.xeropan.android;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.FacebookException;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

public class FacebookManager {

    private CallbackManager callbackManager;
    private Activity activity;

    private List<String> permissions = Arrays.asList("public_profile", "email", "user_friends");

    /**
     * Clears the SDK's current token, so runQuery takes the login path unless a token is set again
     * before it runs.
     */
    public FacebookManager(Activity activity){
        this.activity = activity;
        this.callbackManager = CallbackManager.Factory.create();
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Makes the given token current, so runQuery can use it directly while it is not expired.
     */
    public FacebookManager(Activity activity, AccessToken accessToken){
        this.activity = activity;
        this.callbackManager = CallbackManager.Factory.create();
        AccessToken.setCurrentAccessToken(accessToken);
    }

    public void runQuery(FacebookSessionCallback callback, FacebookErrorCallback errorCallback){
        // If AccessToken.getCurrentAccessToken() is non-null and isExpired() is false, the callback runs at once and no login is
        // started.
        if(AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired()){
            callback.runWithAccessToken(AccessToken.getCurrentAccessToken());
            return;
        }

        // The callback is registered on the shared LoginManager with this instance's
        // CallbackManager, which is why onActivityResult must reach this object.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The result is stored through AccessToken.setCurrentAccessToken before it is handed to the callback.
                AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
                callback.runWithAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Log.d("FACEBOOK_LOGIN", "canceled");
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
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    /**
     * Must be called from the activity's onActivityResult; without it the login callbacks set in
     * runQuery never fire.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Passes no error callback, so a cancelled or failed login is only logged and the Graph
     * callback is not called.
     */
    public void me(final GraphRequest.GraphJSONObjectCallback callback){
        runQuery(new FacebookSessionCallback(){
            @Override
            public void runWithAccessToken(AccessToken accessToken) {
                GraphRequest.newMeRequest(accessToken, callback).executeAsync();
            }
        }, null);
    }

    public interface FacebookErrorCallback {
        void onCancel();
        void onError();
    }
}
