/*
 * Arranges a sign-in panel of provider buttons. It reorders the buttons in the container to match
 * the provider order the manager supplies, then remembers the last one. Depending on
 * getOpenedByDefault, it either shows every button with a settings footer or collapses the last
 * button behind an underlined call-to-action. Subclasses supply the views, texts and sizes through
 * abstract getters. initBaseAuthFragment applies them all and has to run after those views are
 * bound, since most steps dereference them.
 */
package com.application.xeropan.fragments;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.Dimension;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.application.xeropan.R;
import com.application.xeropan.dkt.AuthProvider;
import com.application.xeropan.dkt.AuthProviderManager;
import com.application.xeropan.interfaces.DialogCallback;
import com.application.xeropan.views.UxMainButtonView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAuthFragment extends BaseLoginFragment {

    private void addNthButton(List<UxMainButtonView> buttons, int index) {
        // The bounds check lets a provider whose button is absent from the layout be skipped
        // without error.
        if (buttons.size() > index) {
            getButtonContainer().addView(buttons.get(index));
        }
    }

    private void setCloseButtonVisibility() {
        if (showCloseButton()) {
            getCloseButton().setVisibility(View.VISIBLE);
        } else {
            getCloseButton().setVisibility(View.GONE);
        }
    }

    private void setDescriptionLabel(@Nullable String description) {
        if (description == null || description.isEmpty()) {
            getDescriptionLabel().setVisibility(View.GONE);
        } else {
            getDescriptionLabel().setVisibility(View.VISIBLE);
            getDescriptionLabel().setText(description);
        }
    }

    private void setHeaderTextSize(@DimenRes int resId) {
        if (getHeaderLabel() != null) {
            // The dimension is already in pixels, so the size is set in COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            getHeaderLabel().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(resId));
        }
    }

    private void setMargins(@Dimension int start, @Dimension int top, @Dimension int end, @Dimension int bottom) {
        // Start, top and end become margins on the content root, while the existing bottom margin
        // is kept. The bottom value is instead applied as bottom padding; with the defaults that
        // is the rounded _1sdp dimension.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getContentRoot().getLayoutParams();
        params.setMargins(start, top, end, params.bottomMargin);
        getContentRoot().setLayoutParams(params);
        getContentRoot().setPadding(getContentRoot().getPaddingStart(), getContentRoot().getPaddingTop(), getContentRoot().getPaddingEnd(), bottom);

    }

    private void setTitleLabelText(@Nullable String text) {
        // Visibility is decided by getHeader(), not by the text argument. initBaseAuthFragment
        // passes getHeader() itself, so the two agree there.
        if (getHeader() == null || getHeader().isEmpty()) {
            getHeaderLabel().setVisibility(View.GONE);
        } else {
            getHeaderLabel().setVisibility(View.VISIBLE);
            getHeaderLabel().setText(text);
        }
    }

    private void sortAuthProviders() {

        // Buttons are matched to providers by position among the UxMainButtonView children: 0 is
        // Facebook, 1 is IDP and 2 is Google. All children are removed and only matched buttons
        // are re-added. For example, the order [GOOGLE, FACEBOOK] re-adds button 2 and then button
        // 0, and leaves the IDP button out of the container.
        List<AuthProvider> authProviders = getAuthProviderManager().provideAuthMethodOrder();
        List<UxMainButtonView> buttons = new ArrayList<>();

        // When there is nothing to reorder, the method returns with the container untouched.
        if (getButtonContainer() == null || getButtonContainer().getChildCount() <= 0) {
            return;
        }

        for (int i = 0; i < getButtonContainer().getChildCount(); i++) {
            if (getButtonContainer().getChildAt(i) instanceof UxMainButtonView) {
                buttons.add((UxMainButtonView) getButtonContainer().getChildAt(i));
            }
        }

        getButtonContainer().removeAllViews();
        // set button index
        for (AuthProvider authProvider : authProviders) {
            if (authProvider == AuthProvider.FACEBOOK) {
                addNthButton(buttons, 0);
            }
            if (authProvider == AuthProvider.IDP) {
                addNthButton(buttons, 1);
            }
            if (authProvider == AuthProvider.GOOGLE) {
                addNthButton(buttons, 2);
            }
        }
    }

    protected abstract ConstraintLayout getContentRoot();

    protected abstract String getHeader();

    protected abstract String getDescription();

    protected abstract Boolean showCloseButton();

    protected abstract void facebookLogin();

    protected abstract void googleLogin();

    protected abstract void setLastButton(UxMainButtonView lastButton);

    protected abstract UxMainButtonView getLastButton();

    protected abstract TextView getFooterText();

    protected abstract ImageView getCloseButton();

    protected abstract TextView getDescriptionLabel();

    protected abstract TextView getHeaderLabel();

    protected abstract void setButtonHeight(int buttonHeight);

    protected void hideLastButton() {

        if (getLastButton() != null) {
            ViewGroup.LayoutParams lp = getLastButton().getLayoutParams();
            // The original height is passed to setButtonHeight before it is zeroed, so the
            // subclass keeps a value it can restore later.
            setButtonHeight(lp.height);
            lp.height = 0;
            getLastButton().setLayoutParams(lp);
        }
    }

    protected void bindCta() {

        String footerText = getResources().getString(R.string.auth_screen_expand_cta_text);
        SpannableString spannableString = new SpannableString(footerText);
        // The underline spans the whole string, from index 0 to its length.
        spannableString.setSpan(new UnderlineSpan(), 0, footerText.length(), 0);

        getFooterText().setText(spannableString);
        getFooterText().setGravity(Gravity.CENTER_HORIZONTAL);
        setOnClickListenerForFooterText();
    }

    protected void selectLastButton() {

        if (getButtonContainer() == null) {
            return;
        }

        // The last child becomes the last button. With an empty container lastIndex is -1 and
        // nothing is set, so getLastButton may stay null and hideLastButton then does nothing.
        int lastIndex = getButtonContainer().getChildCount() - 1;

        if (lastIndex >= 0) {
            setLastButton((UxMainButtonView) getButtonContainer().getChildAt(lastIndex));
        }
    }

    protected abstract void setOnClickListenerForFooterText();

    protected abstract AuthProviderManager getAuthProviderManager();

    protected abstract LinearLayout getButtonContainer();

    private void setBorder(boolean showBorder) {
        // Only the no-border case changes anything, painting the content root white; when
        // showBorder is true the layout's own background stays.
        if (!showBorder) {
            getContentRoot().setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white));
        }
    }

    protected int getContentPaddingTop() {
        // Each dimension resource is converted to pixels and rounded to a whole pixel for use as a
        // margin or padding. Subclasses may override these methods to change the spacing.
        return Math.round(getResources().getDimension(R.dimen._12sdp));
    }

    protected int getContentPaddingStart() {
        return Math.round(getResources().getDimension(R.dimen._14sdp));
    }

    protected int getContentPaddingEnd() {
        return Math.round(getResources().getDimension(R.dimen._14sdp));
    }

    protected int getContentPaddingBottom() {
        return Math.round(getResources().getDimension(R.dimen._1sdp));
    }

    protected void dktLogin(DialogCallback dialogCallback) {
        startIdpAuthenticationFlow(dialogCallback);
    }

    protected boolean getShowBorder() {
        // The default is true, so setBorder leaves the background alone unless a subclass
        // overrides this.
        return true;
    }

    protected abstract int getHeaderTextSize();

    protected abstract boolean getOpenedByDefault();

    protected void initBaseAuthFragment() {

        setBorder(getShowBorder());
        // Sorting has to come before selectLastButton, so that the last button is the last one in
        // provider order rather than in layout order.
        sortAuthProviders();
        selectLastButton();

        // When opened by default, all buttons stay full height and the footer shows the settings
        // text aligned to the start. Otherwise the last button is collapsed to zero height and the
        // footer becomes a centred, underlined, clickable call-to-action.
        if (getOpenedByDefault()) {
            getFooterText().setGravity(Gravity.START);
            getFooterText().setText(getResources().getString(R.string.settings_login_footer));
        } else {
            hideLastButton();
            bindCta();
        }

        setCloseButtonVisibility();

        // The content spacing is applied on every call, so a subclass that overrides the padding
        // getters changes the panel's margins and bottom padding.
        setMargins(getContentPaddingStart(), getContentPaddingTop(), getContentPaddingEnd(), getContentPaddingBottom());

        setDescriptionLabel(getDescription());

        setTitleLabelText(getHeader());

        setHeaderTextSize(getHeaderTextSize());
    }
}
