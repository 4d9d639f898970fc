/*
 * Subclass of LessonSettingsManagerImpl whose getInstance_ factories create a new instance on
 * every call, storing the given context and an optional root fragment object. Each constructor and
 * rebind runs init_, which fills the inherited app field from XeropanApplication_.getInstance().
 * Rebind swaps the context on an existing instance.
 */
package com.application.xeropan.tests;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;

public final class LessonSettingsManagerImpl_
    extends LessonSettingsManagerImpl
{

    private Context context_;
    private Object rootFragment_;

    private LessonSettingsManagerImpl_(Context context) {
        context_ = context;
        init_();
    }

    public static LessonSettingsManagerImpl_ getInstance_(Context context) {
        return new LessonSettingsManagerImpl_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private LessonSettingsManagerImpl_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static LessonSettingsManagerImpl_ getInstance_(Context context, Object rootFragment) {
        return new LessonSettingsManagerImpl_(context, rootFragment);
    }

    private void init_() {
        app = XeropanApplication_.getInstance();
    }

}
