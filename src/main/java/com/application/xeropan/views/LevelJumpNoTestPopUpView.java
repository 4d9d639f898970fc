/*
 * Builds a popup that points the user to the shop instead of a level test. It has a main
 * call-to-action button that fires ShowShopEvent, an underlined link that fires
 * ShowMoreAboutPROScreenEvent, a fine-print label and an optional discount badge. init runs once
 * the views are bound. setCtaTitle may arrive before or after init, so the title is stored, and
 * the initialized flag decides whether the button is updated directly. A non-null best-deal
 * billing model replaces the placeholder fine print with real price text. When a best-deal product
 * exists and is not a lifetime product, the badge is shown, and tapping its underlined text opens
 * a price dialog.
 */
package com.application.xeropan.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.ShowMoreAboutPROScreenEvent;
import com.application.xeropan.core.event.ShowShopEvent;
import com.application.xeropan.shop.PriceCommunicationManager;
import com.application.xeropan.shop.helper.FinePrintHelper;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.shop.model.BillingVM;
import com.application.xeropan.utils.SimplePopupHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import org.jdeferred.impl.DefaultDeferredManager;

@EViewGroup(R.layout.view_level_jump_no_test)
public class LevelJumpNoTestPopUpView extends RelativeLayout {

    private static final int FADE_IN_TIME = 200;

    @ViewById(R.id.root)
    RelativeLayout root;
    @ViewById(R.id.cancelButtonTitle)
    TextView cancelButtonTitle;
    @ViewById(R.id.moreInfoButton)
    UxMainButtonView moreInfoButton;
    @ViewById(R.id.buttonInfoLabelContainer)
    LinearLayout buttonInfoLabelContainer;
    @ViewById(R.id.buttonInfoLabelText)
    TextView buttonInfoLabelText;
    @ViewById(R.id.discountContainer)
    FrameLayout discountContainer;
    @ViewById(R.id.discountLabel)
    TextView discountLabel;
    @ViewById(R.id.discountCommunicationText)
    TextView discountCommunicationText;

    /**
     * Set to true only at the end of init. setCtaTitle reads it so finishButtonLoading is called
     * only after init has put the button into its title or loading state.
     */
    private boolean initialized;

    /**
     * Holds a title that arrived before init, so init can show it at once instead of the loading
     * state.
     */
    private String ctaTitle;

    @Bean
    SalesFlowManager salesFlowManager;

    @Bean
    protected PriceCommunicationManager priceCommunicationManager;


    public LevelJumpNoTestPopUpView(Context context) {
        super(context);
    }

    public LevelJumpNoTestPopUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelJumpNoTestPopUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Underlines the whole text with one span from index 0 to its length, then makes the label
     * post ShowMoreAboutPROScreenEvent when tapped.
     */
    private void adjustClickableText() {
        SpannableString spanString = new SpannableString(getResources().getString(R.string.find_out_more_about_pro_button));
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        cancelButtonTitle.setText(spanString);
        cancelButtonTitle.setOnClickListener(v-> ServiceBus.triggerEvent(new ShowMoreAboutPROScreenEvent()));
    }

    /**
     * Shows the discount text and underlines it, then sets a tap handler that builds and shows a
     * price dialog. The view's context must be an XActivity, because the handler casts it both to
     * Activity and to XActivity to reach the shop fragment's subscription component.
     */
    private void initPriceCommunication(BillingVM billingVM) {
        if (discountCommunicationText != null) {

            discountCommunicationText.setVisibility(VISIBLE);

            int paintFlags = discountCommunicationText.getPaintFlags();
            // ORing in the underline flag keeps every paint flag already on the text.
            discountCommunicationText.setPaintFlags(paintFlags | Paint.UNDERLINE_TEXT_FLAG);
            discountCommunicationText.setOnClickListener(view -> {
                if (discountCommunicationText != null) {
                    SimplePopupHelper popupHelper = new SimplePopupHelper();
                    // getDialog returns a promise, and the dialog is shown only when it resolves.
                    // The callback passed to getDialog closes the dialogs held by this same
                    // popupHelper.
                    new DefaultDeferredManager()
                            .when(priceCommunicationManager.getDialog((Activity) getContext(), ((XActivity)getContext()).getShopFragment().getBaseSubscriptionComponent(), billingVM,
                                    factors -> popupHelper.closeDialogs()))
                                .done(uxDialogManager -> popupHelper.showUXDialog(getContext(), uxDialogManager, true));
                }
            });
        }
    }


    @AfterViews
    void init() {

        // Tapping the main button always opens the shop, whatever title it shows.
        moreInfoButton.bind(v -> ServiceBus.triggerEvent(new ShowShopEvent()));
        // If setCtaTitle ran before the views were bound, its stored title is used. Otherwise the
        // button stays in its loading state until setCtaTitle supplies a title.
        if (ctaTitle != null) {
            moreInfoButton.setTitle(ctaTitle);
        } else {
            moreInfoButton.setForLoading();
        }

        // Placeholder fine print: the trial wording is used when the shop screen is bound in trial
        // mode, the after-trial wording otherwise. A lifetime product overrides both.
        String buttonInfoLabel = salesFlowManager.bindShopScreenInTrialMode() ? getResources().getString(R.string.trial_fine_print_loading)
                : getResources().getString(R.string.after_trial_fine_print_loading);
        String fineText = salesFlowManager.isLifetimeProduct() ? getContext().getString(R.string.lifetime_product_fine_print) : buttonInfoLabel;

        buttonInfoLabelText.setText(fineText);
        buttonInfoLabelText.setVisibility(VISIBLE);
        buttonInfoLabelContainer.setVisibility(VISIBLE);

        adjustClickableText();
        initialized = true;
    }

    /**
     * A null ctaTitle leaves the stored title and the button unchanged. A null bestDealBillingVM
     * leaves the placeholder fine print from init in place. The discount badge is re-evaluated on
     * every call, as long as its views exist.
     */
    public void setCtaTitle(BillingVM bestDealBillingVM, String ctaTitle) {
        if (ctaTitle != null) {
            this.ctaTitle = ctaTitle;
            if (initialized && moreInfoButton != null) {
                moreInfoButton.finishButtonLoading(ctaTitle);
            }
        }
        if (bestDealBillingVM != null && buttonInfoLabelText!=null) {
            String formattedWholePrice = bestDealBillingVM.getFormattedWholePrice();

            // The fine print is built from the trial flag, the formatted whole price and the
            // product's month period.
            CharSequence fineText = FinePrintHelper
                    .getFinePrintText(getContext(), bestDealBillingVM.getProductInfoDTO().hasTrialPeriod(),
                            formattedWholePrice, bestDealBillingVM.getProductInfoDTO().getMonthPeriod());

            buttonInfoLabelText.setText(fineText);
            if (!(buttonInfoLabelText.getVisibility() == VISIBLE)) {
                buttonInfoLabelText.setVisibility(VISIBLE);
            }
        }


        if (discountContainer !=null && discountLabel !=null) {
            // The badge is shown only when a best-deal product exists and the product is not
            // lifetime. In every other case the container is hidden with GONE.
            boolean canShowDiscountLabel = salesFlowManager.hasBestDealProduct() && !salesFlowManager.isLifetimeProduct();
            if (canShowDiscountLabel) {
                // The best deal's discount percentage is formatted into the short discount label
                // string.
                discountLabel.setText(getResources().getString(R.string.short_discount_label, salesFlowManager.getBestDealProduct().getDiscountPercentage()));
                discountContainer.setVisibility(VISIBLE);
                initPriceCommunication(bestDealBillingVM);
            } else {
                discountContainer.setVisibility(GONE);
            }
        }

    }


    public RelativeLayout getRoot() {
        return root;
    }

}
