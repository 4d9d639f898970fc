package identity;

import androidx.annotation.NonNull;

import json.mapping.JsonObject;
import ratelimit.RateLimiter;

/**
 * The send limits from the config's identity section: at most "limit" sends within each
 * "window_seconds"; a limit of 0 switches sending off.
 */
public interface IdentityStore extends RateLimiter
{
    void setIdentity(@NonNull JsonObject identity);
}
