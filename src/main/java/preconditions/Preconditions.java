/*
 * Static argument checks that each throw IllegalArgumentException with the caller's message,
 * including for null arguments.
 */
package preconditions;

public class Preconditions {

    public static void checkNotEmpty(String arg, String message) {
        if (arg == null || arg.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNotNegative(int arg, String message) {
        if (arg < 0) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Zero fails here but passes checkNotNegative; for example 0 throws and 1 returns.
     */
    public static void checkPositive(int arg, String message) {
        if (arg <= 0) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNotNull(Object arg, String message) {
        if (arg == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
