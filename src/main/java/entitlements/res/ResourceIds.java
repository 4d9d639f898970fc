/*
 * Holds one integer resource identifier as a public constant.
 */
package entitlements.res;

public final class ResourceIds
{
	/** Resource id. */
	public static final int resourceId = 2131429729;
}
