package com.application.xeropan.shop.helper;

import com.application.xeropan.utils.ProPopUpFactory;

/**
 * Where a subscription purchase started; the value is the purchase type sent with the purchase
 * for verification.
 */
public class SubscriptionTrackingHelper {

    public enum PurchaseType {
        SHOP("shop"),
        SPECIAL_OFFER("special_offer"),
        UNLOCK_ISLAND("unlock_island"),
        ADVERTISEMENT("advertisement"),
        ISLAND_EXTRA_OFFER("island_extra_offer"),
        ON_BOARDING("on_boarding"),
        PRO_POPUP("pro_popup");

        private final String value;

        PurchaseType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * A purchase started from a pro feature's popup; null without a popup type.
     */
    public static PurchaseType getPurchaseTypeByProPopupType(ProPopUpFactory.Type type) {
        return type == null ? null : PurchaseType.PRO_POPUP;
    }
}
