/*
 * Extends the chatbot group provider with a lazily created single instance, held in a static field
 * and built on the application context.
 */
package com.application.xeropan.modules;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatBotGroupDataProvider_
        extends ChatBotGroupDataProvider
{

    private Context context_;
    private Object rootFragment_;

    private ChatBotGroupDataProvider_(Context context) {
        context_ = context;
    }

    @SuppressWarnings("unused")
    private ChatBotGroupDataProvider_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Only the first call builds the instance, so contexts passed later are ignored. The
     * view-change notifier is set to null during construction and put back afterwards.
     */
    public static ChatBotGroupDataProvider_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ChatBotGroupDataProvider_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static ChatBotGroupDataProvider_ instance_;

    private void init_() {
    }

}
