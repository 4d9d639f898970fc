package app.report;

/**
 * A store receipt carried by a report.
 */
public interface Receipt
{
}
