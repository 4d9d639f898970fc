package baselistener;

/**
 * The base of the entitlements SDK's callbacks.
 */
public interface EntitlementsBaseListener
{
}
