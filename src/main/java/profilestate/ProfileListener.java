package profilestate;

/**
 * Told once a profile has loaded its stored data.
 */
public interface ProfileListener
{
    void onProfileLoaded();
}
