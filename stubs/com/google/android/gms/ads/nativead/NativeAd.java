// Stand-in for Google Mobile Ads' NativeAd, which Maven does not serve (the AdLoader stand-in never delivers one).
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
