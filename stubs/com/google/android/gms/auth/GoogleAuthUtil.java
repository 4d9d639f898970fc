package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

/**
 * Plain stand-in for Play services' GoogleAuthUtil (play-services-auth-base), whose tokens come
 * from the Google Play services app of a device, which is not here; the build leaves the
 * library's copy of this class out. The token it hands over is the signed-in account itself,
 * which the stand-in backend takes as that Google account.
 */
public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, Account account, String scope, Bundle extras)
            throws IOException, GoogleAuthException {
        if (account == null || account.name == null) {
            throw new GoogleAuthException("No Google account was signed in");
        }
        return account.name;
    }
}
