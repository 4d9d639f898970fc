package com.application.xeropan.profile.controller;

import android.content.Context;
import android.util.Log;

import com.squareup.picasso.Picasso;

import com.jakewharton.picasso.OkHttp3Downloader;

public class MyPicasso {
    private static String LOG_TAG = "MyPicasso";

    /**
     * Static, so it is process-wide. Once set, with() returns Picasso.with(context) without building
     * anything.
     */
    private static boolean hasCustomPicassoSingletonInstanceSet = false;
    /**
     * Used to get a new instance of CustomPicasso.
     * <p><b>Note:</b> Use .shutdown() to avoid memory leak.</p>
     *
     * @param context activity context
     * @return new instance of Picasso
     */
    public static Picasso getNewInstance(Context context) {
        // Each call builds a separate instance. The caller owns it and must shut it down.
        Log.w(LOG_TAG, "-> Do not forget to call customPicasso.shutdown() to avoid memory leak");
        return new Picasso.Builder(context)
                .downloader(new OkHttp3Downloader(context))
                .build();
    }

    /**
     * Used to get custom Picasso singleton instance.
     * <p>
     * <b>Info:</b> Use .shutdown() to avoid memory leak.
     * Also once CustomPicasso singleton instance is set and used,
     * a normal Picasso singleton instance cannot be set and used.
     *
     * @param context activity context
     * @return Reference to CustomPicasso
     */
    public static Picasso with(Context context) {

        if (hasCustomPicassoSingletonInstanceSet) {
            return Picasso.with(context);
        } else {
            try {
                // setSingletonInstance(null) acts as a probe. If it throws IllegalStateException, nothing is
                // installed and the result of Picasso.with(context) is returned instead.
                Picasso.setSingletonInstance(null);
            } catch (IllegalStateException e) {
                Log.w(LOG_TAG, "-> Default singleton instance already present so CustomPicasso singleton" +
                        " cannot be set. Use CustomPicasso.getNewInstance() now.");
                return Picasso.with(context);
            }

            Picasso customPicassoSingletonInstance = new Picasso.Builder(context)
                    .downloader(new OkHttp3Downloader(context))
                    .build();

            Picasso.setSingletonInstance(customPicassoSingletonInstance);

            Log.w(LOG_TAG, "-> CustomPicasso singleton set to Picasso singleton." +
                    " In case if you need Picasso singleton in future then use " +
                    "Picasso.Builder()");
            // The flag is set only after setSingletonInstance() has accepted the custom instance.
            hasCustomPicassoSingletonInstanceSet = true;
            return customPicassoSingletonInstance;
        }
    }
}
