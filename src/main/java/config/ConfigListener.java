package config;

import androidx.annotation.NonNull;

/**
 * Told when a new config replaces the old one.
 */
public interface ConfigListener
{
    void onConfigChanged(@NonNull Config oldConfig, @NonNull Config newConfig);
}
