/*
 * Creates a new CatalogueSearchHelper on every request and fills its web service from the given
 * context. The catalogue request is moved onto a background executor so the caller's thread is not
 * blocked.
 */
package com.application.xeropan.utils;

import android.content.Context;

import com.application.xeropan.net.WebServerService_;

import org.androidannotations.api.BackgroundExecutor;

public final class CatalogueSearchHelper_ extends CatalogueSearchHelper {
    private Context context_;
    private Object rootFragment_;

    private CatalogueSearchHelper_(Context context) {
        context_ = context;
        init_();
    }

    public static CatalogueSearchHelper_ getInstance_(Context context) {
        return new CatalogueSearchHelper_(context);
    }

    /**
     * Swaps the context and resolves the web service again from it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public static CatalogueSearchHelper_ getInstance_(Context context, Object rootFragment) {
        return new CatalogueSearchHelper_(context, rootFragment);
    }

    private CatalogueSearchHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    private void init_() {
        webServerService = WebServerService_.getInstance_(context_);
    }

    protected void searchInCatalogueLessons() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {
            public void execute() {
                try {
                    // Any throwable from the request goes to the default uncaught-exception
                    // handler rather than being lost on the executor thread.
                    CatalogueSearchHelper_.super.searchInCatalogueLessons();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
