/*
 * Keeps one lazily created AssignmentUtils subclass instance in a static field. The instance
 * stores the application context rather than the caller's context.
 */
package com.application.xeropan.classroom.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AssignmentUtils_
    extends AssignmentUtils
{

    private Context context_;

    private AssignmentUtils_(Context context_) {
        super();
        this.context_ = context_;
    }

    private Object rootFragment_;

    private AssignmentUtils_(Context context_, Object rootFragment) {
        super();
        this.context_ = context_;
        this.rootFragment_ = rootFragment;
    }

    /**
     * The first call builds the instance with the current OnViewChangedNotifier set to null and
     * restores it afterwards, so this bean does not register with a view being set up. Later calls
     * return the same object and ignore their argument.
     */
    public static AssignmentUtils_ getInstance_(Context context_) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AssignmentUtils_(context_.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static AssignmentUtils_ instance_;

    private void init_() {
    }

}
