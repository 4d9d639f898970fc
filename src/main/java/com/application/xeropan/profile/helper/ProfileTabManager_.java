/*
 * Subclass that supplies ProfileTabManager's session dependency from a Context. Each constructor,
 * and rebind, stores the context and calls init_, which puts SessionManager_.getInstance_ for that
 * context into the inherited sessionManager field. Each getInstance_ call builds a new instance.
 */
package com.application.xeropan.profile.helper;

import android.content.Context;

import com.application.xeropan.dkt.SessionManager_;

public final class ProfileTabManager_ extends ProfileTabManager {
    private Context context_;
    private Object rootFragment_;

    private ProfileTabManager_(Context context) {
        context_ = context;
        init_();
    }

    public static ProfileTabManager_ getInstance_(Context context) {
        return new ProfileTabManager_(context);
    }

    /**
     * Switches to a new context and fetches the session manager again for it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private ProfileTabManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ProfileTabManager_ getInstance_(Context context, Object rootFragment) {
        return new ProfileTabManager_(context, rootFragment);
    }

    private void init_() {
        sessionManager = SessionManager_.getInstance_(context_);
    }
}
