/*
 * Answers sales and promotion questions about the current user by reading the payment and
 * promotion parts of the user state held by the application object, and picks a localized banner
 * or call-to-action title from the promotion's CTA type. Whether the shop screen binds in trial
 * mode is cached in bindInTrialMode and recomputed after each successful user action or profile
 * refresh. Network calls go through WebServerService with a retrofit callback, and their results
 * reach callers through jdeferred promises that the callback resolves or rejects. Popup helpers
 * registered here can have their dialogs closed together.
 */
package com.application.xeropan.shop.logic;

import android.content.Context;
import android.content.res.Resources;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.models.dto.ProductInfoDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.PromotionDTO;
import com.application.xeropan.models.dto.SaleInfoDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.dto.UserPaymentDTO;
import com.application.xeropan.models.dto.UserStateDTO;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.utils.SimplePopupHelper;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;

import org.jdeferred.impl.DeferredObject;

/**
 * Singleton scope gives one shared instance, so bindInTrialMode and the popup helper list are
 * shared by every caller.
 */
@EBean(scope = EBean.Scope.Singleton)
public class SalesFlowManager {

    /**
     * Every user lookup in this class reads through app.getUser_2(), so answers always reflect
     * whatever user the application currently holds.
     */
    @App
    protected XeropanApplication app;

    @Bean
    protected WebServerService webServerService;

    /**
     * Tri-state cache: null means not yet computed, after which it holds the last computed
     * trial-mode decision.
     */
    private Boolean bindInTrialMode;
    /**
     * Filled by addPopupHelper and walked by closeDialogs; entries stay in the list after their
     * dialogs are closed.
     */
    private List<SimplePopupHelper> popuphelpers = new ArrayList<>();

    public enum ActionType {
        GRACE_PERIOD,
        SHOW_BANNER
    }

    public void closeDialogs(){
        for(SimplePopupHelper helper : popuphelpers){
            helper.closeDialogs();
        }
    }

    /**
     * Returns null when there is no promotion or no best-deal product; each getBestDealProduct
     * call reads the current state again.
     */
    public String getBestDealAnalitycId() {
        String id = null;

        if( getBestDealProduct() != null){
            id = getBestDealProduct().getAnalyticKey();
        }

        return id;
    }

    public String getBestDealProductId() {
        String id = null;

        if( getBestDealProduct() != null){
            id = getBestDealProduct().getPlayStoreId();
        }

        return id;
    }

    void addPopupHelper(SimplePopupHelper helper){
        popuphelpers.add(helper);
    }

    /**
     * True only when a promotion exists and carries a banner type.
     */
    public boolean hasProBanner() {
        if (getUserPromotion() != null && getUserPromotion().getBannerType() != null){
            return true;
        }
        return false;
    }




    /**
     * A non-null getUserPayment means the user, its state and its payment are all non-null, so the
     * direct chain below reaches isCharged without a null step.
     */
    public boolean isUserCharged(){
        if(getUserPayment() == null){
            return false;
        }
        return  app.getUser_2().getState().getPayment().isCharged();
    }

    public boolean isUserPro(){
        if(getUserPayment() == null){
            return false;
        }
        return  app.getUser_2().getState().getPayment().isProStatus();
    }


    public boolean isDktMember(){
        if(app.getUser_2() == null){
            return false;
        }

        return app.getUser_2().isDktMember();
    }


    public SaleInfoDTO getSaleInfo(){
        if( getUserPromotion() != null){
            return getUserPromotion().getSaleInfo();
        }
        return null;
    }

    /**
     * hasProBanner already requires both the promotion and its banner type; otherwise null is
     * returned.
     */
    public PromotionDTO.BannerAndPopupCtaType getBannerType(){

        if( hasProBanner() && getUserPromotion() != null) {
            return getUserPromotion().getBannerType();
        }
        return null;
    }

    public PromotionDTO.BannerAndPopupCtaType getCtaType(){

        if( getUserPromotion() != null) {
            return getUserPromotion().getProductCtaType();
        }
        return null;
    }

    public ProductInfoDTO getBestDealProduct() {
        if( getUserPromotion() != null){
           return getUserPromotion().getBestDealProduct();
        }
        return null;
    }

    public String getPurchasedSubscriptionId() {
        if( getPurchasedSubscription() != null){
            return getPurchasedSubscription().getPlayStoreId();
        }
        return null;
    }


    /**
     * Null when there is no payment or the payment has no product info.
     */
    public ProductInfoDTO getPurchasedSubscription() {
        if( getUserPayment() != null){
            if(getUserPayment().getProductInfo() != null){
                return getUserPayment().getProductInfo();
            }
        }
        return null;
    }


    /**
     * Start of the null-safe chain user, state, then payment or promotion; a null at any step
     * yields null from every getter built on it.
     */
    private UserStateDTO getUserState(){
        if(app.getUser_2() != null) {
            return app.getUser_2().getState();
        }

        return null;
    }

    private UserPaymentDTO getUserPayment(){
        if(getUserState() != null){
            return getUserState().getPayment();
        }
        return null;
    }

    public PromotionDTO getUserPromotion(){
        if(getUserState() != null){
            return getUserState().getPromotion();
        }
        return null;
    }

    public boolean hasBestDealProduct() {
        return  (getUserPromotion() != null && getBestDealProduct() != null) ? true : false;
    }

    /**
     * A missing payment or a null subscription status both give false.
     */
    public boolean isSubscriptionCanceled() {

        return getUserPayment() != null && getUserPayment().getSubscriptionStatus() != null && getUserPayment().getSubscriptionStatus() == UserPaymentDTO.SubscriptionStatus.CANCELED;
    }

    public boolean isMUserInManualSales(){
        if( getUserPromotion() != null){
            return getUserPromotion().isUserInManualSale();
        }
        return false;
    }

    /**
     * A best-deal product that is not a subscription counts as lifetime; hasBestDealProduct
     * short-circuits before getBestDealProduct could be null.
     */
    public boolean isLifetimeProduct() {
        return hasBestDealProduct() && !getBestDealProduct().isSubscription();
    }

    /**
     * Both overloads use the promotion's product CTA type and pass true, so NO_PRODUCT_WITH_TRIAL
     * gets the plain with-trial title.
     */
    public String getProductCtaTitle(final Context context, String productName) {
        if( getUserPromotion() != null && context != null && context.getResources() != null){
            return getProBannerAndCtaTitle(context.getResources(), getUserPromotion().getProductCtaType(),productName,true);
        }
        return null;
    }

    public String getProductCtaTitle(final Resources resources, String productName) {
        if( getUserPromotion() != null && resources != null){
            return getProBannerAndCtaTitle(resources, getUserPromotion().getProductCtaType(),productName,true);
        }
        return null;
    }

    /**
     * Uses the banner type instead of the CTA type and passes false, which selects the pro-popup
     * variant for NO_PRODUCT_WITH_TRIAL.
     */
    public String getProBannerTitle(final Context context,String productName) {
        if( getUserPromotion() != null && context != null && context.getResources() != null){
            return getProBannerAndCtaTitle(context.getResources(), getUserPromotion().getBannerType(),productName,false);
        }
        return null;
    }

    /**
     * Maps the type to a string resource; the result stays empty when resources or type is null or
     * the type has no case here, unless the lifetime override at the end replaces it.
     */
    private String getProBannerAndCtaTitle(final Resources resources, final PromotionDTO.BannerAndPopupCtaType type, String productName, boolean isProductCtaButton){

        String text = "";

        if( resources != null && type != null){

            switch (type){

                case PRO_POPUP_TITLE_WITH_TRIAL:
                case PRODUCT_WITH_TRIAL:
                    text = resources.getString(R.string.pro_popup_and_banner_title_no_product_with_trial);
                    break;
                case NO_PRODUCT_WITH_TRIAL:
                    text = isProductCtaButton ? resources.getString(R.string.pro_popup_and_banner_title_no_product_with_trial) : resources.getString(R.string.pro_popup_and_banner_title_no_product_with_trial_pro_popup);
                    break;
                case PRO_POPUP_TITLE_WITHOUT_TRIAL:
                case NO_PRODUCT_WITHOUT_TRIAL:

                    // Only a null name selects the generic title here, so an empty name still goes
                    // through the product-formatted string.
                    text = (productName == null) ? resources.getString(R.string.pro_popup_and_banner_title_no_product_without_trial) : resources.getString(R.string.pro_popup_and_banner_title_product,productName);

                    break;
                case PRODUCT_WITHOUT_TRIAL:

                    // Unlike the cases above, an empty name also counts as missing: productName ""
                    // gives the generic without-trial title.
                    if(productName == null || productName.isEmpty()){
                        text = resources.getString(R.string.pro_popup_and_banner_title_no_product_without_trial);
                    }else {
                        text = resources.getString(R.string.pro_popup_and_banner_title_product, productName);
                    }
                    break;
                case GRACE_PERIOD:
                    text = resources.getString(R.string.pro_popup_and_banner_title_grace_period);
                    break;
            }
        }

        // A lifetime best deal overrides whatever the switch chose, including the empty default.
        if(hasBestDealProduct() && isLifetimeProduct()){
            text = resources.getString(R.string.lifetime_product_cta);
        }

        return text;
    }



    /**
     * Returns the cached decision when one exists; otherwise computes it, which also stores it.
     */
    public boolean bindShopScreenInTrialMode(){
        if(bindInTrialMode == null){
            return shouldBindShopScreenInTrialMode();
        }else{
            return bindInTrialMode;
        }
    }

    /**
     * Stores true for the three WITH_TRIAL CTA types and false for any other non-null type; with
     * no CTA type the cached value is left as it was and returned.
     */
    private boolean shouldBindShopScreenInTrialMode(){
        if(getCtaType() != null){
            bindInTrialMode =getCtaType().equals(PromotionDTO.BannerAndPopupCtaType.PRODUCT_WITH_TRIAL) || getCtaType().equals(PromotionDTO.BannerAndPopupCtaType.NO_PRODUCT_WITH_TRIAL) || getCtaType().equals(PromotionDTO.BannerAndPopupCtaType.PRO_POPUP_TITLE_WITH_TRIAL) ? true : false;
        }

        return bindInTrialMode;
    }

    /**
     * The request runs in the background. The callback passes the UserDTO to deferred.resolve or the
     * RetrofitError to deferred.reject, and the caller gets deferred.promise().
     */
    public Promise<UserDTO, RetrofitError, Object> sendUserAction(final UserActionType action) {

        Deferred<UserDTO, RetrofitError, Object> deferred = new DeferredObject<>();
        executeSendUserAction(deferred, action);
        return deferred.promise();
    }

    /**
     * The promise resolves with the profile only after its user has been stored and the trial mode
     * recomputed.
     */
    public Promise<ProfileDTO, RetrofitError, Object> refreshUser() {

        Deferred<ProfileDTO, RetrofitError, Object> deferred = new DeferredObject<>();
        executeUserRefresh(deferred);
        return deferred.promise();
    }

    /**
     * Sends the action with a fixed second argument of 1L; failures go straight to deferred.reject
     * without touching the cache.
     */
    @Background
    protected void executeSendUserAction(final Deferred<UserDTO, RetrofitError, Object> deferred, final UserActionType action) {

        webServerService.sendUserAction(action, 1L, new Callback<UserDTO>() {
            @Override
            public void success(UserDTO dto, Response response) {
                deferred.resolve(dto);
                // Runs after deferred.resolve, whereas executeUserRefresh stores the user and recomputes
                // before deferred.resolve.
                bindInTrialMode = shouldBindShopScreenInTrialMode();


        }

            @Override
            public void failure(RetrofitError error) {
                deferred.reject(error);
            }
        });

    }


    /**
     * Requests the profile with the simple-user scopes; only a non-null profile whose isValid() is
     * true updates the application user.
     */
    @Background
    protected void executeUserRefresh(final Deferred<ProfileDTO, RetrofitError, Object> deferred) {
        webServerService.getProfileWithScopes(ProfileScopes.getForSimpleUser(), new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO dto, Response response) {
                if (dto != null && dto.isValid()) {

                    // The user is stored and the trial mode recomputed before deferred.resolve is
                    // called.
                    app.setUser(dto.getUser());
                    bindInTrialMode = shouldBindShopScreenInTrialMode();

                    deferred.resolve(dto);
                } else {
                    // A null or invalid profile rejects with an unexpected error whose message is
                    // the profile's error message if present, else the user_is_null string
                    // resource.
                    deferred.reject(RetrofitError.unexpectedError("", new Throwable((dto != null && dto.getErrorMessage() != null) ? dto.getErrorMessage() : app.getString(R.string.user_is_null))));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                deferred.reject(error);
            }
        });

    }






}
