/*
 * Holds one raw string resource id as a compile-time constant.
 */
package cast;

public final class CastStringIds {

    public static final int stringResId = 2132017808;
}
