// Replacement for the Branch deep-link SDK, which Maven does not serve: hands the app the parameters of the link that started it (the launch intent's data).
package io.branch.referral;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A session resolves the link locally: each query parameter of the link becomes a string entry of
 * the referring parameters, and "~referring_link" holds the link itself. Without a link the
 * parameters are empty. The listener is called on the main looper, as the SDK does.
 */
public class Branch {

    private static final String REFERRING_LINK = "~referring_link";

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return new InitSessionBuilder(activity);
    }

    public static class InitSessionBuilder {
        private final Activity activity;
        private BranchReferralInitListener callback;
        private Uri data;

        private InitSessionBuilder(Activity activity) {
            this.activity = activity;
        }

        public InitSessionBuilder withCallback(BranchReferralInitListener callback) {
            this.callback = callback;
            return this;
        }

        public InitSessionBuilder withData(Uri data) {
            this.data = data;
            return this;
        }

        public void init() {
            Uri link = data;
            if (link == null && activity != null) {
                Intent intent = activity.getIntent();
                link = intent != null ? intent.getData() : null;
            }
            JSONObject params = null;
            BranchError error = null;
            try {
                params = referringParams(link);
            } catch (JSONException e) {
                error = new BranchError("Trouble reading the link's parameters: " + e.getMessage(), BranchError.ERR_BRANCH_INIT_FAILED);
            }
            final JSONObject result = params;
            final BranchError failure = error;
            final BranchReferralInitListener listener = callback;
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onInitFinished(result, failure));
            }
        }
    }

    static JSONObject referringParams(Uri link) throws JSONException {
        JSONObject params = new JSONObject();
        if (link == null) {
            return params;
        }
        if (link.isHierarchical()) {
            for (String name : link.getQueryParameterNames()) {
                params.put(name, link.getQueryParameter(name));
            }
        }
        params.put(REFERRING_LINK, link.toString());
        return params;
    }
}
