/*
 * Shows a full-screen sales dialog for a sale offer. bind() first stores the SaleInfoDTO and adds
 * the fragment through the given FragmentManager. Once the views exist, init() calls bind() again
 * to fill the cover image, texts, discount label and CTA button. The button title and footer fine
 * print arrive later from the activity's shop fragment, which also supplies the best-deal product
 * used by the price-communication dialog. One of two content layouts is animated in, depending on
 * whether the user is in manual sales. Dismissing without the CTA posts a close event on the
 * service bus, and every stop posts an on-screen event.
 */
package com.application.xeropan.shop.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.FullScreenSalesPopupCloseEvent;
import com.application.xeropan.core.event.SalesPopupOnScreenEvent;
import com.application.xeropan.fragments.UxShopFragment;
import com.application.xeropan.models.DialogItemVM;
import com.application.xeropan.models.dto.SaleInfoDTO;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.shop.PriceCommunicationManager;
import com.application.xeropan.shop.helper.FinePrintHelper;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.shop.model.BillingVM;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.StringUtils;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.DiscountLabel;
import com.application.xeropan.views.LevelUpCustomLocalContentView;
import com.application.xeropan.views.LevelUpCustomLocalContentView_;
import com.application.xeropan.views.UxMainButtonView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import com.nostra13.universalimageloader.core.assist.FailReason;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.jdeferred.impl.DefaultDeferredManager;

/**
 * The fragment_sales_popup layout is inflated for this fragment, and the SalesPopupFragment_
 * subclass fills the annotated fields from it.
 */
@EFragment(R.layout.fragment_sales_popup)
public class SalesPopupFragment extends DialogFragment {

    private static final String TAG = SalesPopupFragment.class.getSimpleName() + "-->";

    /**
     * Both values are in milliseconds. Content animations wait 400 ms and then run for 800 ms, so
     * content reaches its final state 1200 ms after it is shown.
     */
    private static final int ANIM_DURATION = 800;
    private static final int ANIM_DELAY = 400;

    /**
     * Both fields are kept by the first bind() call so that init() can replay bind() with the same
     * arguments once the views are bound.
     */
    private FragmentManager fragmentManager;
    private SaleInfoDTO saleInfoDTO;

    @App
    protected XeropanApplication app;

    @Bean
    protected SalesFlowManager salesFlowManager;

    @Bean
    protected PriceCommunicationManager priceCommunicationManager;

    /**
     * Set by the CTA title callback and null until that callback runs. initPriceCommunication is
     * only reached from that callback, after this is assigned.
     */
    private BillingVM currentBestDealProduct;

    @ViewById
    protected ConstraintLayout root;

    @ViewById
    protected ImageView coverImage;

    @ViewById
    protected FrameLayout titleContainer;

    @ViewById
    protected TextView title;

    @ViewById
    protected TextView message;

    @ViewById
    protected UxMainButtonView salesButton;

    @ViewById
    protected TextView cancelText;

    @ViewById
    protected TextView footerText;

    @ViewById
    protected DiscountLabel buttonDiscountLabel;

    @ViewById
    protected FrameLayout localCustomContentContainer;

    @ViewById
    protected FrameLayout notchContainer;

    @ViewById
    protected ImageView headerImage;

    @ViewById
    protected TextView headerTitle;

    @ViewById
    protected TextView discountCommunicationText;

    /**
     * Set right before dismiss() on a CTA tap so that onDismiss skips the close event.
     */
    private boolean shopButtonClicked;

    /**
     * True once init() has run, meaning the annotated view fields are assigned. bind() and onStart
     * both wait on it.
     */
    private boolean initialized;

    /**
     * Set at the end of a full bind. A later bind() call then takes the store-and-add branch again
     * instead of touching the views.
     */
    private boolean bindFinished;

    /**
     * DialogFragment builds its Dialog with getTheme(), so this theme is the one the dialog window
     * gets.
     */
    @Override
    public int getTheme() {
        return R.style.Sales_Dialog_Style;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // setStyle must run before the dialog is created, which is why it is called in onCreate.
        setStyle(STYLE_NORMAL, R.style.Sales_Popup);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background removes the theme's dialog frame, so only the layout's
        // own drawing shows.
        Dialog dialog = getDialog();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Closing through the X, the skip text, a pause or back posts the close event. A CTA tap
        // does not, because it sets the flag first.
        if (!shopButtonClicked) {
            ServiceBus.triggerEvent(new FullScreenSalesPopupCloseEvent());
        }
    }

    /**
     * Works in two phases. While views are not ready, it only stores the arguments and adds this
     * fragment. init() then calls it again with initialized true, and it fills the views. A null
     * saleInfoDTO does nothing in either phase.
     */
    public void bind(SaleInfoDTO saleInfoDTO, FragmentManager fragmentManager) {
        if (saleInfoDTO != null) {
            // Views not ready yet: keep the data and add the fragment, init() binds again later
            if (!initialized || bindFinished || !isAdded()) {
                this.saleInfoDTO = saleInfoDTO;
                this.fragmentManager = fragmentManager;
                fragmentManager
                        .beginTransaction()
                        .add(this, SalesPopupFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
                return;
            }

            // With a null URL the cover keeps whatever image the layout provides.
            fetchCoverImage(saleInfoDTO.getFullscreenImageUrl());

            title.setText(saleInfoDTO.getFullscreenTitle());
            message.setText(saleInfoDTO.getFullscreenDescription());

            // The CTA records manual-sales analytics, marks the tap and dismisses. If the activity
            // is an XActivity with a shop, it then starts the best-deal purchase and opens the
            // shop. The isAdded check ignores taps after the fragment is removed.
            salesButton.bind(v -> {
                if(!isAdded()) {
                    return;
                }

                if (salesFlowManager.isMUserInManualSales()) {
                    try {
                        // Analytics failures are printed and swallowed so the tap still reaches
                        // the shop.
                        AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.MANUAL_POPUP_CLICK);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                shopButtonClicked = true;
                dismiss();
                if (getActivity() instanceof XActivity && ((XActivity) getActivity()).getShop() != null) {
                    ((XActivity) getActivity()).getShop().provideStartBestDealPurchaseCommand();
                    ((XActivity) getActivity()).showShop();
                }
            });

            // The button stays in its loading state until the callback below calls
            // finishButtonLoading, on either success or failure.
            salesButton.setForLoading();

            // For an activity that is not an XActivity, no title is requested and the button stays
            // loading.
            if (getActivity() instanceof XActivity) {
                ((XActivity) getActivity()).getShopFragment().getTitleForPopupCTA(new UxShopFragment.CtaTitleCallback() {
                    @Override
                    public void ctaTitleReady(BillingVM vm, String buttonTitle, boolean isTrial) {
                        // Stored before the null check, so the product is kept even when the views
                        // were destroyed before the callback arrived.
                        currentBestDealProduct = vm;
                        // salesButton is nulled in onDestroyView, and the callback can arrive
                        // after that.
                        if(salesButton != null) {
                            salesButton.finishButtonLoading(buttonTitle);

                            // Trial products get fine print built from the whole price and the
                            // month period. Other products get the sale's renew hint, or an empty
                            // footer when the hint is null.
                            if (vm.getProductInfoDTO().hasTrialPeriod()) {
                                String originalPrice = vm.getFormattedWholePrice();
                                footerText.setText(FinePrintHelper.getFinePrintText(
                                        getContext(),
                                        vm.getProductInfoDTO().hasTrialPeriod(),
                                        originalPrice, vm.getProductInfoDTO().getMonthPeriod()));
                            } else {
                                String footerTextString = "";
                                if (saleInfoDTO.getRenewHint() != null) {
                                    footerTextString = saleInfoDTO.getRenewHint();
                                }
                                footerText.setText(footerTextString);
                            }

                        }

                        // The price link is shown only for a discounted best-deal product. This
                        // call is not view-guarded here and relies on the isAdded check inside
                        // initPriceCommunication.
                        if(vm.getProductInfoDTO().getDiscountPercentage() > 0) {
                            initPriceCommunication();
                        }
                    }

                    @Override
                    public void onFail(String buttonTitle, boolean isTrial) {
                        if(salesButton != null) {
                            salesButton.finishButtonLoading(buttonTitle);
                        }
                    }
                });

            }

            // This label uses the sale's own percentage, which is separate from the product
            // discount checked above. For example, 20 is formatted into sales_popup_discount,
            // emoji-parsed and shown on the button.
            if (saleInfoDTO.getDiscountPercentage() != 0) {
                buttonDiscountLabel.bind(StringUtils.parseEmoji(getString(R.string.sales_popup_discount, String.valueOf(saleInfoDTO.getDiscountPercentage()))).toString());
                buttonDiscountLabel.reverseLabel();
                buttonDiscountLabel.setVisibility(View.VISIBLE);
            }

            // Auto-sales content is shown whenever the user is not in manual sales.
            if (showCustomLocalContent()) {
                showAutoSalesContent();
            } else {
                showManualSalesContent();
            }

            bindFinished = true;
        }
    }

    /**
     * If the load fails, the bundled sales_cover_fallback drawable is decoded instead. Start and
     * cancel are ignored, and isAdded drops results that arrive after the fragment is gone.
     */
    private void fetchCoverImage(String coverImageUrl) {
        if (coverImageUrl != null) {
            UiUtils.displayImage(coverImageUrl, coverImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if(isAdded()){
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sales_cover_fallback);
                        bindCoverImage(bitmap);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (isAdded()) {
                        bindCoverImage(loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    /**
     * Both checks are needed because the image result can arrive after onDestroyView has nulled
     * coverImage.
     */
    private void bindCoverImage(Bitmap loadedImage) {
        if (isAdded() && coverImage != null) {
            coverImage.setImageBitmap(loadedImage);
        }
    }


    /**
     * Wired to closeButton by the subclass. This is a plain dismiss, so onDismiss posts the close
     * event.
     */
    @Click(R.id.closeButton)
    protected void onCloseClick() {
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Once the views are bound, the dialog window is stretched to match the parent in both
        // directions.
        if (initialized) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Posted on every stop, whether or not the dialog was dismissed.
        ServiceBus.triggerEvent(new SalesPopupOnScreenEvent());
    }

    @AfterViews
    protected void init() {
        // Waits for the first layout pass, then removes itself, so the notch height is applied at
        // most once.
        notchContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The views may already be destroyed when the layout pass fires.
                if (notchContainer != null) {
                    notchContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (UiUtils.hasNotch(getActivity())) {
                        notchContainer.getLayoutParams().height = UiUtils.getNotchHeight(getActivity());
                        notchContainer.requestLayout();
                    }
                }
            }
        });

        setClickableCancelText();
        initialized = true;
        // Without stored data, nothing is bound until a caller invokes bind().
        if (saleInfoDTO != null) {
            bind(saleInfoDTO, fragmentManager);
        }
    }

    @Override
    public void onPause() {
        // Any pause closes the dialog. onDismiss then posts the close event unless the CTA was
        // tapped.
        dismiss();
        super.onPause();
    }

    /**
     * Returns false when there is no user.
     */
    private boolean hasTimeInLessonsLimit() {
        if (app.getUser_2() != null) {
            return app.getUser_2().hasTimeInLessonsLimit();
        }

        return false;
    }

    private void setClickableCancelText() {
        // The whole skip string is a single underlined clickable span. LinkMovementMethod lets the
        // span receive taps, and the transparent highlight hides the press colour.
        Spannable spannable = new SpannableString(getString(R.string.pro_popup_skip));
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                dismiss();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cancelText.setMovementMethod(LinkMovementMethod.getInstance());
        cancelText.setText(spannable);
        cancelText.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Hides the title and message and adds a LevelUpCustomLocalContentView. It then animates the
     * container to translationY 0 and alpha 1, starting from the values the layout gives it.
     */
    public void showAutoSalesContent() {
        if(isAdded()){
            titleContainer.setVisibility(View.GONE);
            message.setVisibility(View.GONE);
            localCustomContentContainer.setVisibility(View.VISIBLE);
            LevelUpCustomLocalContentView levelUpCustomLocalContentView = LevelUpCustomLocalContentView_.build(getContext());
            localCustomContentContainer.addView(levelUpCustomLocalContentView);


            AnimatorSet mAnimatorSet = new AnimatorSet();
            mAnimatorSet.playTogether(
                    ObjectAnimator.ofFloat(localCustomContentContainer, View.TRANSLATION_Y, 0f),
                    ObjectAnimator.ofFloat(localCustomContentContainer, View.ALPHA, 1)
            );
            mAnimatorSet.setStartDelay(ANIM_DELAY);
            mAnimatorSet.setDuration(ANIM_DURATION);
            mAnimatorSet.start();

            // The label comes from the promotion's best-deal product. Any exception here,
            // including a missing promotion, is printed and ignored.
            try {
                AnalyticsManager_.getInstance_(getContext()).trackEvent(
                        AnalyticsManager.CTAEvent.AUTO_SALE_POPUP.setLabel(
                                salesFlowManager.getUserPromotion().getBestDealProduct().getAnalyticKey()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the title and message and hides the header image and title. It adds the content view
     * without its title and rebuilds the constraints into a packed vertical chain of title,
     * message and content.
     */
    private void showManualSalesContent() {
        if (isAdded()) {
            localCustomContentContainer.setVisibility(View.VISIBLE);

            headerImage.setVisibility(View.GONE);
            headerTitle.setVisibility(View.GONE);

            LevelUpCustomLocalContentView levelUpLocalCustomContentView = LevelUpCustomLocalContentView_.build(getContext());
            localCustomContentContainer.addView(levelUpLocalCustomContentView);
            levelUpLocalCustomContentView.setTitleVisibility(false);
            // Gives the message a 15sdp top margin, with the other margins left as they are.
            UiUtils.setMargin(message, null, Math.round(getResources().getDimension(R.dimen._15sdp)), null, null);

            ConstraintSet set = new ConstraintSet();
            set.clone(root);
            // The old top anchor is cleared first so the new parent-top connection replaces it.
            set.clear(R.id.titleContainer, ConstraintSet.TOP);
            set.connect(R.id.titleContainer, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            set.connect(R.id.titleContainer, ConstraintSet.BOTTOM, R.id.message, ConstraintSet.TOP);

            set.clear(R.id.message, ConstraintSet.BOTTOM);
            set.connect(R.id.message, ConstraintSet.BOTTOM, R.id.localCustomContentContainer, ConstraintSet.TOP);

            set.connect(R.id.localCustomContentContainer, ConstraintSet.TOP, R.id.message, ConstraintSet.BOTTOM);

            // With a packed chain and a bias of 0.6, 60% of the free vertical space sits above the
            // chain and 40% below it.
            set.setVerticalChainStyle(R.id.titleContainer, ConstraintSet.CHAIN_PACKED);
            set.setVerticalBias(R.id.titleContainer, 0.6f);

            set.applyTo(root);

            AnimatorSet mAnimatorSet = new AnimatorSet();
            mAnimatorSet.playTogether(
                    ObjectAnimator.ofFloat(titleContainer, View.TRANSLATION_Y, 0f),
                    ObjectAnimator.ofFloat(titleContainer, View.ALPHA, 1),
                    ObjectAnimator.ofFloat(message, View.TRANSLATION_Y, 0f),
                    ObjectAnimator.ofFloat(message, View.ALPHA, 1),
                    ObjectAnimator.ofFloat(localCustomContentContainer, View.TRANSLATION_Y, 0f),
                    ObjectAnimator.ofFloat(localCustomContentContainer, View.ALPHA, 1)
            );
            mAnimatorSet.setStartDelay(ANIM_DELAY);
            mAnimatorSet.setDuration(ANIM_DURATION);
            mAnimatorSet.start();

            // The timer variant is tracked when the user has a lessons time limit.
            try {
                AnalyticsManager analyticsManager = AnalyticsManager_.getInstance_(getContext());
                if (hasTimeInLessonsLimit()) {
                    analyticsManager.trackEvent(AnalyticsManager.CTAEvent.MANUAL_POPUP_APPEARS_WITH_TIMER);
                } else {
                    analyticsManager.trackEvent(AnalyticsManager.CTAEvent.MANUAL_POPUP_APPEARS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when the user is not in manual sales.
     */
    public boolean showCustomLocalContent() {
        return !salesFlowManager.isMUserInManualSales();
    }

    /**
     * Underlines the discount text and makes it open a price-explanation dialog. getDialog yields
     * a deferred, and the dialog is shown when it resolves. Its next action only closes the
     * dialogs. The XActivity cast is reached only from the XActivity branch of bind().
     */
    private void initPriceCommunication() {
        if(isAdded()){
            discountCommunicationText.setVisibility(View.VISIBLE);
            discountCommunicationText.setPaintFlags(discountCommunicationText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            discountCommunicationText.setOnClickListener(lastClickedView -> {
                if(isAdded()) {
                    SimplePopupHelper utils = new SimplePopupHelper();
                    new DefaultDeferredManager()
                            .when(priceCommunicationManager.getDialog(requireActivity(), ((XActivity) getActivity()).getShopFragment().getBaseSubscriptionComponent(),
                                    currentBestDealProduct, new UXDialogManager.DialogWithCheckBoxHandler.DialogNextCallback() {
                                        @Override
                                        public void onNext(List<DialogItemVM> checkedItemList) {
                                            utils.closeDialogs();
                                        }
                                    }))
                            .done(uxDialogManager -> utils.showUXDialog(requireContext(), uxDialogManager, true));
                }
            });
        }
    }


}
