// Stand-in for Google Mobile Ads' AdListener, which Maven does not serve: the callbacks of an ad request.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
