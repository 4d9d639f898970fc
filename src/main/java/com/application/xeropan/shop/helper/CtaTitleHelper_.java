/*
 * Subclass that supplies the sales flow manager from a context. Each constructor and rebind call
 * init_, which looks up the manager for the stored context and writes it into the static field
 * that all CtaTitleHelper instances share.
 */
package com.application.xeropan.shop.helper;

import android.content.Context;

import com.application.xeropan.shop.logic.SalesFlowManager_;

public final class CtaTitleHelper_
    extends CtaTitleHelper
{

    private Context context_;
    private Object rootFragment_;

    private CtaTitleHelper_(Context context) {
        context_ = context;
        init_();
    }

    public static CtaTitleHelper_ getInstance_(Context context) {
        return new CtaTitleHelper_(context);
    }

    /**
     * Swaps the context and reassigns the shared manager for it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private CtaTitleHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static CtaTitleHelper_ getInstance_(Context context, Object rootFragment) {
        return new CtaTitleHelper_(context, rootFragment);
    }

    private void init_() {
        salesFlowManager = SalesFlowManager_.getInstance_(context_);
    }

}
