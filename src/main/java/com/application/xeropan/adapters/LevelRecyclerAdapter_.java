/*
 * Creates LevelRecyclerAdapter through static factories and fills its context field from the
 * supplied Context, which onChange needs for resources when scaling icons.
 */
package com.application.xeropan.adapters;

import android.content.Context;

public final class LevelRecyclerAdapter_
        extends LevelRecyclerAdapter {

    private Context context_;
    private Object rootFragment_;

    private LevelRecyclerAdapter_(Context context) {
        super();
        context_ = context;
        init_();
    }

    public static LevelRecyclerAdapter_ getInstance_(Context context) {
        return new LevelRecyclerAdapter_(context);
    }

    /**
     * A new Context here changes the resources that later onChange calls scale icons from;
     * rootFragment_ stays.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public static LevelRecyclerAdapter_ getInstance_(Context context, Object rootFragment) {
        return new LevelRecyclerAdapter_(context, rootFragment);
    }

    private LevelRecyclerAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    private void init_() {
        context = context_;
    }

}
