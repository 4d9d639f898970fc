package store;

import androidx.annotation.NonNull;

/**
 * Hands purchase receipts to the entitlements SDK.
 */
public interface StoreApi
{
    /**
     * Reports a store purchase: its receipt data and signature. The report is queued once the SDK
     * has started; until then it waits in memory.
     */
    void registerIdentity(@NonNull String receiptData, @NonNull String signature);
}
