package entitlements.profile;

import androidx.annotation.NonNull;

import com.kochava.core.profile.internal.ProfileLoadException;

import app.report.ReportQueue;

import profile.Profile;

import config.Config;

/**
 * <p>Manages persistent Entitlements data profile.</p>
 * <p>For thread-safety, all methods accessing the {@link EntitlementsProfile} object should call
 * {@link profile.BaseProfile#waitForInit(long)}.</p>
 */
@SuppressWarnings("WeakerAccess")
public interface EntitlementsProfileApi extends Profile {

    /**
     * Sets the Entitlements configuration response.
     *
     * @param config The Entitlements configuration response.
     */
    void setConfig(@NonNull final Config config) throws ProfileLoadException;

    /**
     * Gets the Entitlements configuration response.
     *
     * @return The Entitlements configuration response.
     */
    Config getConfig() throws ProfileLoadException;

    /**
     * Gets the Entitlements {@link ReportQueue}.
     *
     * @return The Entitlements {@link ReportQueue}.
     */
    ReportQueue getReportQueue() throws ProfileLoadException;
}
