/*
 * Null-check helper that returns its argument unchanged, or throws NullPointerException when the
 * argument is null.
 */
package cast.internal;

import java.util.Objects;

public final class Preconditions {

	public static <T> T requireNonNullValue(T t) {
		return Objects.requireNonNull(t);
	}
}
