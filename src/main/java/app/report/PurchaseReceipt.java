/*
 * Immutable purchase receipt whose fields map to the JSON keys store, data, signature, price and
 * currency; signature, price and currency may be null.
 */
package app.report;

import annotation.JsonField;

public final class PurchaseReceipt implements Receipt {
    @JsonField(key = "store")
    private final Store store;
    @JsonField(key = "data")
    private final String data;
    @JsonField(key = "signature", allowNull = true)
    private final String signature;
    @JsonField(key = "price", allowNull = true)
    private final Double price;
    @JsonField(key = "currency", allowNull = true)
    private final String currency;

    /**
     * Defaults keep store and data non-null, as their JsonField entries do not allow null, while
     * the nullable fields start as null.
     */
    private PurchaseReceipt() {
        this.store = Store.GooglePlayStore;
        this.data = "";
        this.signature = null;
        this.price = null;
        this.currency = null;
    }

    private PurchaseReceipt(final Store store,
                            final String data,
                            final String signature,
                            final Double price,
                            final String currency) {
        this.store = store;
        this.data = data;
        this.signature = signature;
        this.price = price;
        this.currency = currency;
    }

    /**
     * Always tags the receipt with GooglePlayStore; nothing in this class sets AmazonAppStore.
     */
    public static Receipt create(final String data,
                                 final String signature,
                                 final Double price,
                                 final String currency) {
        return new PurchaseReceipt(Store.GooglePlayStore, data, signature, price, currency);
    }
}
