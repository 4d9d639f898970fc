/*
 * Worker-thread job that drains the profile's report queue to the configured endpoint.
 * isJobNeedsToStart gates the run on config and rate-limit state, and runJob then loops while the
 * queue has entries: it checks the rate limiter before each one, reads the head with get, sends it
 * unless the SDK is disabled, and calls remove at the end of the pass. Retry timing is handed to
 * the Job base through scheduleRetry.
 */
package app.report;

import android.content.Context;
import android.net.Uri;

import com.kochava.core.task.action.internal.TaskFailedException;

import util.Clock;
import config.Config;
import entitlements.profile.EntitlementsProfileApi;
import job.Job;
import job.JobListener;
import log.Logger;
import logging.LoggerFactory;
import http.HttpResponse;
import ratelimit.RateLimitState;
import ratelimit.RateLimiter;
import task.TaskRunner;
import task.ThreadType;

public final class ReportTransmitJob
        extends Job
{
    private static final Logger LOG = LoggerFactory.getInstance().getLogger("Entitlements", "JobReportQueue");
    private final Context context;
    private final EntitlementsProfileApi profile;
    private final RateLimiter rateLimiter;

    @Override
    protected final boolean isJobNeedsToStart() {
        // Every condition must hold; for example an interval of 0, a disabled endpoint, an empty
        // URL, an empty queue or an active rate limit each makes this return false.
        final Config config = profile.getConfig();
        final boolean hasInterval = config.getInterval() > 0;
        final boolean isEnabled = config.getEndpoint().isEnabled();
        final boolean hasUrl = !Uri.EMPTY.equals(config.getEndpoint().getUrl());
        final boolean isQueueIsEmpty = profile.getReportQueue().length() == 0;
        final boolean isRateLimited = rateLimiter.isRateLimited();
        final boolean isJobNeedsToStart = hasInterval && isEnabled && hasUrl && !isQueueIsEmpty && !isRateLimited;
        LOG.debug("isJobNeedsToStart, " + isJobNeedsToStart);
        return isJobNeedsToStart;
    }

    @Override
    protected final void runJob() throws TaskFailedException {
        final Config config = profile.getConfig();
        final Uri url = config.getEndpoint().getUrl();
        final ReportQueue queue = profile.getReportQueue();

        while (queue.length() > 0) {
            // The limiter is checked for each entry rather than once per run, so a limit reached
            // partway through the drain is seen before the next send.
            final RateLimitState state = rateLimiter.check();
            if (!state.isAllowed()) {
                if (state.isRateLimited()) {
                    LOG.debug("Rate limited, transmitting after" + Clock.formatSeconds(state.getRetryAfter()) + " seconds");
                    // Only a rate-limited state supplies a retry delay; a disallowed state without
                    // one goes straight to abort.
                    scheduleRetry(state.getRetryAfter());
                }
                LOG.debug("Rate limited, transmitting disabled");
                abort();
            }

            final Report entry = queue.get();
            // A null entry ends the loop here rather than retrying it.
            if (entry == null) {
                LOG.debug("Failed to retrieve report entry from queue, aborting");
                break;
            }

            // With the SDK disabled the entry is not sent but still goes through completeTransmit
            // and is removed, so the queue empties without network traffic.
            if (config.isSdkDisabled()) {
                LOG.debug("Transmit auto completed as SDK is disabled.");
            } else {
                // Each send uses the request id from the Job base and the token from the config.
                final HttpResponse response = entry.send(context, getRequestId(), url, config.getToken());
                LOG.debug(response.getLogMessage());
                if (!response.isSuccess()) {
                    LOG.debug("Transmit failed, retrying after " + Clock.formatSeconds(response.getRetryAfter()) + " seconds");
                    scheduleRetry(response.getRetryAfter());
                }
            }

            LOG.debug("Transmit succeeded");
            completeTransmit();
            queue.remove();
        }
    }

    /**
     * Returns no delay to the Job base.
     */
    @Override
    protected final long getDelay() {
        return 0;
    }

    private ReportTransmitJob(final TaskRunner taskRunner,
                              final JobListener callback,
                              final Context context,
                              final EntitlementsProfileApi profile,
                              final RateLimiter rateLimiter) {
        super("JobReportQueue", taskRunner, ThreadType.Worker, callback);
        this.context = context;
        this.profile = profile;
        this.rateLimiter = rateLimiter;
    }

    public static Job create(final TaskRunner taskRunner,
                                   final JobListener callback,
                                   final Context context,
                                   final EntitlementsProfileApi profile,
                                   final RateLimiter rateLimiter) {
        return new ReportTransmitJob(taskRunner, callback, context, profile, rateLimiter);
    }
}
