/*
 * Callbacks that report how a native ad request ended: a ready view, an error code, a blocked
 * view, a timeout or a close.
 */
package com.application.xeropan.presentation;

import com.google.android.gms.ads.nativead.NativeAdView;

public interface UxAdListener {
    void onAdLoaded(NativeAdView nativeAdView);

    void onAdFailedToLoad(int errorCode);

    void onAdBlocked();

    void onAdTimeOut();

    void onAdClosed();
}
