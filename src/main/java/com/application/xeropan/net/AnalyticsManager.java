/*
 * Sends app analytics to Google Analytics through the app's default tracker, Firebase Analytics,
 * the Facebook app-events logger, Kochava and Firebase Crashlytics. Every tracking method first
 * checks app.isLoggingEnabled() and does nothing when it is false; only logCustomNonFatalError
 * records regardless. A generic event starts as a CTAEvent and goes through trackEvent, which
 * sends it to Google Analytics, to Firebase and, via logCustomEvent, to Facebook. In-app purchases
 * go through trackIap, which also calls logStartTrialEvent for products with a trial period. In
 * trackEvent, logStartTrialEvent and logPurchaseEvent, the Firebase, Facebook and Kochava calls
 * sit in their own try blocks, so one failing sink does not stop the others.
 */
package com.application.xeropan.net;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.SkuDetails;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.error.RecordableError;
import com.application.xeropan.models.dto.ProductInfoDTO;
import com.application.xeropan.models.dto.SubscriptionPurchaseDTO;
import com.facebook.appevents.AppEventsConstants;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.math.BigDecimal;
import java.util.Currency;

import com.kochava.tracker.events.Event;
import com.kochava.tracker.events.EventType;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * The AnalyticsManager_ subclass supplies the single shared instance and injects app; an instance
 * made with new would have app left null, and every method would then fail.
 */
@EBean(scope = EBean.Scope.Singleton)
public class AnalyticsManager {
    /**
     * The application object that supplies the logging switch, locale, current user and every
     * analytics client; AnalyticsManager_.init_ sets it.
     */
    @App
    XeropanApplication app;

    /**
     * Keys for the Firebase parameter bundle built in trackEvent.
     */
    private static final String USER_ID = "user_id";
    private static final String CATEGORY = "category";
    private static final String ACTION = "action";
    private static final String VALUE = "value";
    private static final String LABEL = "label";

    public static enum Screen {

    }

    /**
     * Each constant carries the Google Analytics category, action and label that trackEvent sends.
     * Its name() becomes the Firebase event name and the Facebook event name. Empty strings are
     * sent as they are.
     */
    public static enum CTAEvent {
        TOC_DECLINE("Settings","Decline Terms Conditions", "Terms and Conditions"),
        LANGUAGE("Settings","Set language", ""),
        GOAL_SELECT("Settings","Set Goal", ""),
        LEVEL_SELECT("Settings","Set Level", ""),
        PLACEMENT_TEST_CLICK("Button","Placement test", "Choose Placement test"),
        PLACEMENT_TEST_START("Button","Placement test", "Start Placement test"),
        PLACEMENT_TEST_END("Button","Placement test", "Completed Placement test"),
        SKIP_INTRO("Button","Skip Tutorial", "Skip Tutorial Button"),
        ACCEPT_MARKETING("Settings","Accept Marketing Notification", "Accept"),
        DECLINE_MARKETING("Settings","Decline Marketing Notification", "Decline"),
        PRO_LEVEL_UP("PRO offer","Step Level", ""),
        SUCCESSFUL_PRO_PURCHASE("PRO offer","Payment succeeded", ""),
        START_SPEAK_BOT("Menu","Speakbot", "Speaking Practice"),
        START_CATALOG("Menu", "Catalog", "View Catalog"),
        START_WORD_LEARNER("Menu", "Learn Words", "Learn Words"),
        START_GRAMMAR("Menu", "Grammar Guide", "Grammar Guide"),
        PRO_POPUP("PRO offer","", ""),
        PRO_BANNER("PRO offer","Top banner", ""),
        PRO_AD_GENERAL("PRO offer","NativAds General", ""),
        PRO_AD_NO_AD("PRO offer","NativAds NoAds", ""),
        ISLAND_EXTRA_OFFER_CLICK("PRO offer","Island Extra Offer Clicked", ""),
        GRACE_PERIOD("renew PRO","Update needed", ""),
        AUTO_SALE_POPUP("PRO offer","Sale Popup", ""),
        RE_SUBSCRIPTION("renew PRO","Special offer", ""),
        SHARE_RESULT("Button","Share Results", ""),
        DELETE_PROFILE("Settings","Cancel Profile", "TheEnd"),
        SPEAK_BOT_USAGE("SPEAKBOT_USAGE","", ""),
        FIRST_TIME_ISLAND("Settings","1st time on Island", ""),
        TAB_MENU("Menu","", ""),
        LOGIN("Settings", "Login - start", ""),
        TAB_PROFILE("Menu", "", ""),
        TAB_CLASSROOM("Classroom", "", ""),
        WORD_BUILDER_PRACTICE_PASSIVE("Button", "Practice passive expressions", ""),
        WORD_BUILDER_CATEGORY("Button", "Expression Category Start", ""),
        ERROR_REPORT("Button","Report error", ""),
        SCREEN_HELP("Button", "Report to friends", ""),
        MINI_GRAMMAR("Menu", "Mini grammar", ""),
        PLAN_IN_CART("PRO offer","Plan in cart", ""),
        WORD_BUILDER_PRACTICE_FAVOURITE("Button","Favourites", ""),
        ONBOARDING_SALES_START_TRIAL("Button","Onboarding Sales Start", ""),
        ONBOARDING_SALES_SKIP("Button","Onboarding Sales Skip", ""),
        ONBOARDING_SALES_CONTINUE_WITH_FREE("Button","Onboarding Continue Free", ""),
        PURCHASE_CANCELLATION_POPUP("PRO offer","Cancellation Popup", ""),
        LETSGO("Button","Lets go!", ""),
        START_INTRO("Action", "Start intro", ""),
        LESSON_COMPLETED("", "Lesson completed", ""),
        SEND_INVITE_TO_ALL("Connections|FB|Google|", "Invite all", "INVITATION"),
        SEND_INVITE_TO_ALL_SUCCESS("Connections|FB|Google|", "Invite all", "INVITATION"),
        SEND_INVITE("Connections|FB|Google|", "Invite", "INVITATION"),
        SEND_INVITE_FRIENDS("", "", ""),
        SEND_INVITE_FRIENDS_SUCCESS("", "", ""),
        INVITE_BANNER_LESSON("", "", ""),
        INVITE_BANNER_FOLLOW("", "", ""),
        SETTINGS_CHANGED("", "", ""),
        SWITCH_LEVEL("Profile", "SWITCH_LEVEL", ""),
        VIEW_CERTIFICATE("Profile", "VIEW_CERTIFICATE", ""),
        MESSAGE_APPEARS("", "", ""),
        MESSAGE_CLOSED("", "", ""),
        START_BASIC("Settings", "", ""),
        SET_LEVEL("Settings", "", ""),
        PRO_BANNER_APPEARS("", "", ""),
        ADD_FRIENDS("", "INVITATION","" ),
        ADD_CONTACTS("", "", ""),
        LESSON_SHARE_CONTENT("Button", "Share content", "Lesson share content"),
        CLASSROOM_JOIN_CLASS("Settings", "", ""),
        CLASSROOM_JOIN("", "", ""),
        START_TRIAL("Subscription", "Start trial", ""),
        MANUAL_MESSAGE_APPEARS("", "", ""),
        MANUAL_MESSAGE_CLICK("", "", ""),
        MANUAL_POPUP_APPEARS("", "", ""),
        MANUAL_POPUP_CLICK("", "", ""),
        MANUAL_BANNER_APPEARS("", "", ""),
        MANUAL_BANNER_CLICK("", "", ""),
        MANUAL_POPUP_APPEARS_WITH_TIMER("", "", ""),
        TIMER_CLICK("", "", ""),
        PRO_BANNER_TIMER("PRO offer","Top banner", ""),
        CONTINUE_LEARNING_NO("CONTINUE_LEARNING_NO","", ""),
        CONTINUE_LEARNING_YES("CONTINUE_LEARNING_YES","", ""),
        SOCIAL_REF_ON_SCREEN("","", ""),
        SOCIAL_REF_STUDENT_REF_SWIPED("","", ""),
        SOCIAL_REF_RESEARCH_REF_SWIPED("","", ""),
        SPECIAL_OFFER("","", ""),
        CHOOSE_LANGUAGE("","", ""),
        LEARN_OTHER_LANGUAGE("","", ""),
        CHANGE_LANGUAGE("","", ""),
        CHOOSE_LANGUAGE_PROFILE("","", ""),
        CHOOSE_LANGUAGE_SETTINGS_LEARN("","", ""),
        CHOOSE_LANGUAGE_SETTINGS_MOTHER("","", ""),
        TRIAL_SUBSCRIPTION("TRIAL_SUBSCRIPTION","", ""),
        SUBSCRIBE("subscribe","", ""),
        MISSING_OR_DISABLED_GOOGLE_APP_AT_SR("Missing Google app at SR","", "");

        CTAEvent(String category, String action, String label) {
            this.category = category;
            this.action = action;
            this.label = label;
        }

        private String category;
        private String action;
        private String label;

        public String getAction() {
            return action;
        }

        public String getCategory() {
            return category;
        }

        public String getLabel() {
            return label;
        }

        /**
         * These setters change the enum constant itself, which is one instance for the whole
         * process, so a new value stays for every later trackEvent of that constant until it is
         * set again; returning this lets the call be passed straight to trackEvent.
         */
        public CTAEvent setAction(String action) {
            this.action = action;
            return this;
        }

        public CTAEvent setCategory(String category) {
            this.category = category;
            return this;
        }

        public CTAEvent setLabel(String label) {
            this.label = label;
            return this;
        }

        @Override
        public String toString() {
            // Joins the fields with " ( ", so TOC_DECLINE prints as Settings ( Decline Terms
            // Conditions ( Terms and Conditions.
            return
                    this.category + " ( " +
                            this.action + " ( " +
                            this.label;
        }
    }

    /**
     * AnalyticsManager_ overrides this to post it to the main thread, because Toast needs a thread
     * with a Looper; the message goes to logcat and to a short toast prefixed by the tag.
     */
    @UiThread
    void log(String tag, String message) {
        if(app.isLoggingEnabled()) {
            Log.d(tag, message);
            Toast.makeText(app, "[" + tag + "] " + message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a Facebook app event named by the argument, with the app locale under "language";
     * trackEvent passes CTAEvent names here.
     */
    public void logCustomEvent(String event) {
        if(app.isLoggingEnabled()) {
            Bundle bundle = new Bundle();
            bundle.putString("language", app.getAppLocale());
            app.getFacebookLogger().logEvent(event,bundle);
        }
    }

    /**
     * Records a trial start to Facebook as StartTrial, with amount as its value, and to Firebase
     * under the START_TRIAL name. trackIap is its only caller, and it passes the SKU currency code
     * and the SKU price converted from micros.
     */
    private void logStartTrialEvent(ProductInfoDTO productInfoDTO, String currencry, double amount) {
        if(app.isLoggingEnabled()) {
            Bundle bundle = new Bundle();
            bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT, productInfoDTO.getName());
            bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productInfoDTO.getAnalyticKey());
            bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "start_trial_manually_recorded");
            bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currencry);
            // Separate try blocks keep a Facebook failure from skipping the Firebase event below.
            try {
                app.getFacebookLogger().logEvent("StartTrial", amount, bundle);
            } catch (Exception ignored) {
            }

            Bundle fireBundle = new Bundle();
            fireBundle.putString(FirebaseAnalytics.Param.ITEM_ID,productInfoDTO.getAnalyticKey());
            fireBundle.putString(FirebaseAnalytics.Param.ITEM_NAME,productInfoDTO.getName());
            fireBundle.putDouble(FirebaseAnalytics.Param.PRICE,amount);
            fireBundle.putDouble(FirebaseAnalytics.Param.VALUE,amount);
            fireBundle.putString(FirebaseAnalytics.Param.CURRENCY,currencry);
            fireBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"start_trial_manually_recorded");
            fireBundle.putString(FirebaseAnalytics.Param.QUANTITY,"1");

            try {
                app.getFirebaseAnalytics().logEvent(CTAEvent.START_TRIAL.name(),fireBundle);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Records a completed purchase to Facebook, Firebase and Kochava. priceCountryCode is handed
     * to Currency.getInstance, so it must be an ISO 4217 currency code such as USD; an unknown
     * code makes that call throw, and this skips only the Facebook purchase.
     */
    @SuppressLint("CheckResult")
    public void logPurchaseEvent(String name, String sku, String priceCountryCode, double itemPrice) {

        if(app.isLoggingEnabled()) {
            /* 1. Facebook and Firebase */
            Bundle fireParamBundle = new Bundle();
            fireParamBundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT, name);
            fireParamBundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, sku);
            fireParamBundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "purchase_manually_recorded");
            fireParamBundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, priceCountryCode);
            try {
                app.getFacebookLogger().logPurchase(BigDecimal.valueOf(itemPrice), Currency.getInstance(priceCountryCode), fireParamBundle);
            } catch (Exception ignored) {
            }

            // Uses Firebase's reserved "purchase" event name, with price and value both equal to
            // itemPrice.
            Bundle mBundle = new Bundle();
            mBundle.putString(FirebaseAnalytics.Param.ITEM_ID,sku);
            mBundle.putString(FirebaseAnalytics.Param.ITEM_NAME,name);
            mBundle.putDouble(FirebaseAnalytics.Param.PRICE,itemPrice);
            mBundle.putDouble(FirebaseAnalytics.Param.VALUE,itemPrice);
            mBundle.putString(FirebaseAnalytics.Param.CURRENCY,priceCountryCode);
            mBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"purchase_manually_recorded");
            mBundle.putString(FirebaseAnalytics.Param.QUANTITY,"1");
            try {
                app.getFirebaseAnalytics().logEvent("purchase",mBundle);
            } catch (Exception ignored) {
            }

            /* 2. Kochava */
            try {
                Log.d("KOCHAVA_EVENT", "Log purchase");
                // Kochava receives only the price, name and currency; the sku is not sent there.
                Event.buildWithEventType(EventType.PURCHASE)
                        .setPrice(itemPrice)
                        .setName(name)
                        .setCurrency(priceCountryCode)
                        .send();
            } catch (Exception e) {
                Log.d("KOCHAVA_ERROR", "Error happened during Kochava event tracking." + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Not gated by isLoggingEnabled, so non-fatal errors reach Crashlytics even when analytics
     * logging is off. The custom keys are set before recordException so that this report carries
     * them, and any failure is only printed.
     */
    public void logCustomNonFatalError(final RecordableError exception) {
        try {
            final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.setCustomKeys(exception.getCustomKeysAndValues());
            crashlytics.recordException(exception);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes 0, which the overload below treats as having no value.
     */
    public void trackEvent(CTAEvent event) {
        trackEvent(event, 0);
    }

    /**
     * Reports an in-app purchase to Google Analytics as an enhanced-ecommerce purchase attached to
     * a screen view. When the product has a trial period, it then also logs a trial start.
     */
    public void trackIap(ProductInfoDTO pInfoDTO, SkuDetails inAppSkuDetails, SubscriptionPurchaseDTO purchaseHistoryDTO) {

        if(app.isLoggingEnabled()) {
            // The billing library reports prices in micros
            double productPrice = (double)inAppSkuDetails.getPriceAmountMicros() / 1000000.0;
            // Example: 4990000 micros becomes 4.99, and that figure serves as both the product
            // price here and the trial amount below.
            Product product = new Product()
                    .setId(pInfoDTO.getAnalyticKey())
                    .setName(pInfoDTO.getName())
                    .setBrand("Xeropan")
                    .setPrice(productPrice)
                    .setQuantity(1);

            ProductAction transactionBuilder = new ProductAction("purchase")
                    .setTransactionId(purchaseHistoryDTO.getTransactionId());

            HitBuilders.ScreenViewBuilder productAction = new HitBuilders.ScreenViewBuilder().addProduct(product);
            productAction.setProductAction(transactionBuilder);

            HitBuilders.HitBuilder builder = productAction;

            Tracker tracker = app.getDefaultTracker();
            // Values passed to Tracker.set stay on the shared default tracker, so this screen name
            // and currency also go with hits sent later through it, including trackEvent's.
            tracker.setScreenName("transaction");
            tracker.set("&cu", inAppSkuDetails.getPriceCurrencyCode());
            tracker.send(builder.build());

            if(pInfoDTO.hasTrialPeriod()) {
                logStartTrialEvent(pInfoDTO, inAppSkuDetails.getPriceCurrencyCode(), productPrice);
            }
        }
    }

    /**
     * Sends one CTAEvent to Google Analytics, Firebase and Facebook. A value of 0 counts as absent
     * and is left out of both the hit and the bundle, so a real zero is never reported.
     */
    public void trackEvent(CTAEvent event, int value) {

        if(app.isLoggingEnabled()) {
            Tracker tracker = app.getDefaultTracker();

            // The user id is set on the shared tracker only when a user is loaded; with no user,
            // an id set by an earlier call stays on the tracker.
            if(app.getUser_2() != null)
                tracker.set("&uid", String.valueOf(app.getUser_2().getId()));

            HitBuilders.EventBuilder builderInstance =  new HitBuilders.EventBuilder()
                    .setCategory(event.getCategory())
                    .setAction(event.getAction()).setLabel(event.getLabel());

            if(value != 0)
                builderInstance.setValue(value);

            tracker.send(builderInstance.build());

            Bundle bundle = new Bundle();
            if (app.getUser_2() != null) {
                bundle.putString(USER_ID, String.valueOf(app.getUser_2().getId()));
            }
            bundle.putString(CATEGORY, event.getCategory());
            bundle.putString(ACTION, event.getAction());
            bundle.putString(LABEL, event.getLabel());
            if(value != 0)
                bundle.putString(VALUE, String.valueOf(value));

            try {
                // The Firebase event name is the constant's name, such as LESSON_COMPLETED.
                app.getFirebaseAnalytics().logEvent(event.name(), bundle);
            } catch (Exception ignored) {
            }

            try {
                // For PRO_POPUP the current action is appended to the name: after
                // setAction("Sale") the Facebook event is "PRO_POPUP Sale".
                if(event.equals(CTAEvent.PRO_POPUP)) {
                    logCustomEvent(event.name() + " " + event.getAction());
                } else {
                    logCustomEvent(event.name());
                }
            } catch (Exception ignored) {
            }
        }
    }
}
