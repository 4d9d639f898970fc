/*
 * Exposes two layout view ids from the generated R class as constants.
 */
package cast;

public final class CastResourceIds {
    public static final int titleResId = R.id.title;
    public static final int messageResId = R.id.subtitle;
}
