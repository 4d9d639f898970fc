/*
 * A subclass of GoogleApiManager that stores its construction context, plus a root fragment from
 * the two-argument factory. rebind replaces only the context. init_ adds nothing, so neither the
 * factories nor rebind touch the base class's lazily built clients.
 */
package com.application.xeropan.utils;

import android.content.Context;

public final class GoogleApiManager_
    extends GoogleApiManager
{

    private Context context_;
    private Object rootFragment_;

    private GoogleApiManager_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call creates a new manager, so every screen holds its own clients.
     */
    public static GoogleApiManager_ getInstance_(Context context) {
        return new GoogleApiManager_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private GoogleApiManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Same as the one-argument factory, except the fragment is also kept in rootFragment_.
     */
    public static GoogleApiManager_ getInstance_(Context context, Object rootFragment) {
        return new GoogleApiManager_(context, rootFragment);
    }

    private void init_() {
    }

}
