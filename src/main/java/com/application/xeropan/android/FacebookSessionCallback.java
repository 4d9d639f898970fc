package com.application.xeropan.android;

import i4.a_2;

/**
 * Receives the a_2 value that runQuery resolves, either the existing one or one from a new login.
 */
public interface FacebookSessionCallback {
    void runWithAccessToken(a_2 accessToken);
}
