/*
 * Supplies an entitlements controller with its dependencies: task runner, Android context,
 * identity registry, app and SDK identifiers, device id and install time.
 */
package entitlements;

import android.content.Context;

import androidx.annotation.NonNull;

import identity.IdentityRegistry;
import task.TaskRunner;

public interface ControllerParams
{
    @NonNull
    TaskRunner getTaskRunner();

    @NonNull
    String getAppGuid();

    long getInstallTime();

    @NonNull
    String getDeviceId();

    @NonNull
    String getSdkGuid();

    @NonNull
    Context getContext();

    @NonNull
    IdentityRegistry getIdentityRegistry();
}
