package entitlements;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public enum Endpoint
{
    Config( Uri.parse( "https://entitlements.kochava.com/v1/config" ) ),
    InternalLogging( Uri.parse( "https://control.kochava.com/track/json" ) );

    @NonNull private final Uri defaultUri;
    @Nullable private Uri overrideUri;

    Endpoint( @NonNull final Uri defaultUri )
    {
        this.defaultUri = defaultUri;
    }

    /**
     * Returns the effective endpoint URI, the override if one is set, else the default.
     *
     * @return A non-null Uri.
     */
    @NonNull
    public synchronized Uri uri()
    {
        // Read the override once into a local so the null check and the return use the same value.
        @Nullable final Uri localOverrideUri = overrideUri;

        if ( localOverrideUri != null )
        {
            return localOverrideUri;
        }

        return defaultUri;
    }
}
