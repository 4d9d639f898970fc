/*
 * Supplies the context that the adapter's @RootContext field expects. Each constructor and rebind
 * store the given context in context_, and init_ then copies it into the inherited context field.
 */
package com.application.xeropan.adapters;

import android.content.Context;

public final class SurveyItemRecyclerAdapter_
    extends SurveyItemRecyclerAdapter
{

    private Context context_;
    private Object rootFragment_;

    private SurveyItemRecyclerAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static SurveyItemRecyclerAdapter_ getInstance_(Context context) {
        return new SurveyItemRecyclerAdapter_(context);
    }

    /**
     * Replaces the context on an existing instance and leaves the items and flags as they were.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public static SurveyItemRecyclerAdapter_ getInstance_(Context context, Object rootFragment) {
        return new SurveyItemRecyclerAdapter_(context, rootFragment);
    }

    private SurveyItemRecyclerAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Must run after context_ is assigned, because it copies that value into the inherited field.
     */
    private void init_() {
        context = context_;
    }

}
