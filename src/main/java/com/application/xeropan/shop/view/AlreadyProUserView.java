/*
 * Shop panel for a user who already has Pro. It shows a title chosen by membership kind and a text
 * block listing payment status, plan and renewal date, with gold tappable spans for the support
 * email and, for public administration members, a help link. Dependencies and child views arrive
 * through the @App, @Bean and @ViewById fields. init runs once the views are bound, and bind must
 * be called after that to fill in the text. When the subscription is canceled, a renew button
 * appears that opens the store's subscription management page for the purchased sku.
 */
package com.application.xeropan.shop.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.SendEmailEvent;
import com.application.xeropan.dkt.SessionManager;
import com.application.xeropan.interfaces.ClickableStringCallback;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.utils.LinkHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.UxMainButtonView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_already_pro_user)
public class AlreadyProUserView extends FrameLayout {


    public AlreadyProUserView(Context context) {
        super(context);
    }

    public AlreadyProUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlreadyProUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AlreadyProUserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @App
    protected XeropanApplication app;
    @Bean
    protected SalesFlowManager salesFlowManager;

    @ViewById
    protected ShopSectionTitleView alreadyProUserTitle;
    @ViewById
    protected TextView alreadyProUserText;
    @ViewById
    protected UxMainButtonView renewSubscriptionButton;

    @UiThread
    protected void showErrorToast() {
        Toast.makeText(getContext(), getResources().getString(R.string.open_subscription_details_in_store_error), Toast.LENGTH_SHORT).show();
    }


    /**
     * Does nothing until the views are bound; app.getUser_2() must already carry state with payment
     * data.
     */
    public void bind() {
        // Before the views are bound this field is null, and the whole method does nothing.
        if (alreadyProUserText != null) {

            String header;
            // Public administration takes precedence over dkt. A user flagged as both gets the
            // public administration header and, through getEmailKey, the same email span.
            if(sessionManager.isPublicAdministrationMember()) {
                header = getResources().getString(R.string.public_administration_pro_screen_text, getResources().getString(R.string.info_email_public_administration));
            } else {
                if(sessionManager.isDktMember()) {
                    header = getResources().getString(R.string.shop_already_pro_user_text_dkt, getResources().getString(R.string.info_email_dkt));
                } else {
                    header = getResources().getString(R.string.shop_already_pro_user_text);
                }
            }

            // Each label is joined straight onto its value, so any space after the label has to
            // come from the string resource. Status, plan and renewal are then separated by
            // newlines after the header.
            String status = getResources().getString(R.string.settings_pro_status_label) + app.getUser_2().getState().getPayment().getStatusText();
            String plan = getResources().getString(R.string.settings_subscription_plan_label) + app.getUser_2().getState().getPayment().getPlanText();
            String renew = "";
            // Not canceled: show the renewal date and hide the button. Canceled: the message wraps
            // the renewal date and the button is bound to open the store page.
            if (!salesFlowManager.isSubscriptionCanceled()) {
                renew = getResources().getString(R.string.settings_renewal_date_label) + app.getUser_2().getState().getPayment().getRenewalDateText();
                renewSubscriptionButton.setVisibility(GONE);
            } else {
                renew = getResources().getString(R.string.subscription_canceled_status_message, app.getUser_2().getState().getPayment().getRenewalDateText());
                renewSubscriptionButton.setIncludeFontPadding(false);
                renewSubscriptionButton.bind((view) -> {
                    openSubscriptionDetailsPage();
                });
                renewSubscriptionButton.setVisibility(VISIBLE);
            }

            String everything = header + status + "\n" + plan + "\n" + renew;

            SpannableString spannableText = new SpannableString(everything);

            // A span is placed by searching the assembled text for the resource phrase. When the
            // lookup returns null, that phrase stays plain text.
            if(sessionManager.isPublicAdministrationMember()) {
                adjustClickableText(spannableText, getResources().getString(R.string.public_administration_pro_screen_text_clickable), () -> new LinkHelper(getContext()).openPublicAdministrationLearningHelp());
            }

            // getEmailKey follows the same precedence as the header, so the span lands on the
            // address placed in that header. For other users it depends on R.string.Info_Email
            // appearing in the plain header text.
            adjustClickableText(spannableText,
                    getEmailKey(), () -> ServiceBus.triggerEvent(new SendEmailEvent()));

            alreadyProUserText.setText(spannableText);
            alreadyProUserText.setMovementMethod(LinkMovementMethod.getInstance()); // without LinkMovementMethod, link can not click
            // A transparent highlight stops the TextView from painting a colored box over a link
            // while it is pressed.
            alreadyProUserText.setHighlightColor(Color.TRANSPARENT);
        }
    }

    private String getEmailKey() {
        return sessionManager.isPublicAdministrationMember() ? getResources().getString(R.string.info_email_public_administration) :
                sessionManager.isDktMember() ? getResources().getString(R.string.info_email_dkt)
                        : getResources().getString(R.string.Info_Email);
    }

    /**
     * Returns without doing anything when the button is unbound, the context is missing or no
     * purchased subscription id is known. Any exception from building or starting the intent, such
     * as having no activity to handle it, shows the error toast.
     */
    private void openSubscriptionDetailsPage() {
        if (renewSubscriptionButton != null) {
            if (getContext() == null) return;
            String packageName = getContext().getPackageName();
            String sku = salesFlowManager.getPurchasedSubscriptionId();
            try {
                if(sku == null) return;
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + sku + "&package=" + packageName));
                getContext().startActivity(intent);
            } catch (Exception e) {
                showErrorToast();
                e.printStackTrace();
            }
        }
    }

    /**
     * Colors the match located by UiUtils in gold and sends taps to the callback. It changes
     * fullText in place and returns it, or returns null when fullText is null.
     */
    private Spannable adjustClickableText(Spannable fullText, String word, ClickableStringCallback clickableStringCallback) {
        if (fullText != null) {
            Integer start = UiUtils.findTargetTextStartIndexForSpannable(word, fullText.toString());
            if (start != null) {
                UiUtils.adjustClickableText(fullText, start, start + word.length(), getContext(), R.color.goldColor, false, clickableStringCallback);
            }
            return fullText;
        }
        return null;
    }


    /**
     * Runs after view binding. Public administration members get a plain help title; everyone else
     * gets the title with a crown and one highlighted word.
     */
    @AfterViews
    protected void init() {

        if(sessionManager.isPublicAdministrationMember()) {
            alreadyProUserTitle.bind(new String[] {getResources().getString(R.string.public_administration_learning_help_title)}, null);
        } else {
            alreadyProUserTitle.bindSimpleTitleWithCrownImage(getResources().getString(R.string.shop_already_pro_user_title), new String[]{getResources().getString(R.string.shop_already_pro_user_highlighted_word)});
            alreadyProUserTitle.setSimpleTitleVisibility(true);
        }
    }

    @Bean
    protected SessionManager sessionManager;
}
