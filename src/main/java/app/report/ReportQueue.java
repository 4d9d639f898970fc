/*
 * Report queue contract: offer to add, get to read, remove to drop, plus listeners.
 */
package app.report;

public interface ReportQueue {
    void setEnabled(final boolean isEnabled);

    void clear();

    boolean isFull();

    boolean offer(final Report report);

    void addListener(final ReportListener listener);

    Report get();

    int length();

    void remove();
}
