/*
 * Forwards each purchase receipt and its signature to an attached EventListener through
 * reportEvent, passing null for the last two arguments. Until a listener is attached, pairs are
 * buffered in memory; attach sets the listener, replays the buffer in arrival order and clears it.
 * Both methods run under the lock passed to create, so a concurrent registerIdentity either lands
 * in the buffer before the replay or reports directly afterwards.
 */
package store;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import entitlements.EventListener;

/**
 * Passes purchase receipts to the attached controller, which queues them as reports. Receipts
 * given before a controller is attached are kept and handed on when one is.
 */
public final class Store implements StoreApi
{
    @NonNull private final Object lock;
    /**
     * Each entry holds the receipt data at index 0 and the signature at index 1.
     */
    @NonNull private final List<String[]> pending = new ArrayList<>();
    @Nullable private EventListener listener;

    private Store(@NonNull final Object lock)
    {
        this.lock = lock;
    }

    @NonNull
    public static Store create(@NonNull final Object lock)
    {
        return new Store(lock);
    }

    public void attach(@Nullable final EventListener listener)
    {
        synchronized (lock) {
            // A null listener is ignored: the current listener and the buffer stay as they are.
            if (listener == null) {
                return;
            }
            this.listener = listener;
            for (final String[] receipt : pending) {
                listener.reportEvent(receipt[0], receipt[1], null, null);
            }
            pending.clear();
        }
    }

    @Override
    public void registerIdentity(@NonNull final String receiptData, @NonNull final String signature)
    {
        synchronized (lock) {
            if (listener == null) {
                pending.add(new String[] { receiptData, signature });
                return;
            }
            listener.reportEvent(receiptData, signature, null, null);
        }
    }
}
