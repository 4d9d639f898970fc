/*
 * Loads one native ad for one of two ad slots and reports the outcome to a UxAdListener.
 * fetchAdvertisement picks the unit ID from the Type, starts the load and arms a ten-second
 * timeout. When an ad arrives, the previously held ad is destroyed and the timeout is cancelled.
 * AdvertisementFactory then builds the view, and the view's visibility decides between reporting
 * loaded and reporting blocked. destroy() clears the context, drops the pending timeout and
 * releases the held ad, and an ad that arrives after that is destroyed at once.
 */
package com.application.xeropan.presentation;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.application.xeropan.R;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.NativeAd;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class UxAdManager {

    private static final int TIME_OUT = 10000; //10 seconds

    private Context context;

    private NativeAd nativeAd;

    private Handler timeOutHandler;

    private Runnable timeOutRunnable;

    private Type type;

    public UxAdManager(Context context, Type type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Removes any timeout still pending from an earlier fetch before posting a new one, so only
     * the latest request can fire onAdTimeOut.
     */
    private void startLookingForTimeOut(UxAdListener listener) {
        if(timeOutHandler != null && timeOutRunnable != null) {
            timeOutHandler.removeCallbacks(timeOutRunnable);
        }
        timeOutHandler = new Handler();
        timeOutRunnable = () -> {
            if(listener != null) {
                listener.onAdTimeOut();
            }
        };
        timeOutHandler.postDelayed(timeOutRunnable, TIME_OUT);
    }

    public void destroy() {
        context = null;
        if(timeOutHandler != null && timeOutRunnable != null) {
            timeOutHandler.removeCallbacks(timeOutRunnable);
            timeOutRunnable = null;
            timeOutHandler = null;
        }
        if(nativeAd != null)
            nativeAd.destroy();
    }

    public void fetchAdvertisement(UxAdListener adListener) {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        String unitId;
        // Any Type other than EVALUATION_AD, which here means EXPRESSION_CARD_AD, uses the
        // expression card unit ID.
        if(type.equals(Type.EVALUATION_AD)) {
            unitId = context.getResources().getString(R.string.EVALUATION_AD_UNIT_ID);
        } else {
            unitId = context.getResources().getString(R.string.EXPRESSION_CARD_AD_UNIT_ID);
        }

        AdRequest adRequest = adRequestBuilder.build();

        AdLoader.Builder builder = new AdLoader.Builder(context, unitId);

        AdLoader adLoader = builder.forNativeAd(ad -> {
            Log.d("NATIVE_AD-->", "Has been downloaded");
            // A null context means destroy() has already run, so the late ad is released instead
            // of being kept.
            if (context == null) {
                ad.destroy();
                return;
            }
            // Any previously held ad gets destroy() before it is replaced, so only the newest ad is
            // kept.
            if (nativeAd != null)
                nativeAd.destroy();

            nativeAd = ad;

            // Cancelling here stops onAdTimeOut from firing after a successful load.
            if(timeOutHandler != null) {
                timeOutHandler.removeCallbacks(timeOutRunnable);
            }

            NativeAdView adView = AdvertisementFactory.createNativeAdView(ad, type, context);


            if (adListener != null) {
                if(adView != null) {
                    // A view that the factory returned but left not visible is reported as
                    // blocked. A null view counts as a failure with code 0.
                    if(adView.getVisibility() == View.VISIBLE) {
                        adListener.onAdLoaded(adView);
                    } else {
                        adListener.onAdBlocked();
                    }
                } else {
                    adListener.onAdFailedToLoad(0);
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if(adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if(adListener != null) {
                    adListener.onAdFailedToLoad(loadAdError.getCode());
                }
            }
        }).build();

        // Load the Native ad.
        adLoader.loadAd(adRequest);
        startLookingForTimeOut(adListener);
    }

    public enum Type {
        EVALUATION_AD,
        EXPRESSION_CARD_AD
    }
}
