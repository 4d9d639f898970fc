package entitlements;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import config.Config;
import config.ConfigListener;
import config.JobFactory;
import identity.IdentityStore;
import identity.IdentityStoreFactory;
import job.Job;
import job.JobListener;
import app.lifecycle.Foreground;
import app.lifecycle.ForegroundListener;
import app.lifecycle.ForegroundMonitor;
import log.Logger;
import logging.LoggerFactory;
import entitlements.profile.EntitlementsProfile;
import entitlements.profile.EntitlementsProfileApi;
import profilestate.ProfileListener;
import app.report.PurchaseReceipt;
import app.report.Receipt;
import app.report.Report;
import app.report.ReportEntry;
import app.report.ReportListener;
import app.report.ReportQueue;
import app.report.ReportTransmitJob;
import storage.QueueEvent;
import task.ActivityListener;
import util.Clock;

/**
 * Connects the config job and the receipt transmit job to the task runner, profile, foreground and
 * queue callbacks. The public callbacks synchronize on this instance.
 */
public final class EntitlementsController
        implements
        EventListener,
        JobListener,
        ForegroundListener,
        ConfigListener,
        ReportListener,
        ProfileListener,
        ActivityListener
{
    @NonNull private static final Logger LOG = LoggerFactory.getInstance().getLogger( "Entitlements", "Controller" );

    @NonNull private final ControllerParams params;
    @NonNull private final IdentityStore identityStore;
    @NonNull private final Foreground foreground;
    @NonNull private final EntitlementsProfileApi profile;
    @NonNull private final Job configJob;
    @NonNull private final Job receiptJob;

    /**
     * Only the task runner and profile listeners are registered here. The foreground and queue
     * listeners wait for onProfileLoaded.
     */
    private EntitlementsController( @NonNull final ControllerParams params )
    {
        this.params = params;
        identityStore = IdentityStoreFactory.getInstance();
        foreground = ForegroundMonitor.create( params.getContext(), params.getTaskRunner() );
        profile = EntitlementsProfile.create(
                params.getContext(),
                params.getTaskRunner(),
                params.getInstallTime()
        );
        configJob = JobFactory.create( this, profile, params, this );
        receiptJob = ReportTransmitJob.create(
                params.getTaskRunner(),
                this,
                params.getContext(),
                profile,
                identityStore
        );

        params.getTaskRunner().addListener( this );
        profile.addListener( this );
    }

// Config

    private void applyConfig()
    {
        @NonNull final Config config = profile.getConfig();

        // Pushes the identity from the current config into the shared identity store.
        identityStore.setIdentity( config.getIdentityConfig().getIdentity() );
    }

// Report Receipt

    private void reportReceipt( @NonNull final Receipt receipt )
    {
        if ( profile.getReportQueue().isFull() )
        {
            LOG.warn( "reportReceipt failed, report queue is full" );
            return;
        }

        if ( !profile.getConfig().isReportingEnabled() ||
                !profile.getConfig().getQueueConfig().isEnabled() )
        {
            LOG.warn( "reportReceipt failed, reporting is disabled" );
            return;
        }

        // Each report carries both GUIDs, the current time and the stored ids along with the
        // receipt.
        @NonNull final Report report = ReportEntry.create(
                params.getSdkGuid(),
                params.getAppGuid(),
                Clock.now(),
                params.getIdentityRegistry().getIds(),
                receipt
        );

        profile.getReportQueue().offer( report );
    }

    /**
     * This method never starts the receipt job before the config job reports ready.
     */
    private void startJobIfReady()
    {
        if ( !configJob.isReady() )
        {
            return;
        }

        if ( receiptJob.canStart() )
        {
            receiptJob.start();
        }
    }

// Overrides

    /**
     * Called on a config change, with the old config and the current config.
     *
     * @param oldConfig A non-null config object of the old Config before it was changed.
     * @param newConfig A non-null config object representing the Config after it was changed.
     */
    @Override
    public synchronized void onConfigChanged( @NonNull final Config oldConfig, @NonNull final Config newConfig )
    {
        // A disabled queue config drops the pending reports.
        if ( !newConfig.getQueueConfig().isEnabled() )
        {
            profile.getReportQueue().clear();
        }
    }

    /**
     * Callback handler for {@link ReportQueue} changes.
     *
     * @param queue The queue that changed.
     * @param event The event that caused the change.
     */
    @Override
    public synchronized void onQueueChanged( @NonNull final ReportQueue queue, @NonNull final QueueEvent event )
    {
        // Only additions give the receipt job new work, so other queue events are ignored.
        if ( event != QueueEvent.Add )
        {
            return;
        }

        startJobIfReady();
    }

    /**
     * Callback handler for uncaught exceptions.
     *
     * @param thread    The exception thread.
     * @param throwable The exception.
     */
    @Override
    public void onUncaughtException( @NonNull final Thread thread, @NonNull final Throwable throwable )
    {
        LOG.error( "UncaughtException, " + thread.getName() );
        LOG.error( throwable );
    }

    /**
     * Callback handler for {@link Foreground#addListener(ForegroundListener)}
     *
     * @param isInForeground True if the monitor is in foreground mode.
     */
    @Override
    public synchronized void onForegroundChanged( final boolean isInForeground )
    {
        // Entering the foreground refreshes the config. Going to the background tries to send
        // queued receipts instead.
        if ( isInForeground )
        {
            if ( configJob.canStart() )
            {
                configJob.start();
            }
        }
        else
        {
            startJobIfReady();
        }
    }

    /**
     * Called internally to report a product purchase receipt.
     *
     * @param storeId          The store identifier.
     * @param receipt          The receipt data.
     * @param price            The transaction price.
     * @param currencyCode     The currency code for price.
     */
    @Override
    public synchronized void reportEvent(
            @Nullable final String storeId,
            @NonNull final String receipt,
            @Nullable final Double price,
            @Nullable final String currencyCode
    )
    {
        // Wraps the purchase fields in a receipt. Whether it is queued depends on the checks in
        // reportReceipt.
        reportReceipt( PurchaseReceipt.create(
                storeId,
                receipt,
                price,
                currencyCode
        ) );
    }

    /**
     * Callback handler for completed jobs.
     *
     * @param job     The job that is being completed.
     * @param success True if the job succeeded.
     */
    @Override
    public synchronized void onJobCompleted( @NonNull final Job job, final boolean success )
    {
        LOG.debug( "onJobCompleted, job: " + job.getClass().getName() + " success: " + success );

        // Only the config job's completion is handled. The config is applied whether or not the
        // job succeeded, and the receipt job may start afterwards.
        if ( job == configJob )
        {
            applyConfig();
            startJobIfReady();
        }
    }

    /**
     * Callback handler for a resumed activity.
     *
     * @param activity The resumed activity.
     */
    @Override
    public synchronized void onActivityResumed( @NonNull final Activity activity )
    {

    }

    /**
     * Callback handler for a loaded profile.
     */
    @Override
    public synchronized void onProfileLoaded()
    {
        LOG.info( "onProfileLoaded" );

        // Listeners are attached only after the profile loads, so foreground and queue callbacks
        // never run before that. The config job starts here without a canStart check.
        foreground.addListener( this );
        profile.getReportQueue().addListener( this );
        configJob.start();
    }

    /**
     * Creates a Controller.
     *
     * @param params The controller params.
     * @return A non-null Controller.
     */
    public static EventListener create( @NonNull final ControllerParams params )
    {
        // Returned as EventListener, so callers only see reportEvent.
        return new EntitlementsController( params );
    }
}
