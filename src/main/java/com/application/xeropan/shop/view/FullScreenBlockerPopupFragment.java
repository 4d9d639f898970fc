/*
 * Shows a full-screen popup with a title, a message and a two-choice login button that either
 * starts an IdP OAuth2 login or logs the user out. Once the views are bound, init sizes the notch
 * spacer once, wires the button and fills the texts from the fragment arguments. A successful
 * login arrives in notifyLoggedIn, which stores the user and, a moment later, asks the hosting
 * island activity to hide the popup. A cancelled login comes back through onActivityResult and
 * resets the button. clear releases the log-out helper, after which logOut does nothing.
 */
package com.application.xeropan.shop.view;

import android.content.Intent;
import android.os.Handler;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.LogOutManager;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.BaseLoginFragment;
import com.application.xeropan.game.BaseIslandActivity;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.UxButtonWithOptionalChooseView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_full_screen_blocker_popup)
public class FullScreenBlockerPopupFragment extends BaseLoginFragment {

    @ViewById
    protected FrameLayout notchContainer;
    @ViewById
    protected UxButtonWithOptionalChooseView dktLoginButton;
    @ViewById
    protected TextView popupTitle;
    @ViewById
    protected TextView popupMessage;

    @FragmentArg
    protected String title = "";

    @FragmentArg
    protected String message = "";

    @Bean
    protected LogOutManager logOutManager;

    /**
     * Does nothing once clear has nulled the manager. The callback shows the loading overlay only
     * while the fragment is still attached, since the host may be gone by the time log-out
     * finishes.
     */
    private void logOut() {
        if (logOutManager != null) {
            logOutManager.clearUserAndLogOut(getXActivity(), this, () -> {
                if (isAdded()) {
                    showXLoading();
                }
            });
        }
    }

    /**
     * Returns silently when the host isn't an XActivity, because getXActivity yields null then.
     */
    private void showXLoading() {
        if (getXActivity() != null) {
            getXActivity().showXLoading(0, 0.5f);
        }
    }

    /**
     * The loading state set here lasts until onActivityResult sees a cancelled result or the popup
     * is hidden.
     */
    private void startIdpAuth() {
        if (isAdded()) {
            dktLoginButton.getUxButton().setForLoading();
            startOAuth2Authentication();
        }
    }

    public void clear() {
        if (logOutManager != null) {
            logOutManager.clear();
        }
        logOutManager = null;
    }

    /**
     * Narrows the host to XActivity and returns null for any other host or when detached; every
     * caller in this class checks for null.
     */
    @Override
    public XActivity getXActivity() {
        if (getActivity() instanceof XActivity) {
            return (XActivity) getActivity();
        }

        return null;
    }

    @AfterViews
    protected void init() {
        // The listener removes itself on its first call, so the spacer is sized once per view. The
        // null check covers a layout pass that arrives after onDestroyView has cleared the field.
        notchContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (notchContainer != null) {
                    notchContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Without a notch, the spacer keeps the height set in the layout.
                    if (UiUtils.hasNotch(getActivity())) {
                        int notchHeight = UiUtils.getNotchHeight(getActivity());
                        notchContainer.getLayoutParams().height = notchHeight;
                        notchContainer.requestLayout();
                    }
                }

            }
        });

        // The primary action starts the IdP login and the secondary action logs out.
        dktLoginButton.bind(
                getResources().getString(R.string.school_year_change_main_cta),
                view -> startIdpAuth(),
                getResources().getString(R.string.school_year_change_secondary_cta),
                () -> logOut());

        forSchoolYearChange = true;
        // The title and message that the island hands over (showBlockerPopup).
        popupTitle.setText(title);
        popupMessage.setText(message);
    }

    @Override
    public void handleLinkCredentialError(String s) {
    }

    @Override
    public void notifyLoggedIn(UserDTO user) {

        // Ignores the callback unless the host is an island activity and the user is non-null and
        // valid.
        if (getXActivity() instanceof BaseIslandActivity && user != null && user.isValid()) {

            app.setUser(user);

            // The host is checked again when the delayed task runs, because it may have changed
            // during the 100 ms wait.
            new Handler().postDelayed(() -> {
                if (getXActivity() != null && (getXActivity() instanceof BaseIslandActivity)) {
                    ((BaseIslandActivity) getXActivity()).hideBlockerPopup();
                }
            }, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 6451, result code 0 (Activity.RESULT_CANCELED) takes the main button out of
        // the loading state set in startIdpAuth. Other codes are left to the superclass call
        // above.
        switch (requestCode) {
            case 6451: {
                if (resultCode == 0) {
                    dktLoginButton.getUxButton().resetButton();
                }
                break;
            }
            default:
                break;
        }
    }
}
