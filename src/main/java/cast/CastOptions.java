package cast;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Parcelable options; each field is written under a fixed numeric id.
 */
public class CastOptions extends n8.a_2 {

    public static final Parcelable.Creator<CastOptions> CREATOR = new CastOptionsCreator();

    private String applicationId;
    private final List<String> supportedNamespaces;
    private final boolean resumeSavedSession;
    private final e8.d_2 castMediaOptions;
    private final boolean autoStart;
    private final g8.a_2 launchOptions;
    private final boolean enableNotifications;
    private final double resumeDelay;
    private final boolean enableLogging;

    CastOptions(
            String applicationId,
            List<String> supportedNamespaces,
            boolean resumeSavedSession,
            e8.d_2 castMediaOptions,
            boolean autoStart,
            g8.a_2 launchOptions,
            boolean enableNotifications,
            double resumeDelay,
            boolean enableLogging
    ) {
        // Null and empty both become "", so getApplicationId never returns null.
        this.applicationId = TextUtils.isEmpty(applicationId) ? "" : applicationId;

        // The list is copied, so later changes to the caller's list never reach these options. A
        // null list gives an empty one.
        int supportedNamespacesSize = supportedNamespaces == null ? 0 : supportedNamespaces.size();
        this.supportedNamespaces = new ArrayList<>(supportedNamespacesSize);
        if (supportedNamespacesSize > 0) {
            this.supportedNamespaces.addAll(supportedNamespaces);
        }

        this.resumeSavedSession = resumeSavedSession;
        // A null value is replaced by a new default instance, so getCastMediaOptions never returns
        // null.
        this.castMediaOptions = castMediaOptions == null ? new e8.d_2() : castMediaOptions;

        this.autoStart = autoStart;
        // Stored as given and may be null.
        this.launchOptions = launchOptions;
        this.enableNotifications = enableNotifications;
        // Stored without any range check.
        this.resumeDelay = resumeDelay;
        this.enableLogging = enableLogging;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int parcelSize = n8.b_2.a(out);
        // Ids 2 through 10 are written in ascending order; keep each id unchanged when adding
        // fields.
        n8.b_2.s(out, 2, getApplicationId(), false);
        n8.b_2.u(out, 3, getSupportedNamespaces(), false);
        n8.b_2.c(out, 4, isResumeSavedSession());
        n8.b_2.r(out, 5, getCastMediaOptions(), flags, false);
        n8.b_2.c(out, 6, isAutoStart());
        n8.b_2.r(out, 7, getLaunchOptions(), flags, false);
        n8.b_2.c(out, 8, isEnableNotifications());
        n8.b_2.g(out, 9, getResumeDelay());
        // Written from the field directly because it has no getter.
        n8.b_2.c(out, 10, enableLogging);
        n8.b_2.b(out, parcelSize);
    }

    public g8.a_2 getLaunchOptions() {
        return launchOptions;
    }

    public boolean isEnableNotifications() {
        return enableNotifications;
    }

    public e8.d_2 getCastMediaOptions() {
        return castMediaOptions;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public boolean isResumeSavedSession() {
        return resumeSavedSession;
    }

    /**
     * Returns a read-only view. Mutating it throws UnsupportedOperationException, but it still
     * reflects the internal list.
     */
    public List<String> getSupportedNamespaces() {
        return Collections.unmodifiableList(supportedNamespaces);
    }

    public double getResumeDelay() {
        return resumeDelay;
    }
}
