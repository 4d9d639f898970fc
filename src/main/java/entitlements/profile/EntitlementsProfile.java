package entitlements.profile;

import android.content.Context;

import androidx.annotation.NonNull;

import com.kochava.core.profile.internal.ProfileLoadException;

import app.report.PersistentReportQueue;
import app.report.ReportQueue;

import json.mapping.JsonFactory;

import profile.BaseProfile;

import storage.Storage;
import storage.StorageFactory;

import task.TaskRunner;

import config.Config;
import config.ConfigFactory;

/**
 * <p>Entitlements Profile.</p>
 */
@SuppressWarnings("WeakerAccess")
public final class EntitlementsProfile
        extends BaseProfile
        implements EntitlementsProfileApi {

    /**
     * The default start time for the initial install.
     */
    private final long defaultStartTime;

    /**
     * The first start time of the app.
     */
    private long firstStartTime = 0;

    /**
     * The number of starts of the app.
     */
    private long startCount = 0;

    /**
     * The Entitlements configuration response.
     */
    private Config config;

    /**
     * The Entitlements storage.
     */
    private Storage storage = null;

    /**
     * The report queue.
     */
    private ReportQueue reportQueue = null;

    /**
     * Safe constructor.
     *
     * @param context          The context
     * @param taskRunner       The task runner.
     * @param defaultStartTime The default start time for the initial install.
     */
    private EntitlementsProfile(@NonNull final Context context,
                                @NonNull final TaskRunner taskRunner,
                                final long defaultStartTime) {
        // Until initialize runs, config is an empty one and storage and reportQueue stay null.
        super(context, taskRunner);
        config = ConfigFactory.create(JsonFactory.newObject());
        this.defaultStartTime = defaultStartTime;
    }

    /**
     * Sets the Entitlements configuration response.
     *
     * @param config The Entitlements configuration response.
     */
    @Override
    public final void setConfig(@NonNull final Config config) throws ProfileLoadException {
        // Blocks up to 5000 ms for initialize. Without it, storage could still be null here.
        waitForInit(5000L);
        synchronized (this) {
            this.config = config;
            // Persisted under the key that initialize reads back on the next start.
            storage.putJsonObject("config_response", config.toJsonObject());
        }
    }

    /**
     * Gets the Entitlements configuration response.
     *
     * @return The Entitlements configuration response.
     */
    @Override
    public final Config getConfig() throws ProfileLoadException {
        waitForInit(5000L);
        synchronized (this) {
            return config;
        }
    }

    /**
     * Gets the Entitlements {@link ReportQueue}.
     *
     * @return The Entitlements {@link ReportQueue}.
     */
    @Override
    public final ReportQueue getReportQueue() throws ProfileLoadException {
        waitForInit(5000L);
        synchronized (this) {
            return reportQueue;
        }
    }

    /**
     * Initialize
     */
    @Override
    protected final void initialize() {
        final Storage storage = StorageFactory.create(context, taskRunner, "com.kochava.entitlements.entitlements.profile");
        final ReportQueue reportQueue = PersistentReportQueue.create(context, taskRunner, "com.kochava.entitlements.entitlements.profile.reportqueue", 100);

        // The first run stores defaultStartTime. Later runs read and rewrite that stored value, so
        // it never moves.
        long firstStartTime = storage.getLong("first_start_time_millis", defaultStartTime);
        storage.putLong("first_start_time_millis", firstStartTime);

        long startCount = storage.getLong("start_count", 0);
        // Pre-increment, so both the stored and cached count include this start: stored 4 becomes
        // 5.
        storage.putLong("start_count", ++startCount);

        final Config config = ConfigFactory.create(storage.getJsonObject("config_response", true));

        // Values are built outside the lock and published together, so readers see all old or all
        // new fields.
        synchronized (this) {
            this.storage = storage;
            this.reportQueue = reportQueue;
            this.firstStartTime = firstStartTime;
            this.startCount = startCount;
            this.config = config;
        }
    }

    /**
     * On clear.
     *
     * @param enableStore Passed to the storage and the report queue. {@code true} also resets the cached values.
     */
    @Override
    protected final void onClear(final boolean enableStore) throws ProfileLoadException {
        waitForInit(5000L);
        synchronized (this) {
            storage.setEnabled(enableStore);
            reportQueue.setEnabled(enableStore);

            // Only true resets the cached values. With false, the fields keep their values.
            if (enableStore) {
                this.firstStartTime = 0;
                this.startCount = 0;
                this.config = ConfigFactory.create(JsonFactory.newObject());
            }
        }
    }

    /**
     * Creates the EntitlementsProfile object.
     *
     * @param context          The context.
     * @param taskRunner       The task runner.
     * @param defaultStartTime The default start time for the initial install.
     * @return Returns the created profile.
     */
    public static EntitlementsProfileApi create(@NonNull final Context context,
                                                @NonNull final TaskRunner taskRunner,
                                                final long defaultStartTime) {
        return new EntitlementsProfile(context, taskRunner, defaultStartTime);
    }
}
