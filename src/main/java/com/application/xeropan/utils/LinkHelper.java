/*
 * Opens the screens an Activity links out to: in-app web views for a certificate, the price FAQ, a
 * help page and surveys, the Facebook page, the Play Store listing and the in-app review. Most
 * methods start an intent from the stored context and then call overridePendingTransition on the
 * same activity, which must come after the start so that this transition slides in from the right.
 * rateUs with a callback is asynchronous: it requests review info, passes it to launchReviewFlow,
 * and every path that starts a request ends in the caller's callback.
 */
package com.application.xeropan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.application.xeropan.R;
import com.application.xeropan.SettingsActivity;
import com.application.xeropan.SimpleWebViewActivity_;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.dto.IslandProgressionItemDTO;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.google.android.play.core.review.ReviewInfo;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import com.google.android.play.core.review.ReviewManager;

import com.google.android.gms.tasks.Task;

/**
 * A bean per activity. Its injected fields are not set by the constructor; LinkHelper_ assigns
 * them in init_ after construction.
 */
@EBean
public class LinkHelper {

    @Bean
    WebServerService webServerService;

    @App
    XeropanApplication app;

    Context context;
    Activity activity;

    /**
     * Requires an Activity: the cast throws ClassCastException for any other Context, and both
     * fields then hold the same object.
     */
    public LinkHelper(Context context) {
        this.context = context;
        activity = (Activity) context;
    }

    /**
     * Receives the ReviewInfo from a successful request; the completion listener ignores the task
     * outcome, so successCallback only signals that the flow ended.
     */
    private void launchReviewFlow(ReviewManager manager, ReviewInfo reviewInfo, SimpleSuccessCallback successCallback) {

        Task flow = manager.launchReviewFlow(activity, reviewInfo);
        flow.addOnCompleteListener(task -> {
            // No matter the result of the review flow, the app flow continues.
            if (successCallback != null) {
                successCallback.success();
            }
        });
    }

    public void openCertificate(IslandProgressionItemDTO islandProgressionItem) {
        // The certificate HTML is passed inline rather than as a URL, and the preview URL and
        // island hash are forwarded as share data.
        SimpleWebViewActivity_.intent(context)
                .title(context.getResources().getString(R.string.Certification_Title))
                .customHtml(islandProgressionItem.getCertification())
                .shareUrl(islandProgressionItem.getPreview())
                .shareHash(islandProgressionItem.getIslandHash())
                .start();
        activity.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
    }

    public void openFacebookForLike(int resultCode) {
        String facebook_url = context.getString(R.string.facebook_url);
        String fbPageId = context.getString(R.string.facebook_page_id);
        try {
            ((Activity) context).startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + fbPageId)), resultCode);
        } catch (Exception e) {
            ((Activity) context).startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(facebook_url)), resultCode);
        }
    }

    public void openPriceFAQ() {
        SimpleWebViewActivity_.intent(activity).title(context.getResources().getString(R.string.price_communication_faq_title)).url(activity.getString(R.string.price_communication_faq_url)).start();
        activity.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
    }

    public void openPublicAdministrationLearningHelp() {
        SimpleWebViewActivity_.intent(activity).title(context.getResources().getString(R.string.public_administration_learning_help_title)).url(activity.getString(R.string.public_administration_learning_help_url)).start();
        activity.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
    }

    /**
     * Sets the survey_complete option to 1 before the survey opens, so it is recorded even if the
     * user leaves early; the context must be an XActivity, and the result comes back under
     * requestCode.
     */
    public void openSurvey(int requestCode, String url) {
        ((XActivity) context).setOption("survey_complete", 1);
        SimpleWebViewActivity_.intent(context).title(context.getResources().getString(R.string.survey)).url(url).startForResult(requestCode);
        activity.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
    }

    public void openSurveyForTargetLanguages(Resources resources, String url) {
        // The title is read from the supplied Resources, not the context's, and the web view is
        // told not to refresh its locale; no result is returned.
        SimpleWebViewActivity_.intent(context).title(resources.getString(R.string.survey)).url(url).disableRefreshLocale(true).start();
        activity.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
    }

    public void rateUs() {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        activity.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
    }

    /**
     * Uses the same store link as rateUs(), but starts it for a result with
     * SettingsActivity.RATE_US_RESULT_CODE, so the calling activity gets onActivityResult when the
     * user comes back.
     */
    public void rateUsForSettings() {
        ((Activity) context).startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())), SettingsActivity.RATE_US_RESULT_CODE);
        activity.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
    }

    public void update() {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        activity.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
    }

    public void rateUs(final SimpleSuccessCallback successCallback) {
        // With either reference null, nothing is requested and successCallback is never called.
        if (context != null && activity != null) {
            final ReviewManager manager = com.google.android.play.core.review.ReviewManagerFactory.create(context);
            Task request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
                    launchReviewFlow(manager, reviewInfo, successCallback);
                } else {
                    // There was some problem, continue regardless of the result.
                    if (successCallback != null) {
                        successCallback.success();
                    }
                }
            });
        }
    }
}
