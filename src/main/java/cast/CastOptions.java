/*
 * Holds cast configuration values and flattens them into a parcel as SafeParcel fields. The
 * constructor normalizes its inputs once, so getters return stored values directly, except the
 * namespace list, which is handed out read-only. writeToParcel tags each value with a field id
 * from 2 to 10 so a reader can match them by id.
 */
package cast;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CastOptions extends AbstractSafeParcelable {

    public static final Parcelable.Creator<CastOptions> CREATOR = new CastOptionsCreator();

    private String applicationId;
    private final List<String> supportedNamespaces;
    private final boolean resumeSavedSession;
    /**
     * Holds a LaunchOptions, written as field 5; launchOptions holds a CastMediaOptions, written
     * as field 7.
     */
    private final LaunchOptions castMediaOptions;
    private final boolean autoStart;
    private final CastMediaOptions launchOptions;
    private final boolean enableNotifications;
    private final double resumeDelay;
    private final boolean enableLogging;

    CastOptions(
            String applicationId,
            List<String> supportedNamespaces,
            boolean resumeSavedSession,
            LaunchOptions castMediaOptions,
            boolean autoStart,
            CastMediaOptions launchOptions,
            boolean enableNotifications,
            double resumeDelay,
            boolean enableLogging
    ) {
        // TextUtils.isEmpty is true for null and for a zero-length string, so both are stored as
        // an empty string and the field is never null.
        this.applicationId = TextUtils.isEmpty(applicationId) ? "" : applicationId;

        // The list is copied rather than kept, so later changes to the caller's list do not show
        // here; for null the size is 0, an empty list is built and addAll is skipped, while for
        // two names the copy holds both in order.
        int supportedNamespacesSize = supportedNamespaces == null ? 0 : supportedNamespaces.size();
        this.supportedNamespaces = new ArrayList<>(supportedNamespacesSize);
        if (supportedNamespacesSize > 0) {
            this.supportedNamespaces.addAll(supportedNamespaces);
        }

        this.resumeSavedSession = resumeSavedSession;
        // A missing value becomes a new default LaunchOptions, whereas launchOptions is stored as
        // given and may be null.
        this.castMediaOptions = castMediaOptions == null ? new LaunchOptions() : castMediaOptions;

        this.autoStart = autoStart;
        this.launchOptions = launchOptions;
        this.enableNotifications = enableNotifications;
        this.resumeDelay = resumeDelay;
        this.enableLogging = enableLogging;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // beginObjectHeader returns the header position that finishObjectHeader needs to fill in
        // the object's length once all fields are written.
        int parcelSize = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 2, getApplicationId(), false);
        SafeParcelWriter.writeStringList(out, 3, getSupportedNamespaces(), false);
        SafeParcelWriter.writeBoolean(out, 4, isResumeSavedSession());
        SafeParcelWriter.writeParcelable(out, 5, getCastMediaOptions(), flags, false);
        SafeParcelWriter.writeBoolean(out, 6, isAutoStart());
        SafeParcelWriter.writeParcelable(out, 7, getLaunchOptions(), flags, false);
        SafeParcelWriter.writeBoolean(out, 8, isEnableNotifications());
        SafeParcelWriter.writeDouble(out, 9, getResumeDelay());
        SafeParcelWriter.writeBoolean(out, 10, enableLogging);
        SafeParcelWriter.finishObjectHeader(out, parcelSize);
    }

    public CastMediaOptions getLaunchOptions() {
        return launchOptions;
    }

    public boolean isEnableNotifications() {
        return enableNotifications;
    }

    public LaunchOptions getCastMediaOptions() {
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

    public List<String> getSupportedNamespaces() {
        // The view is read-only, so callers get UnsupportedOperationException on any change.
        return Collections.unmodifiableList(supportedNamespaces);
    }

    public double getResumeDelay() {
        return resumeDelay;
    }
}
