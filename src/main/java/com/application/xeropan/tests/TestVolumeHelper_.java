/*
 * Builds TestVolumeHelper instances through private constructors. The helper needs no context, so
 * init_ has nothing to inject and both getInstance_ forms give a plain helper.
 */
package com.application.xeropan.tests;

import android.content.Context;

/**
 * Each getInstance_ call builds a new instance; nothing is injected.
 */
public final class TestVolumeHelper_
    extends TestVolumeHelper
{

    private Context context_;
    private Object rootFragment_;

    private TestVolumeHelper_(Context context) {
        context_ = context;
        init_();
    }

    private TestVolumeHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static TestVolumeHelper_ getInstance_(Context context) {
        return new TestVolumeHelper_(context);
    }

    public static TestVolumeHelper_ getInstance_(Context context, Object rootFragment) {
        return new TestVolumeHelper_(context, rootFragment);
    }

    /**
     * TestVolumeHelper has no injected fields, so this stays empty.
     */
    private void init_() {
    }

    /**
     * Replaces only the stored context. The flag set through setTurnUpVolumeMessageShowed
     * survives, so a helper that has shown the message keeps returning false.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
