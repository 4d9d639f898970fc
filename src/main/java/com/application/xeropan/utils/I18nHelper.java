package com.application.xeropan.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.core.text.BidiFormatter;

import com.application.xeropan.R;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Texts and links that depend on the app language: the legal pages, and texts wrapped for
 * right-to-left languages.
 */
@EBean(scope = EBean.Scope.Singleton)
public class I18nHelper {

    @RootContext
    protected Context context;

    public String getPPLink() {
        return context.getString(R.string.pp_link);
    }

    public String getTocLink() {
        return context.getString(R.string.toc_link);
    }

    public String getClassroomPPLink() {
        return context.getString(R.string.classroom_privacy_policy_redirect_url);
    }

    public String getClassroomTocLink() {
        return context.getString(R.string.classroom_terms_and_conditions_redirect_url);
    }

    public String getNexusPPLink() {
        return context.getString(R.string.nexus_privacy_policy_redirect_url);
    }

    public String getNexusTocLink() {
        return context.getString(R.string.nexus_terms_and_conditions_redirect_url);
    }

    /**
     * In a right-to-left app language the text is wrapped so that its own direction is kept.
     */
    public String makeTextBidirectional(String text) {
        if (text == null) {
            return null;
        }
        boolean rtl = TextUtils.getLayoutDirectionFromLocale(context.getResources().getConfiguration().locale) == View.LAYOUT_DIRECTION_RTL;
        return BidiFormatter.getInstance(rtl).unicodeWrap(text);
    }
}
