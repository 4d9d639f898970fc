/*
 * Single shared entry point that keeps an identity registry, two stores and a task runner, all
 * built around one shared lock. registerIdentity and unregisterIdentity change the registry under
 * that lock. start then checks the context, requires at least one registered identity, the primary
 * process and no earlier start. It builds controller parameters from the current clock values and
 * the application context, creates the controller, and attaches it to both stores. At least one
 * identity must therefore be registered before start can succeed.
 */
package entitlements;

import android.annotation.SuppressLint;
import android.content.Context;

import util.Clock;
import identity.IdentityRegistry;
import identity.IdentityRegistryFactory;
import json.mapping.StringHasher;
import log.Logger;
import logging.LoggerFactory;
import process.ProcessChecker;
import settings.SettingsStore;
import store.Store;
import store.StoreApi;
import task.TaskRunner;
import timesource.TimeSourceFactory;

public final class EntitlementsManager implements EntitlementsApi
{
    // Logger
    private static final Logger LOG = LoggerFactory.getInstance().getLogger( "Entitlements", "Entitlements" );
    /**
     * The same lock is handed to both stores and guards instance creation, registration,
     * unregistration and start, so these calls never run concurrently.
     */
    private static final Object LOCK = new Object();
    private static EntitlementsApi instance = null;

    // Member(s)
    private EventListener controller;
    private final SettingsStore settingsStore;
    private final Store store;
    private final TaskRunner taskRunner;
    private final IdentityRegistry identityRegistry;

    private EntitlementsManager() {
        // Members
        store = Store.create( LOCK );
        settingsStore = SettingsStore.create( LOCK );
        // The one task runner is shared by the identity registry and the controller parameters.
        taskRunner = TimeSourceFactory.create();
        // Registry limits
        identityRegistry = IdentityRegistryFactory.create( taskRunner, 100, 128 );

        // A null controller means not started; start relies on this to refuse a second start.
        controller = null;
    }

    public static EntitlementsApi getInstance()
    {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both saw null from each building an instance.
        if ( instance == null )
        {
            synchronized ( LOCK )
            {
                if ( instance == null )
                    instance = new EntitlementsManager();
            }
        }

        return instance;
    }

    @Override
    public final void registerIdentity(final String identityGuid,
               final String partnerIdentityGuid) {
    synchronized (LOCK) {
        // The partner id is stored only as its hash. A failed registration is only logged and
        // raises nothing.
        if (!identityRegistry.register(identityGuid, StringHasher.hash(partnerIdentityGuid))) {
            LOG.warn("registerIdentity failed, unable to register identity");
        }

        // This is checked after every attempt, so it also logs when the registration was refused
        // because the registry was already full.
        if (identityRegistry.isFull()) {
            LOG.info("registerIdentity, maximum number of identities registered");
        }
    }
}

    @Override
    public final void unregisterIdentity(final String identityGuid) {
    synchronized (LOCK) {
        if (!identityRegistry.unregister(identityGuid)) {
            LOG.warn("unregisterIdentity failed, unable to unregister identity");
        }

        // With no identities left, any later start call returns early with an error.
        if (!identityRegistry.hasIdentities()) {
            LOG.info("All identities have been removed, register another identity for full functionality.");
        }
    }
}

    @SuppressLint( "ObsoleteSdkInt" )
    @Override
    public final void start(final Context context) {
    synchronized (LOCK) {
        // Only the application context is used after this, so it must be non-null as well.
        if ( context == null || context.getApplicationContext() == null ) {
            LOG.error("start failed, invalid context");
            return;
        }

        if ( !identityRegistry.hasIdentities() )
        {
            LOG.error("start failed, no registered identities");
            return;
        }

        // Each guard logs and returns, leaving the state unchanged.
        if ( !ProcessChecker.getInstance().isPrimaryProcess( context.getApplicationContext() ) ) {
            LOG.warn("start failed, not running in the primary process");
            return;
        }

        if ( controller != null )
        {
            LOG.warn("start failed, already started");
            return;
        }


        // Common start params
        final long timeMillis = Clock.currentTimeMillis();
        // Wall-clock time and uptime are read together so the controller gets a matching pair.
        final long uptimeMillis = Clock.uptimeMillis();
        final Context applicationContext = context.getApplicationContext();
        final String sdkVersion = getSdkVersion();
        final String packageName = applicationContext.getPackageName();


        final ControllerParams activeStartParams = ControllerParamsImpl.create(
                timeMillis,
                uptimeMillis,
                applicationContext,
                getSdkVersion(),
                "android",
                packageName,
                taskRunner,
                identityRegistry );
        LOG.info( "start, sdkVersion: " + sdkVersion );
        LOG.debug( "!SDK-VERSION-STRING!:com.kochava.entitlements:entitlements:release:1.0.0" );
        try
        {
            // Any Throwable is caught and logged, so start never throws; the controller keeps its
            // previous value on failure.
            controller = EntitlementsController.create(activeStartParams);
        }
        catch ( final Throwable e )
        {
            LOG.error("start failed, unknown error occurred");
            LOG.error( e );
        }

        // Both stores are attached while the lock is still held.
        store.attach(controller);
        settingsStore.attach(controller);
    }
}

    /**
     * Fixed label that is logged and passed into the controller parameters.
     */
    public final String getSdkVersion() {
        return "AndroidEntitlements " + "1.0.0";
    }

    @Override
    public final StoreApi getStore() {
        // Returns the store created in the constructor, so the same object comes back before and
        // after start.
        return store;
    }
}
