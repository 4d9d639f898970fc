/*
 * Creates ShareHelper instances bound to a Context and sets their web service from that context.
 * Each getInstance_ call returns a new instance, and rebind switches an instance to a different
 * context.
 */
package com.application.xeropan.fragments.evaluation;

import android.content.Context;

import com.application.xeropan.net.WebServerService_;

public final class ShareHelper_
    extends ShareHelper
{

    private Context context_;
    private Object rootFragment_;

    private ShareHelper_(Context context) {
        context_ = context;
        init_();
    }

    public static ShareHelper_ getInstance_(Context context) {
        return new ShareHelper_(context);
    }

    /**
     * Replaces the context and resolves webServerService again from the new one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public static ShareHelper_ getInstance_(Context context, Object rootFragment) {
        return new ShareHelper_(context, rootFragment);
    }

    private ShareHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    private void init_() {
        webServerService = WebServerService_.getInstance_(context_);
    }

}
