/*
 * Subclass that gives each instance its own sales flow manager, looked up from the stored context,
 * and routes setMainTitle onto the UI thread.
 */
package com.application.xeropan.shop.helper;

import android.content.Context;

import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.shop.view.ShopProductionsView;
import com.application.xeropan.shop.view.ShopSectionTitleView;

import org.androidannotations.api.UiThreadExecutor;

public final class ShopScreenInvoker_
    extends ShopScreenInvoker
{

    private Context context_;
    private Object rootFragment_;

    private ShopScreenInvoker_(Context context) {
        context_ = context;
        init_();
    }

    public static ShopScreenInvoker_ getInstance_(Context context) {
        return new ShopScreenInvoker_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private ShopScreenInvoker_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ShopScreenInvoker_ getInstance_(Context context, Object rootFragment) {
        return new ShopScreenInvoker_(context, rootFragment);
    }

    private void init_() {
        // Unlike CtaTitleHelper, this field belongs to the instance, so rebind affects only this
        // object.
        salesFlowManager = SalesFlowManager_.getInstance_(context_);
    }

    @Override
    public void setMainTitle(final ShopSectionTitleView mainTitle, final ShopProductionsView viewPagerShopV2, final String[] oldMainTitle, final String[] newMainTitle, final boolean mainTitleInTrialMode, final boolean productIsTrial) {
        // Passes the call to the UI thread executor with zero delay, so the title change runs on
        // the main thread and may happen after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Calling super reaches the base logic and avoids re-entering this override.
                ShopScreenInvoker_.super.setMainTitle(mainTitle, viewPagerShopV2, oldMainTitle, newMainTitle, mainTitleInTrialMode, productIsTrial);
            }

        }, 0L);
    }
}
