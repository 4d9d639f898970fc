package entitlements;

import android.content.Context;

import store.StoreApi;

/**
 * start() needs at least one registered identity, so call registerIdentity before start.
 */
public interface EntitlementsApi
{
    /**
     * Start the service from a valid context.
     *
     * @param context the context
     */
    void start( final Context context );

    /**
     * Registers an identity for a provided id.
     *
     * @param identityGuid The {@link String} id to register.
     * @param partnerIdentityGuid the partner identity id
     * @see #unregisterIdentity(String) 
     */
    void registerIdentity( final String identityGuid,
                          final String partnerIdentityGuid );
    /**
     * Returns the store.
     *
     * @return The {@link StoreApi} object.
     */
    StoreApi getStore();

    /**
     * UnRegisters an identity.
     *
     * @param identityGuid The {@link String} id to unregister.
     * @see #registerIdentity(String, String)
     */
    void unregisterIdentity( final String identityGuid );
}
