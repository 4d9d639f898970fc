/*
 * Finds the current process name, first from Application.getProcessName and otherwise by matching
 * this process id against the running app processes, then compares it with the package name. For
 * package "app.pkg", a process named "app.pkg:sync" is not primary.
 */
package process;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Tells whether code runs in the app's main process, whose name is the package name.
 */
public final class ProcessChecker
{
    private static final ProcessChecker INSTANCE = new ProcessChecker();

    private ProcessChecker()
    {
    }

    @NonNull
    public static ProcessChecker getInstance()
    {
        return INSTANCE;
    }

    /**
     * A process whose name cannot be read counts as the primary one.
     */
    public boolean isPrimaryProcess(@NonNull final Context context)
    {
        final String name = processName(context);
        return name == null || name.equals(context.getPackageName());
    }

    @Nullable
    private static String processName(@NonNull final Context context)
    {
        final String name = Application.getProcessName();
        // An empty name is treated as unknown, so the slower lookup below still gets a chance.
        if (name != null && !name.isEmpty()) {
            return name;
        }
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        final List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (final ActivityManager.RunningAppProcessInfo info : processes) {
                // Only the entry with this process's own id is used; when none matches, the method
                // returns null.
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
