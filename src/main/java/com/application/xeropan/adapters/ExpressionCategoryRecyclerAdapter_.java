/*
 * Subclass that only hands a Context to ExpressionCategoryRecyclerAdapter. The private
 * constructors and rebind store it in context_, and init_ copies that into the inherited context
 * field. Instances are made through the getInstance_ factories; the two-argument factory also
 * keeps the given root fragment.
 */
package com.application.xeropan.adapters;

import android.content.Context;

public final class ExpressionCategoryRecyclerAdapter_
    extends ExpressionCategoryRecyclerAdapter
{

    private Context context_;
    private Object rootFragment_;

    private ExpressionCategoryRecyclerAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ExpressionCategoryRecyclerAdapter_ getInstance_(Context context) {
        return new ExpressionCategoryRecyclerAdapter_(context);
    }

    /**
     * Re-points an existing adapter at a new context through init_, the same way construction
     * does.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public static ExpressionCategoryRecyclerAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ExpressionCategoryRecyclerAdapter_(context, rootFragment);
    }

    private ExpressionCategoryRecyclerAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    private void init_() {
        context = context_;
    }

}
