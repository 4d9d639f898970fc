/*
 * Receives a code and a message string, both annotated as non-null.
 */
package messaging;

import androidx.annotation.RecentlyNonNull;

public interface MessageSink {

    void report(@RecentlyNonNull String code, @RecentlyNonNull String message);
}
