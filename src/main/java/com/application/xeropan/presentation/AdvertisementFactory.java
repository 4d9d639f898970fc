package com.application.xeropan.presentation;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Builds the view a loaded native ad is shown in: an ad root holding the ad's media view, under
 * the ids the evaluation screen and the expression card look the parts up by.
 */
public final class AdvertisementFactory {

    private AdvertisementFactory() {
    }

    /**
     * Returns null without an ad or a context. Both ad types use the same view.
     */
    public static NativeAdView createNativeAdView(NativeAd ad, UxAdManager.Type type, Context context) {
        if (ad == null || context == null) {
            return null;
        }
        NativeAdView adView = new NativeAdView(context);
        ConstraintLayout adRoot = new ConstraintLayout(context);
        adRoot.setId(R.id.adRoot);
        MediaView mediaView = new MediaView(context);
        mediaView.setId(R.id.adMediaView);
        adRoot.addView(mediaView, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.addView(adRoot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return adView;
    }
}
