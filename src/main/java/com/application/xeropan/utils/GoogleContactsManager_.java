/*
 * A subclass of GoogleContactsManager that fills in its webServerService field. Each constructor
 * and rebind runs init_, which takes the WebServerService_ instance for the current context.
 */
package com.application.xeropan.utils;

import android.content.Context;

import com.application.xeropan.net.WebServerService_;

public final class GoogleContactsManager_
    extends GoogleContactsManager
{

    private Context context_;
    private Object rootFragment_;

    private GoogleContactsManager_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call builds a new manager with its own service reference.
     */
    public static GoogleContactsManager_ getInstance_(Context context) {
        return new GoogleContactsManager_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private GoogleContactsManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GoogleContactsManager_ getInstance_(Context context, Object rootFragment) {
        return new GoogleContactsManager_(context, rootFragment);
    }

    private void init_() {
        // This must have run before notifyServerAboutPermissionAdded, which calls this service.
        // rebind runs it again, so the service is looked up for the new context.
        this.webServerService = WebServerService_.getInstance_(context_);
    }

}
