/*
 * Builds a TestMotivationController through its private constructors and hands its Context to the
 * inherited context field. handleAnswer falls back to that field when no help container is given.
 */
package com.application.xeropan.tests;

import android.content.Context;

/**
 * Each getInstance_ call builds a new instance; the root context is the one it was built with.
 */
public final class TestMotivationController_
    extends TestMotivationController
{

    private Context context_;
    private Object rootFragment_;

    private TestMotivationController_(Context context) {
        context_ = context;
        init_();
    }

    private TestMotivationController_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static TestMotivationController_ getInstance_(Context context) {
        return new TestMotivationController_(context);
    }

    public static TestMotivationController_ getInstance_(Context context, Object rootFragment) {
        return new TestMotivationController_(context, rootFragment);
    }

    private void init_() {
        // Copies the stored Context into the inherited field that handleAnswer and randomText rely
        // on when there is no container.
        context = context_;
    }

    /**
     * Swaps only the context. The right-answer streak and the settings set on the instance stay as
     * they were.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
