package com.application.xeropan.adapters;

import android.content.Context;

public final class GrammarRecyclerAdapter_
    extends GrammarRecyclerAdapter
{

    private Context context_;
    private Object rootFragment_;

    private GrammarRecyclerAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static GrammarRecyclerAdapter_ getInstance_(Context context) {
        return new GrammarRecyclerAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public static GrammarRecyclerAdapter_ getInstance_(Context context, Object rootFragment) {
        return new GrammarRecyclerAdapter_(context, rootFragment);
    }

    private GrammarRecyclerAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    private void init_() {
        context = context_;
    }

}
