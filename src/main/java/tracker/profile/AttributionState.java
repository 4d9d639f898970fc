package tracker.profile;

/**
 * Attribution facts of the tracker profile.
 */
public interface AttributionState extends ProfileData
{
}
