package entitlements;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Entry point for the host to hand in purchase receipts. Only the receipt must be non-null; the
 * other fields may be null.
 */
public interface EventListener
{
    /**
     * When an event occurs within the system that needs to be propagated out to the host.
     *
     * @param storeId          The store identifier.
     * @param receipt          The receipt data.
     * @param price            The transaction price.
     * @param currencyCode     The currency code for price.
     */
    void reportEvent(
            @Nullable String storeId,
            @NonNull String receipt,
            @Nullable Double price,
            @Nullable String currencyCode
    );
}
