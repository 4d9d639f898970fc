/*
 * Shows a contact-permission header made of a text and a main button. The terms and privacy-policy
 * phrases in the text become tappable and open an in-app web page. The button passes each tap to a
 * success callback that can be set at any time. Once the child views are bound, init wires the
 * button and builds the tappable text. The callback is read when the button is tapped, so it can
 * be set before or after binding and dropped with clear. The setters do nothing while their view
 * is still unbound.
 */
package com.application.xeropan.invite.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.SimpleWebViewActivity_;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.utils.I18nHelper_;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.UxMainButtonView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_contact_header)
public class ContactHeaderView extends FrameLayout {

    @ViewById
    protected TextView headerText;

    @ViewById
    protected UxMainButtonView headerButton;

    private SimpleSuccessCallback successCallback;

    public ContactHeaderView(Context context) {
        super(context);
    }

    public ContactHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContactHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Reads the whole text and both key phrases from string resources. If either key is not found,
     * it returns early and the text keeps whatever the layout set.
     */
    private void initClickableText() {
        String wholeText = getResources().getString(R.string.contact_permission_text);
        String tocTarget = getResources().getString(R.string.contact_tc_key);
        String ppTarget = getResources().getString(R.string.contact_pp_key);
        Integer tocStart = UiUtils.findTargetTextStartIndexForSpannable(tocTarget, wholeText);
        Integer ppStart = UiUtils.findTargetTextStartIndexForSpannable(ppTarget, wholeText);

        if (tocStart == null || ppStart == null) return;

        // Both keys matched at the same position: look for the privacy policy key after the terms key
        if (tocStart.equals(ppStart)) {
            // When both keys first match at the same index, for example when they are the same
            // word, the privacy link must go on a later occurrence. The code finds where the rest
            // of the text after the terms key starts, then adds the key's index inside that rest.
            // With whole text "see X and X" and both keys "X", and a helper that returns
            // first-match indexes: tocStart is 4, the rest " and X" starts at 5, the key is at 5
            // inside it, so ppStart becomes 10.
            String subToc = wholeText.substring(tocStart + tocTarget.length());

            Integer subTocStart = UiUtils.findTargetTextStartIndexForSpannable(subToc, wholeText);
            Integer subPPStart = UiUtils.findTargetTextStartIndexForSpannable(ppTarget, subToc);

            if (subTocStart == null || subPPStart == null) return;

            ppStart = subTocStart + subPPStart;
        }

        // Each span ends at its start plus its key's length. Each click opens the web page with a
        // localized title and a link taken from I18nHelper, with hideCoin set.
        Spannable spannableString = UiUtils.adjustClickableText(new SpannableString(wholeText), tocStart,
                tocStart + tocTarget.length(), getContext(), R.color.information_blue_text, true, () -> {
                    SimpleWebViewActivity_.intent(getContext()).title(getResources().getString(R.string.GDPR_Dialog_System_Requirement_Title)).url(I18nHelper_.getInstance_(getContext()).getTocLink()).hideCoin(true).start();
                });

        // The second span is applied to the text that already carries the first span, so the terms
        // link is kept.
        spannableString = UiUtils.adjustClickableText(spannableString, ppStart,
                ppStart + ppTarget.length(), getContext(), R.color.information_blue_text, true, () -> {
                    SimpleWebViewActivity_.intent(getContext()).title(getResources().getString(R.string.privacy_policy_title)).url(I18nHelper_.getInstance_(getContext()).getPPLink()).hideCoin(true).start();
                });

        headerText.setText(spannableString);
        // LinkMovementMethod is what lets clickable spans receive taps. The transparent highlight
        // stops a pressed span from being tinted.
        headerText.setMovementMethod(LinkMovementMethod.getInstance());
        headerText.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Drops the callback so later button taps do nothing, and clears the button's own state if it
     * is bound.
     */
    public void clear() {
        if (headerButton != null) headerButton.clear();

        this.successCallback = null;
    }

    /**
     * Runs only after the child views are bound. The button listener reads successCallback on
     * every tap instead of capturing its current value.
     */
    @AfterViews
    protected void init() {
        headerButton.bind(view -> {
            if (successCallback != null) successCallback.success();
        });

        initClickableText();
    }

    public void resetButton() {
        if (headerButton != null) headerButton.resetButton();
    }

    public void setButtonTitle(String title) {
        if (headerButton != null) headerButton.setTitle(title);
    }

    /**
     * Plain text replaces the content, which removes the clickable spans added by
     * initClickableText.
     */
    public void setText(String text) {
        if (headerText != null) headerText.setText(text);
    }

    public void setSuccessCallback(SimpleSuccessCallback successCallback) {
        this.successCallback = successCallback;
    }

    public void setTypeFaceForText(Typeface typeface) {
        if (headerText != null) headerText.setTypeface(typeface);
    }
}
