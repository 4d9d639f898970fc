package com.application.xeropan.android;

import com.facebook.AccessToken;

/**
 * Receives the AccessToken value that runQuery resolves, either the existing one or one from a new login.
 */
public interface FacebookSessionCallback {
    void runWithAccessToken(AccessToken accessToken);
}
