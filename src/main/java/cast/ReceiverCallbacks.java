/*
 * Deprecated interface declaring two no-argument callbacks, for receiver availability and loss.
 */
package cast;

@Deprecated
public interface ReceiverCallbacks {

    void onReceiverAvailable();

    void onReceiverLost();
}
