package identity;

import androidx.annotation.NonNull;

import json.mapping.JsonObject;

/**
 * The identities registered with the entitlements SDK: id to hashed partner id.
 */
public interface IdentityRegistry
{
    /**
     * False for a blank or too long id, or when the registry is full and the id is new.
     */
    boolean register(String id, String partnerId);

    boolean unregister(String id);

    boolean isFull();

    boolean hasIdentities();

    /**
     * A copy of the registered identities as a JSON object.
     */
    @NonNull
    JsonObject getIds();
}
