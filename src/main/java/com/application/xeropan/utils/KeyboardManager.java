/*
 * Dismisses the soft keyboard through the InputMethodManager system service, for a given view or
 * for whatever view the activity has focused, and then drops that view's focus.
 */
package com.application.xeropan.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.androidannotations.annotations.EBean;

/**
 * Hides the soft keyboard.
 */
@EBean(scope = EBean.Scope.Singleton)
public class KeyboardManager {

    public static void hideKeyboard(Activity activity, View view) {
        if (activity == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no view given and nothing focused there is no window token to use, so the call does
        // nothing.
        View target = view != null ? view : activity.getCurrentFocus();
        if (inputMethodManager != null && target != null) {
            inputMethodManager.hideSoftInputFromWindow(target.getWindowToken(), 0);
            target.clearFocus();
        }
    }

    public static void hideKeyboardFromActivity(Activity activity) {
        hideKeyboard(activity, null);
    }
}
