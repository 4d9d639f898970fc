/*
 * Creates an identity registry kept in memory that maps each id to its partner id. It limits both
 * the number of ids and the length of each string. Every method is synchronized on the registry,
 * so calls from several threads share one consistent map. getIds hands out the entries as a fresh
 * JSON object built under the same lock.
 */
package identity;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

import common.Strings;
import json.mapping.JsonFactory;
import json.mapping.JsonObject;
import task.TaskRunner;

/**
 * Makes the in-memory identity registry.
 */
public final class IdentityRegistryFactory
{
    private IdentityRegistryFactory()
    {
    }

    @NonNull
    public static IdentityRegistry create(@NonNull final TaskRunner taskRunner, final int maxIdentities, final int maxLength)
    {
        return new Registry(maxIdentities, maxLength);
    }

    private static final class Registry implements IdentityRegistry
    {
        private final int maxIdentities;
        private final int maxLength;
        /**
         * Keeps registration order, so getIds lists ids in the order first added; registering an
         * id again keeps its place.
         */
        private final Map<String, String> identities = new LinkedHashMap<>();

        Registry(final int maxIdentities, final int maxLength)
        {
            this.maxIdentities = maxIdentities;
            this.maxLength = maxLength;
        }

        @Override
        public synchronized boolean register(final String id, final String partnerId)
        {
            // With maxLength 5, "abcdef" is refused as an id or as a partner id; an empty partner
            // id passes, a null one does not.
            if (Strings.isBlank(id) || id.length() > maxLength || partnerId == null || partnerId.length() > maxLength) {
                return false;
            }
            // An id already present may be updated even when full: with a limit of 2 holding a and
            // b, registering c fails, while re-registering a succeeds.
            if (!identities.containsKey(id) && identities.size() >= maxIdentities) {
                return false;
            }
            identities.put(id, partnerId);
            return true;
        }

        @Override
        public synchronized boolean unregister(final String id)
        {
            // register never stores a null partner id, so a non-null result from remove means the
            // id was present.
            return id != null && identities.remove(id) != null;
        }

        @Override
        public synchronized boolean isFull()
        {
            // A maxIdentities of 0 makes the registry full from the start, and every register call
            // fails.
            return identities.size() >= maxIdentities;
        }

        @Override
        public synchronized boolean hasIdentities()
        {
            return !identities.isEmpty();
        }

        @NonNull
        @Override
        public synchronized JsonObject getIds()
        {
            // A new object is built on each call, so later registrations do not show up in one
            // returned earlier.
            final JsonObject ids = JsonFactory.newObject();
            for (final Map.Entry<String, String> entry : identities.entrySet()) {
                ids.putString(entry.getKey(), entry.getValue());
            }
            return ids;
        }
    }
}
