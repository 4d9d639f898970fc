/*
 * Builds LinkHelper instances and fills their injected fields: each constructor runs the
 * superclass constructor first and then init_, which takes the application singleton and a
 * WebServerService from the context.
 */
package com.application.xeropan.utils;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.net.WebServerService_;

public final class LinkHelper_
        extends LinkHelper {
    private Context context_;
    private Object rootFragment_;

    private LinkHelper_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    /**
     * Every call builds a new instance on the context it is given, which must be an Activity.
     */
    public static LinkHelper_ getInstance_(Context context) {
        return new LinkHelper_(context);
    }

    /**
     * Runs after LinkHelper's constructor, so these fields are still null inside that constructor.
     */
    private void init_() {
        app = XeropanApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(context_);
    }

    private LinkHelper_(Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }
}
