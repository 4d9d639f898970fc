/*
 * Subclass of SampleLessonSettingsManagerImpl whose getInstance_ factories build a fresh instance
 * on each call, holding the given context and optional root fragment object. Every constructor and
 * rebind call runs init_, which sets the inherited app field from
 * XeropanApplication_.getInstance().
 */
package com.application.xeropan.tests;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;

public final class SampleLessonSettingsManagerImpl_
    extends SampleLessonSettingsManagerImpl
{

    private Context context_;
    private Object rootFragment_;

    private SampleLessonSettingsManagerImpl_(Context context) {
        context_ = context;
        init_();
    }

    public static SampleLessonSettingsManagerImpl_ getInstance_(Context context) {
        return new SampleLessonSettingsManagerImpl_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private SampleLessonSettingsManagerImpl_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static SampleLessonSettingsManagerImpl_ getInstance_(Context context, Object rootFragment) {
        return new SampleLessonSettingsManagerImpl_(context, rootFragment);
    }

    private void init_() {
        app = XeropanApplication_.getInstance();
    }

}
