package cast;

import android.os.IInterface;

/**
 * A session manager listener, sent across as its binder.
 */
public interface ListenerBinder extends IInterface {
}
