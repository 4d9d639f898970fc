package tracker.profile;

/**
 * Device facts of the tracker profile.
 */
public interface DeviceState extends ProfileData
{
}
