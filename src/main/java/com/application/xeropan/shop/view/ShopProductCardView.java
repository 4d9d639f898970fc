/*
 * Renders one shop product card from a BillingVM: bind fills the period counter, labels, price and
 * footer, and restyleHighlightedCard swaps colours and backgrounds depending on whether
 * SalesFlowManager reports a best-deal product. The container calls initializeCard to give the
 * card its position and click callback before binding. Only the card at HIGHLIGHTED_CARD_POSITION
 * is ever restyled. reset returns the card to a loading state between binds. setPaidPeriod builds
 * the billing-period sentence with the whole price set in bold and colour. Clicks on the card root
 * reach the callback only after a BillingVM has been bound.
 */
package com.application.xeropan.shop.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.BidiFormatter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ProductInfoDTO;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.shop.model.BillingVM;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.CustomTypefaceSpan;
import com.application.xeropan.utils.UiUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The layout is inflated into this FrameLayout, and the annotated fields below are filled from it,
 * so they stay null until inflation finishes; this is why several methods check one view for null
 * before touching the others.
 */
@EViewGroup(R.layout.view_shop_procuct_card)
public class ShopProductCardView extends FrameLayout {

    /**
     * Holds the best-deal state; whether getBestDealProduct returns a product decides the
     * highlighted colour scheme, and its discount percentage is used for the discount text.
     */
    @Bean
    protected SalesFlowManager salesFlowManager;

    @ViewById
    protected TextView monthCounter;
    @ViewById
    protected TextView annualLabel;
    @ViewById
    protected TextView monthLabel;
    @ViewById
    protected TextView footer;
    @ViewById
    protected AppCompatTextView price;
    @ViewById
    protected AppCompatTextView originalPrice;
    @ViewById
    protected ConstraintLayout originalPriceContainer;
    @ViewById
    protected TextView cardHeaderLabel;
    @ViewById
    protected TextView cardDiscountLabel;
    @ViewById
    protected ConstraintLayout cardRoot;
    @ViewById
    protected LinearLayout header;
    @ViewById
    protected CircularProgressView loading;

    /**
     * Receives card clicks; set by initializeCard.
     */
    private ProductCallback callback;
    /**
     * Last product bound; null until bind succeeds, and click forwarding, getProduct,
     * setDiscountedPriceIt and the original-price visibility all depend on it.
     */
    private BillingVM billingVM;
    /**
     * Index given by initializeCard; it defaults to 0, which equals HIGHLIGHTED_CARD_POSITION, so
     * a card that was never initialised is treated as the highlighted one.
     */
    private int position;

    /**
     * Only the card at this position gets the highlighted restyle, the header fade-in and the
     * original-price text.
     */
    public static final int HIGHLIGHTED_CARD_POSITION = 0;

    public ShopProductCardView(Context context) {
        super(context);
    }

    public ShopProductCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopProductCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShopProductCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Applies one of two colour schemes to the labels, the spinner and both backgrounds. When a
     * best-deal product exists, it uses dark text on the highlighted backgrounds. Otherwise it
     * uses gold and white text on the normal card and header backgrounds. Callers run it only for
     * the card at HIGHLIGHTED_CARD_POSITION.
     */
    private void restyleHighlightedCard() {
        boolean highlightCard = salesFlowManager.getBestDealProduct() != null;

        cardHeaderLabel.setTextColor(highlightCard
                ? getResources().getColor(R.color.goldColor)
                : getResources().getColor(R.color.ux_extra_dark_text_color));
        monthCounter.setTextColor(highlightCard
                ? getResources().getColor(R.color.ux_extra_dark_text_color)
                : getResources().getColor(R.color.white));
        monthLabel.setTextColor(highlightCard
                ? getResources().getColor(R.color.ux_extra_dark_text_color)
                : getResources().getColor(R.color.white));
        price.setTextColor(highlightCard
                ? getResources().getColor(R.color.ux_extra_dark_text_color)
                : getResources().getColor(R.color.goldColor));
        footer.setTextColor(highlightCard
                ? getResources().getColor(R.color.ux_extra_dark_text_color)
                : getResources().getColor(R.color.goldColor));
        loading.setColor(highlightCard
                ? getResources().getColor(R.color.ux_extra_dark_text_color)
                : getResources().getColor(R.color.goldColor));
        annualLabel.setTextColor(highlightCard
                ? getResources().getColor(R.color.ux_extra_dark_text_color)
                : getResources().getColor(R.color.white));
        // originalPrice and the discount label copy the colour just given to annualLabel, so these
        // lines must stay after that call to keep all three in the same scheme.
        originalPrice.setTextColor(annualLabel.getCurrentTextColor());
        cardDiscountLabel.setTextColor(annualLabel.getCurrentTextColor());

        cardRoot.setBackground(getResources().getDrawable(highlightCard
                ? R.drawable.shop_highlighted_card_bg
                : R.drawable.shop_product_bg_card));

        header.setBackground(getResources().getDrawable(highlightCard
                ? R.drawable.shop_highlighted_item_header_bg
                : R.drawable.shop_item_header_bg));

        // Before the first bind there is no BillingVM, so the original-price container keeps
        // whatever visibility it already had.
        if (billingVM != null) {
            // show the original price only for a highlighted subscription card
            originalPriceContainer.setVisibility(highlightCard && billingVM.isSubscription()
                    ? VISIBLE
                    : GONE);
        }
    }

    /**
     * initializeCard may run before the views are bound; cardRoot being non-null is taken to mean
     * they are all available.
     */
    private void setHighlightedCard() {
        if (cardRoot != null) {
            restyleHighlightedCard();
        }
    }

    /**
     * Plays all fade-ins in parallel for FADE_IN_TIME milliseconds; an empty list starts nothing.
     */
    private void startAnimations(List<ObjectAnimator> animators) {
        if(animators.size() > 0) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animators.toArray(new ObjectAnimator[0]));
            animatorSet.setDuration(FADE_IN_TIME);
            animatorSet.start();
        }
    }

    /**
     * Milliseconds, used both for each fade-in animator and for the AnimatorSet that plays them.
     */
    private static final int FADE_IN_TIME = 200;
    /**
     * Fills the card from billingVM and, with fadeInAnimation, fades its texts in. A null
     * BillingVM, or one without a ProductInfoDTO, leaves the card and the stored billingVM
     * unchanged.
     */
    public void bind(BillingVM billingVM, boolean fadeInAnimation) {
        if (billingVM != null && billingVM.getProductInfoDTO() != null) {

            this.billingVM = billingVM;
            // A missing or empty best-deal label falls back to the generic special-offer string.
            if(billingVM.getProductInfoDTO().getBestDealLabel() != null && !billingVM.getProductInfoDTO().getBestDealLabel().isEmpty()){
                cardHeaderLabel.setText(billingVM.getProductInfoDTO().getBestDealLabel());
            }else{
                cardHeaderLabel.setText(getResources().getString(R.string.specail_offer_fallback));
            }

            String monthsLabel;
            String formattedPrice;
            // Subscriptions show the period length with the per-month price. Any other product is
            // shown as a lifetime package with the whole price.
            if (billingVM.isSubscription()) {
                monthsLabel = String.valueOf(billingVM.getProductInfoDTO().getMonthPeriod());
                formattedPrice = billingVM.getFormattedMonthlyPrice();
                // For example, a period of 12 shows the R.string.months text and a period of 1
                // shows R.string.month.
                if (billingVM.getProductInfoDTO().getMonthPeriod() > 1) {
                    monthLabel.setText(getContext().getString(R.string.months));
                } else {
                    monthLabel.setText(getContext().getString(R.string.month));
                }
                // Overwrites annualLabel with the billing-period sentence for this period.
                setPaidPeriod(billingVM);
                // The discount text appears on every subscription card, whatever its position, as
                // long as the manager reports a best-deal product with a non-empty id.
                if(salesFlowManager.hasBestDealProduct() && salesFlowManager.getBestDealProductId() != null && !salesFlowManager.getBestDealProductId().isEmpty()){
                    cardDiscountLabel.setText(getResources().getString(R.string.higlighted_product_discount_label, salesFlowManager.getBestDealProduct().getDiscountPercentage()));
                    cardDiscountLabel.setVisibility(VISIBLE);
                }else{
                    cardDiscountLabel.setVisibility(GONE);
                }
            } else {
                monthsLabel = getResources().getString(R.string.lifetime_subscription_title);
                formattedPrice = billingVM.getFormattedWholePrice();
                originalPriceContainer.setVisibility(View.GONE);
                // Lifetime cards have no unit next to the counter, and the lifetime strings
                // replace the annual line and the footer.
                monthLabel.setText("");
                annualLabel.setText(getResources().getString(R.string.lifetime_subscription_footer));
                footer.setText(getResources().getString(R.string.lifetime_subscription_package_info));
                cardDiscountLabel.setVisibility(GONE);
            }

            monthCounter.setText(monthsLabel);
            // Runs on every bind, so the highlighted card follows the manager's best-deal state at
            // bind time and not only at initializeCard.
            if(position == HIGHLIGHTED_CARD_POSITION) {
                restyleHighlightedCard();
            }
            price.setText(formattedPrice);

            // INVISIBLE hides the spinner while keeping its space in the layout.
            loading.setVisibility(View.INVISIBLE);

            // ShopProductionsView passes true only on the first bind after creation or reset. The
            // other path only shows again the two views that reset hid.
            if (fadeInAnimation) {
                final List<ObjectAnimator> animators = new ArrayList<>();
                animators.add(AnimationHelper.buildAlphaFadeInAnimation(monthCounter, FADE_IN_TIME));
                animators.add(AnimationHelper.buildAlphaFadeInAnimation(monthLabel, FADE_IN_TIME));
                animators.add(AnimationHelper.buildAlphaFadeInAnimation(annualLabel, FADE_IN_TIME));
                animators.add(AnimationHelper.buildAlphaFadeInAnimation(footer, FADE_IN_TIME));
                // Only the highlighted card fades its header in.
                if (position == HIGHLIGHTED_CARD_POSITION) {
                    animators.add(AnimationHelper.buildAlphaFadeInAnimation(header, FADE_IN_TIME));
                }
                startAnimations(animators);
                // The price gets its own animation from AnimationHelper, started outside the
                // AnimatorSet.
                AnimationHelper.alphaFadeInWithBlowAnimation(price, FADE_IN_TIME);
            } else {
                monthCounter.setVisibility(View.VISIBLE);
                monthLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    public BillingVM getBillingVM() {
        return billingVM;
    }

    /**
     * Null until a BillingVM has been bound.
     */
    public ProductInfoDTO getProduct() {
        if (billingVM != null) {
            return billingVM.getProductInfoDTO();
        }
        return null;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Call this before bind so position-dependent styling uses the right index. For the
     * highlighted position it restyles at once if the views already exist.
     */
    public void initializeCard(int pos, ProductCallback callback) {
        this.position = pos;
        this.callback = callback;
        if (position == HIGHLIGHTED_CARD_POSITION) {
            setHighlightedCard();
        }
    }

    /**
     * Ignored until both a callback and a bound product exist.
     */
    @Click(R.id.cardRoot)
    protected void onCardClick() {
        if (callback != null && billingVM != null) {
            callback.productClicked(position, billingVM);
        }
    }

    public interface ProductCallback {
        void productClicked(int position, BillingVM billingVM);
    }

    /**
     * Puts the card back into its loading state: counter, unit and footer hidden, spinner shown,
     * discount and original price cleared. It does nothing before the views are bound, which it
     * detects through monthCounter.
     */
    public void reset() {
        if (monthCounter != null) {
            monthCounter.setVisibility(View.INVISIBLE);
            monthLabel.setVisibility(View.INVISIBLE);
            // The highlighted card is first set to the normal scheme, and then
            // restyleHighlightedCard at the end reapplies highlighting when a best deal exists;
            // other cards hide their price instead.
            if (position == HIGHLIGHTED_CARD_POSITION) {
                cardHeaderLabel.setText("");
                annualLabel.setTextColor(getResources().getColor(R.color.white));
                price.setTextColor(getResources().getColor(R.color.goldColor));
                footer.setTextColor(getResources().getColor(R.color.white));
                loading.setColor(getResources().getColor(R.color.goldColor));

                cardRoot.setBackground(getResources().getDrawable(R.drawable.shop_product_bg_card));
                header.setBackground(getResources().getDrawable(R.drawable.shop_item_header_bg));
            } else {
                price.setVisibility(INVISIBLE);
            }

            footer.setText(getResources().getString(R.string.shop_card_footer));
            footer.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.VISIBLE);
            originalPriceContainer.setVisibility(View.GONE);
            cardDiscountLabel.setText("");
            cardDiscountLabel.setVisibility(View.GONE);

            if(position == HIGHLIGHTED_CARD_POSITION) {
                restyleHighlightedCard();
            }
        }
    }

    /**
     * Writes the billing-period sentence into annualLabel for periods of 1, 3, 6, 9 or 12 months.
     * Any other period makes annualLabel INVISIBLE and leaves its text as it was.
     */
    public void setPaidPeriod(BillingVM billingVM) {
        if (annualLabel != null) {
            SpannableStringBuilder spannableStringBuilder;
            String paidPeriod;
            BidiFormatter bidiFormatter = BidiFormatter.getInstance();

            switch (billingVM.getProductInfoDTO().getMonthPeriod()) {
                case 1:
                    // BidiFormatter wraps the price so it keeps its own direction inside
                    // right-to-left text. If formatting throws, the unwrapped price goes through
                    // getString's own formatting; the other cases below follow the same pattern.
                    try{
                        paidPeriod = String.format(getResources().getString(R.string.charged_monthly), bidiFormatter.unicodeWrap(billingVM.getFormattedWholePrice()));
                    }catch (Exception e){
                        paidPeriod = getResources().getString(R.string.charged_monthly, billingVM.getFormattedWholePrice());
                    }
                    break;
                case 3:
                    try {
                        paidPeriod = String.format(getResources().getString(R.string.charged_3_months), bidiFormatter.unicodeWrap(billingVM.getFormattedWholePrice()));
                    }catch (Exception e){
                        paidPeriod = getResources().getString(R.string.charged_3_months, billingVM.getFormattedWholePrice());
                    }
                    break;
                case 6:
                    try {
                        paidPeriod = String.format(getResources().getString(R.string.charged_6_months), bidiFormatter.unicodeWrap(billingVM.getFormattedWholePrice()));
                    }catch (Exception e){
                        paidPeriod = getResources().getString(R.string.charged_6_months, billingVM.getFormattedWholePrice());
                    }
                    break;
                case 9:
                    try {
                        paidPeriod = String.format(getResources().getString(R.string.charged_9_months), bidiFormatter.unicodeWrap(billingVM.getFormattedWholePrice()));
                    }catch (Exception e){
                        paidPeriod = getResources().getString(R.string.charged_9_months, billingVM.getFormattedWholePrice());
                    }
                    break;
                case 12:
                    try {
                        paidPeriod = String.format(getResources().getString(R.string.charged_12_months), bidiFormatter.unicodeWrap(billingVM.getFormattedWholePrice()));
                    }catch (Exception e){
                        paidPeriod = getResources().getString(R.string.charged_12_months, billingVM.getFormattedWholePrice());
                    }
                    break;
                default:
                    annualLabel.setVisibility(INVISIBLE);
                    paidPeriod = "";
            }

            // For example, with 12 months the text is R.string.charged_12_months with the whole
            // price inserted, and only that price substring is styled.
            if (!paidPeriod.isEmpty()) {
                // The bold font is loaded from assets again on each call.
                Typeface typeFaceRoboto = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Bold.ttf");
                spannableStringBuilder = new SpannableStringBuilder(paidPeriod);
                // Start index of the price inside the sentence; null means the price was not
                // found, and the text is then set without styling.
                Integer subStringStart = UiUtils.findTargetTextStartIndexForSpannable(billingVM.getFormattedWholePrice(), paidPeriod);
                if (subStringStart != null) {
                    // Dark price text only on the highlighted card while a best deal exists,
                    // matching the dark scheme from restyleHighlightedCard; otherwise the price is
                    // gold.
                    boolean shouldUseDarkText = (salesFlowManager.getBestDealProduct() != null && position == HIGHLIGHTED_CARD_POSITION);
                    int color = shouldUseDarkText
                            ? R.color.ux_extra_dark_text_color
                            : R.color.goldColor;
                    // Both spans cover only the price. For example, a start of 8 and a 6-character
                    // price span indices 8 to 14. The typeface span is EXCLUSIVE_INCLUSIVE, so
                    // text later inserted right after the price would also be bold.
                    spannableStringBuilder.setSpan(new CustomTypefaceSpan("", typeFaceRoboto), subStringStart,
                            (subStringStart + billingVM.getFormattedWholePrice().length()),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(color)), subStringStart,
                            (subStringStart + billingVM.getFormattedWholePrice().length()),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                annualLabel.setText(spannableStringBuilder);
            }
        }
    }

    /**
     * Shows s as the original price on a bound subscription card while a best deal exists, and
     * otherwise hides the container. Lifetime cards and unbound cards are left unchanged.
     */
    public void setDiscountedPriceIt(String s){
        if(originalPrice != null && billingVM != null && billingVM.isSubscription()){
            if(salesFlowManager.hasBestDealProduct()){
                originalPrice.setText(s);
                originalPriceContainer.setVisibility(View.VISIBLE);
            }else{
                originalPriceContainer.setVisibility(View.GONE);
            }
        }
    }
}
