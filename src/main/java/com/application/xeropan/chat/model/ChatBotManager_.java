/*
 * Supplies the single ChatBotManager instance, created on first request with the application
 * context rather than the context passed in.
 */
package com.application.xeropan.chat.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatBotManager_
    extends ChatBotManager
{

    private Context context_;
    private Object rootFragment_;
    private static ChatBotManager_ instance_;

    private ChatBotManager_(Context context) {
        context_ = context;
    }

    private ChatBotManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ChatBotManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The global view notifier is cleared during construction, so nothing built here
            // registers for view changes; it is restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ChatBotManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
