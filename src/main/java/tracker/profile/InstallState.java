package tracker.profile;

/**
 * Install facts of the tracker profile.
 */
public interface InstallState extends ProfileData
{
    /**
     * True when the last load found no stored install.
     */
    boolean isNewInstall();
}
