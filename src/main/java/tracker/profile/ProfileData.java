package tracker.profile;

/**
 * A part of the tracker profile kept in its storage.
 */
public interface ProfileData
{
    /**
     * Reads the stored values.
     */
    void load();

    /**
     * False drops the values; storing follows the storage's own setting.
     */
    void setEnabled(boolean enabled);
}
