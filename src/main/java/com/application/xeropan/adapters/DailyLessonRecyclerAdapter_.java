/*
 * Subclass that only supplies a Context to DailyLessonRecyclerAdapter. Each constructor, and
 * rebind, stores the given context in context_, and init_ then copies it into the inherited
 * context field. The constructors are private, so instances are built through the two getInstance_
 * factories; the second factory also keeps a root fragment reference.
 */
package com.application.xeropan.adapters;

import android.content.Context;

public final class DailyLessonRecyclerAdapter_
        extends DailyLessonRecyclerAdapter
{

    private Context context_;
    private Object rootFragment_;

    private DailyLessonRecyclerAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static DailyLessonRecyclerAdapter_ getInstance_(Context context) {
        return new DailyLessonRecyclerAdapter_(context);
    }

    /**
     * Replaces the context on an existing instance by the same path the constructors use, so the
     * inherited field follows the new value.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public static DailyLessonRecyclerAdapter_ getInstance_(Context context, Object rootFragment) {
        return new DailyLessonRecyclerAdapter_(context, rootFragment);
    }

    private DailyLessonRecyclerAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    private void init_() {
        context = context_;
    }

}
