/*
 * Concrete singleton used at runtime. getInstance_ lazily creates one instance bound to the
 * application context, wires its dependencies and then runs initTooltipManager. setOption is
 * overridden so the parent's request runs on a background executor.
 */
package com.application.xeropan.modules.tooltip;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.UserActionManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.Callback;

public final class TooltipManager_
        extends TooltipManager {

    private Context context_;
    private Object rootFragment_;

    private static TooltipManager_ instance_;

    private TooltipManager_(Context context) {
        context_ = context;
    }

    public static TooltipManager_ getInstance_(Context context) {
        // Later calls return the first instance whatever context they pass, because only the
        // application context is stored.
        if (instance_ == null) {
            // The current view-change notifier is swapped out during construction and put back
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new TooltipManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        app = XeropanApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(context_);
        resourceManager = ResourceManager_.getInstance_(context_);
        userActionManager = UserActionManager_.getInstance_(context_);
        // Runs last, after every dependency field is set, because the parent's map is created
        // here.
        initTooltipManager();
    }

    private TooltipManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    @Override
    protected void setOption(final String optionName, final String value, final Callback<OptionsDTO> callback) {
        // Runs the parent's setOption off the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    TooltipManager_.super.setOption(optionName, value, callback);
                } catch (Throwable e) {
                    // Anything thrown is passed to the default uncaught exception handler instead
                    // of staying inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
