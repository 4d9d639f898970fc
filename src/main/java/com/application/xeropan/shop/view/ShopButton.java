/*
 * Shows one purchasable product as a tappable button and passes taps to a callback the caller
 * supplies. bind stores the callback, product and position, fills the title depending on whether
 * the product is a subscription, then either fades the shimmer in (first bind) or just restarts
 * it. reset returns the button to its loading look and drops the product, so taps are ignored
 * until the next bind. The subclass must look up the child views first, because bind returns at
 * once while buttonRoot is still null.
 */
package com.application.xeropan.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.shop.model.BillingVM;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup
public class ShopButton extends FrameLayout {
    /**
     * Length in milliseconds of the shimmer fade-in, played on the first bind after construction
     * or after each reset.
     */
    private static final int FADE_IN_DURATION = 200;
    /**
     * Receives the button itself, plus the product and list position it was last bound with.
     */
    public interface ShopButtonCallback {
        void onClick(ShopButton shopButton, BillingVM billingVM, int position);
    }

    @ViewById
    protected ConstraintLayout buttonRoot;

    @ViewById
    protected AppCompatTextView buttonTitle;

    @ViewById
    protected TextView simpleMonthTitle;

    @ViewById
    protected AppCompatTextView monthTitle;

    @ViewById
    protected CircularProgressView progressBar;

    @ViewById
    protected ShimmerFrameLayout shimmerLayout;

    private int position;

    /**
     * True until the first bind plays the fade-in. reset sets it back to true, so every reset is
     * followed by one more fade-in.
     */
    private boolean isLoading = true;
    private boolean isSelected;

    private ShopButtonCallback callback;
    /**
     * Null before the first bind and after reset, which turns off clicks through buttonClick.
     */
    private BillingVM billingVM;

    public ShopButton(Context context) {
        super(context);
    }

    public ShopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShopButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @UiThread
    public void bind(ShopButtonCallback callback, final BillingVM billingVM, final int position, boolean isSelected) {
        // Returning here keeps the earlier callback, product and position and leaves the shimmer
        // as it was. buttonRoot stays null until the child views have been looked up.
        if (buttonRoot == null || billingVM == null) {
            return;
        }
        this.callback = callback;
        this.billingVM = billingVM;
        this.position = position;
        if(billingVM.isSubscription()){
            // The title names the months itself ("12 months for €59.99"), so no unit stands beside it.
            simpleMonthTitle.setVisibility(GONE);
            monthTitle.setVisibility(GONE);
            // Example: a period of 12 picks the plural string with "12" and the store price. A
            // period of 1, or any value below 2, picks the singular string.
            if(billingVM.getProductInfoDTO().getMonthPeriod() > 1){
                buttonTitle.setText(getContext().getString(R.string.shop_button_title_plural,
                        String.valueOf(billingVM.getProductInfoDTO().getMonthPeriod()),
                        UiUtils.formatPriceFromPlayStore(billingVM.getSkuDetails(), this.billingVM.getProductInfoDTO())));
            }else{
                buttonTitle.setText(getContext().getString(R.string.shop_button_title,
                        String.valueOf(billingVM.getProductInfoDTO().getMonthPeriod()),
                        UiUtils.formatPriceFromPlayStore(billingVM.getSkuDetails(), this.billingVM.getProductInfoDTO())));
            }
        } else {

            // Non-subscription products show the fixed period label beside a whole-price title.
            // monthTitle is hidden in both branches.
            simpleMonthTitle.setVisibility(VISIBLE);
            monthTitle.setVisibility(GONE);

            buttonTitle.setText(getContext().getString(R.string.shop_lifetime_subscription_button_title, billingVM.getFormattedWholePrice()));

            simpleMonthTitle.setText(getContext().getString(R.string.shop_lifetime_subscription_period_label));
            buttonTitle.requestLayout();
        }
        // On the first bind after construction or reset, the title replaces the spinner, the
        // shimmer fades in, and shimming starts when the fade ends. The flag is cleared at once,
        // so a second bind before the fade ends takes the else branch and starts the shimmer
        // directly.
        if (isLoading) {
            progressBar.setVisibility(GONE);
            buttonTitle.setVisibility(VISIBLE);
            AnimationHelper.alphaFadeInWithBlowAnimation(shimmerLayout, FADE_IN_DURATION, new AnimationHelper.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    startShimming();
                }
            });
            isLoading = false;
        } else {
            startShimming();
        }
    }

    @Click(R.id.buttonRoot)
    protected void buttonClick() {
        // Taps before bind or after reset do nothing, because billingVM is null then.
        if (callback != null && billingVM != null) {
            callback.onClick(this, billingVM, position);
        }
    }

    /**
     * Acts only once the shimmer view has been found. The callback and position stay set, but
     * without billingVM every tap is ignored. monthTitle becomes INVISIBLE here, whereas bind
     * makes it GONE.
     */
    public void reset() {
        if (shimmerLayout != null) {
            isLoading = true;
            billingVM = null;

            buttonTitle.setVisibility(INVISIBLE);
            monthTitle.setVisibility(INVISIBLE);
            progressBar.setVisibility(VISIBLE);
            simpleMonthTitle.setVisibility(GONE);

            stopShimming();
        }
    }

    public void startShimming() {
        if (shimmerLayout != null) {
            shimmerLayout.startShimmer();
        }
    }

    public void stopShimming() {
        if (shimmerLayout != null) {
            shimmerLayout.stopShimmer();
        }
    }
}
