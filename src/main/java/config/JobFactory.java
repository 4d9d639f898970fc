/*
 * Builds the job that fetches a config from an address held in a JVM system property, stores it in
 * the profile and reports the old and new config to the ConfigListener. The job runs on the
 * params' task runner on a worker thread. Job.start asks isJobNeedsToStart first, which rereads
 * the property. A failed post ends the run through scheduleRetry, which throws, so the profile
 * keeps its config until a later run succeeds.
 */
package config;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.kochava.core.task.action.internal.TaskFailedException;

import entitlements.ControllerParams;
import entitlements.profile.EntitlementsProfileApi;
import http.HttpRequests;
import http.HttpResponse;
import http.ResponseActions;
import job.Job;
import job.JobListener;
import json.mapping.JsonFactory;
import json.mapping.JsonObject;
import task.ThreadType;
import util.Lists;

/**
 * Makes the config job: it posts the app's package, platform and SDK version to the config
 * address and keeps the config that comes back in the profile. The address is a setting, the
 * system property "xeropan.entitlements.config.address"; without it the stored config stays.
 */
public final class JobFactory
{
    /**
     * Public, so the host can set the address with System.setProperty before the job starts.
     */
    public static final String CONFIG_ADDRESS_PROPERTY = "xeropan.entitlements.config.address";

    private JobFactory()
    {
    }

    @NonNull
    public static Job create(@NonNull final JobListener listener,
                             @NonNull final EntitlementsProfileApi profile,
                             @NonNull final ControllerParams params,
                             @NonNull final ConfigListener configListener)
    {
        return new ConfigJob(listener, profile, params, configListener);
    }

    private static final class ConfigJob extends Job
    {
        @NonNull private final EntitlementsProfileApi profile;
        @NonNull private final ControllerParams params;
        @NonNull private final ConfigListener configListener;

        ConfigJob(@NonNull final JobListener listener,
                  @NonNull final EntitlementsProfileApi profile,
                  @NonNull final ControllerParams params,
                  @NonNull final ConfigListener configListener)
        {
            // The id "JobConfig" also names this job's logger.
            super("JobConfig", params.getTaskRunner(), ThreadType.Worker, listener);
            this.profile = profile;
            this.params = params;
            this.configListener = configListener;
        }

        @Override
        protected boolean isJobNeedsToStart()
        {
            // Read afresh at each start, so setting or clearing the property between runs takes
            // effect on the next run.
            return Lists.toUri(System.getProperty(CONFIG_ADDRESS_PROPERTY)) != null;
        }

        @Override
        protected void runJob() throws TaskFailedException
        {
            // Read again because the property may change between the check and the run; with no
            // address the run returns normally and ends as a success.
            final Uri address = Lists.toUri(System.getProperty(CONFIG_ADDRESS_PROPERTY));
            if (address == null) {
                return;
            }
            final JsonObject body = JsonFactory.newObject();
            body.putString("pkg", params.getSdkGuid());
            body.putString("platform", params.getAppGuid());
            body.putString("sdk_version", params.getDeviceId());
            // The handler always answers noRetry, so execute makes a single attempt; retries come
            // from the Job's own rescheduling.
            final HttpResponse response = HttpRequests.createPost(params.getContext(), address, body.toString())
                    .execute(getRequestId(), (retryCount, isSuccess, result) -> ResponseActions.noRetry());
            // Counted before the result is checked, so a retried run posts under the next request
            // id.
            completeTransmit();
            if (!response.isSuccess()) {
                // scheduleRetry throws, so the lines below run only after a success; the wait is
                // the Retry-After header in ms, or 60000 when the request failed outright.
                scheduleRetry(response.getRetryAfter());
            }
            final Config oldConfig = profile.getConfig();
            final Config newConfig = ConfigFactory.create(response.getData());
            profile.setConfig(newConfig);
            // The listener gets both configs, so it can compare them and act only on what changed.
            configListener.onConfigChanged(oldConfig, newConfig);
        }

        @Override
        protected long getDelay()
        {
            // No delay, so the task runner runs the job as soon as it is started.
            return 0;
        }
    }
}
