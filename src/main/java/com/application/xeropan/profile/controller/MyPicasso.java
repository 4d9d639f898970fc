package com.application.xeropan.profile.controller;

import android.content.Context;
import android.util.Log;

import com.squareup.picasso.q_2;

import zc.a_2;

public class MyPicasso {
    private static String LOG_TAG = "MyPicasso";

    /**
     * Static, so it is process-wide. Once set, with() returns q(context) without building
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
    public static q_2 getNewInstance(Context context) {
        // Each call builds a separate instance. The caller owns it and must shut it down.
        Log.w(LOG_TAG, "-> Do not forget to call customPicasso.shutdown() to avoid memory leak");
        return new q_2.b_2(context)
                .b(new a_2(context))
                .a();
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
    public static q_2 with(Context context) {

        if (hasCustomPicassoSingletonInstanceSet) {
            return q_2.q(context);
        } else {
            try {
                // n(null) acts as a probe. If it throws IllegalStateException, nothing is
                // installed and the result of q(context) is returned instead.
                q_2.n(null);
            } catch (IllegalStateException e) {
                Log.w(LOG_TAG, "-> Default singleton instance already present so CustomPicasso singleton" +
                        " cannot be set. Use CustomPicasso.getNewInstance() now.");
                return q_2.q(context);
            }

            q_2 customPicassoSingletonInstance = new q_2.b_2(context)
                    .b(new a_2(context))
                    .a();

            q_2.n(customPicassoSingletonInstance);

            Log.w(LOG_TAG, "-> CustomPicasso singleton set to Picasso singleton." +
                    " In case if you need Picasso singleton in future then use " +
                    "Picasso.Builder()");
            // The flag is set only after n() has accepted the custom instance.
            hasCustomPicassoSingletonInstanceSet = true;
            return customPicassoSingletonInstance;
        }
    }
}
