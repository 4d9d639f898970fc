package cast;

import android.os.IInterface;

/**
 * The cast state binder a cast context hands out.
 */
public interface CastStateService extends IInterface {
}
