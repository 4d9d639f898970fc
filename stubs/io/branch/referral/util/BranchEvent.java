// Stand-in for the Branch SDK's BranchEvent, which Maven does not serve: builds the event and logs it instead of sending it to Branch.
package io.branch.referral.util;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class BranchEvent {

    private static final String TAG = "BranchEvent";

    private final String eventName;
    private String description;
    private String transactionID;
    private final Map<String, String> customData = new LinkedHashMap<>();

    public BranchEvent(BRANCH_STANDARD_EVENT event) {
        this(event.name());
    }

    public BranchEvent(String eventName) {
        this.eventName = eventName;
    }

    public BranchEvent setDescription(String description) {
        this.description = description;
        return this;
    }

    public BranchEvent setTransactionID(String transactionID) {
        this.transactionID = transactionID;
        return this;
    }

    public BranchEvent addCustomDataProperty(String key, String value) {
        customData.put(key, value);
        return this;
    }

    /**
     * Only logs the event to Logcat and ignores the context, unlike the Branch SDK, which sends
     * the event to Branch.
     */
    public void logEvent(Context context) {
        Log.d(TAG, eventName + " description=" + description + " transaction=" + transactionID + " data=" + customData);
    }
}
