/*
 * Holds a fixed set of controller values behind the ControllerParams interface. The static create
 * factory hands every argument to a private constructor, which assigns each one to a final field,
 * and each getter returns its field unchanged. Nothing changes after construction.
 */
package entitlements;

import android.content.Context;

import androidx.annotation.NonNull;

import identity.IdentityRegistry;
import task.TaskRunner;

public final class ControllerParamsImpl
        implements
        ControllerParams
{
    /**
     * Every field is final and assigned once, so the object references passed to create stay the
     * ones returned for the life of the instance.
     */
    @NonNull private final Context context;
    @NonNull private final TaskRunner taskRunner;
    @NonNull private final IdentityRegistry identityRegistry;
    @NonNull private final String deviceId;
    @NonNull private final String appGuid;
    @NonNull private final String sdkGuid;
    private final long installTime;
    private final long lastSessionTime;

    @SuppressWarnings( "ConstantConditions" )
    private
    ControllerParamsImpl(
            final long installTime,
            final long lastSessionTime,
            @NonNull final Context context,
            @NonNull final String deviceId,
            @NonNull final String appGuid,
            @NonNull final String sdkGuid,
            @NonNull final TaskRunner taskRunner,
            @NonNull final IdentityRegistry identityRegistry
    )
    {
        this.installTime = installTime;
        this.lastSessionTime = lastSessionTime;
        this.context = context;
        this.appGuid = appGuid;
        this.deviceId = deviceId;
        this.sdkGuid = sdkGuid;
        this.taskRunner = taskRunner;
        this.identityRegistry = identityRegistry;
    }

    /**
     * create is the only way to build an instance, since the constructor is private. Callers see
     * only the interface type. deviceId comes before appGuid and sdkGuid, and all three are
     * Strings, so swapping them still compiles.
     */
    @NonNull
    public static ControllerParams create(
            final long installTime,
            final long lastSessionTime,
            @NonNull final Context context,
            @NonNull final String deviceId,
            @NonNull final String appGuid,
            @NonNull final String sdkGuid,
            @NonNull final TaskRunner taskRunner,
            @NonNull final IdentityRegistry identityRegistry
    )
    {
        return new ControllerParamsImpl(
                installTime,
                lastSessionTime,
                context,
                deviceId,
                appGuid,
                sdkGuid,
                taskRunner,
                identityRegistry
        );
    }

// Getters

    @NonNull
    @Override
    public TaskRunner getTaskRunner()
    {
        return taskRunner;
    }

    @NonNull
    @Override
    public String getAppGuid()
    {
        return appGuid;
    }

    @Override
    public long getInstallTime()
    {
        return installTime;
    }

    @NonNull
    @Override
    public String getDeviceId()
    {
        return deviceId;
    }

    @NonNull
    @Override
    public String getSdkGuid()
    {
        return sdkGuid;
    }

    @NonNull
    @Override
    public Context getContext()
    {
        return context;
    }

    @NonNull
    @Override
    public IdentityRegistry getIdentityRegistry()
    {
        return identityRegistry;
    }
}
