package com.application.xeropan.shop.logic;

/**
 * What a screen hosting the subscription purchase is told by the subscription component. Every
 * callback does nothing here; a screen overrides the ones it reacts to.
 */
public abstract class SubscriptionManagerAdapter {

    public void doOnBillingClientSetupFinished() {
    }

    public void doOnPlayServiceError(int responseCode) {
    }

    public void doOnPurchaseCancelled(boolean userCancelled) {
    }

    public void setScreenEnabled(boolean enabled) {
    }

    public void onSuccessfulPaymentDialogOkClicked() {
    }

    public void onSuccessfulPaymentDialogCancelClicked() {
    }

    public void userRefreshedAfterSuccessfulPayment() {
    }

    public void onUnSuccessfulPaymentDialogClosed() {
    }

    public void onCloseDialog(boolean trialWasStarted) {
    }
}
