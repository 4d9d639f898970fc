/*
 * A concrete subclass of ErrorDialogHelper that keeps the context it was built with, plus a root
 * fragment when one is given. Its factory methods build a new instance on each call, and rebind
 * swaps in another context.
 */
package com.application.xeropan.utils;

import android.content.Context;

public final class ErrorDialogHelper_
    extends ErrorDialogHelper
{

    private Context context_;
    private Object rootFragment_;

    private ErrorDialogHelper_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call creates a new helper, so every screen tracks its own error dialog.
     */
    public static ErrorDialogHelper_ getInstance_(Context context) {
        return new ErrorDialogHelper_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private ErrorDialogHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Like the one-argument factory, but it also keeps the fragment. A later rebind replaces only
     * the context and leaves rootFragment_ as it is.
     */
    public static ErrorDialogHelper_ getInstance_(Context context, Object rootFragment) {
        return new ErrorDialogHelper_(context, rootFragment);
    }

    /**
     * The body is empty, so construction and rebind do nothing beyond storing the context.
     */
    private void init_() {
    }

}
