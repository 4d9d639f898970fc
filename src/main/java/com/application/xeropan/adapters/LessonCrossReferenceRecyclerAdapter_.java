/*
 * Creates LessonCrossReferenceRecyclerAdapter through two static factories and copies the supplied
 * Context into the parent's context field, so the parent can use it once construction is done.
 */
package com.application.xeropan.adapters;

import android.content.Context;

public final class LessonCrossReferenceRecyclerAdapter_
        extends LessonCrossReferenceRecyclerAdapter {

    private Context context_;
    private Object rootFragment_;

    private LessonCrossReferenceRecyclerAdapter_(Context context) {
        super();
        context_ = context;
        init_();
    }

    public static LessonCrossReferenceRecyclerAdapter_ getInstance_(Context context) {
        return new LessonCrossReferenceRecyclerAdapter_(context);
    }

    /**
     * Swaps in a new Context after creation; rootFragment_ is left as it was.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public static LessonCrossReferenceRecyclerAdapter_ getInstance_(Context context, Object rootFragment) {
        return new LessonCrossReferenceRecyclerAdapter_(context, rootFragment);
    }

    private LessonCrossReferenceRecyclerAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Both constructors and rebind go through here, so the parent's context field always equals
     * context_.
     */
    private void init_() {
        context = context_;
    }

}
