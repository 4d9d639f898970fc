/*
 * Callback that receives the queue and the storage event for each change.
 */
package app.report;

import storage.QueueEvent;

public interface ReportListener
{
    void onQueueChanged(final ReportQueue queue, final QueueEvent change);
}
