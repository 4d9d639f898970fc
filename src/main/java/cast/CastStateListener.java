package cast;

import android.os.IInterface;

/**
 * A cast context session listener, sent across as its binder.
 */
public interface CastStateListener extends IInterface {
}
