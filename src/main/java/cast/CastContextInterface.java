/*
 * Binder-facing interface for a cast context. Callers register or remove ListenerBinder callbacks,
 * fetch discovery and session objects as IObjectWrapper handles, and set two session flags, and
 * any call may throw RemoteException.
 */
package cast;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface CastContextInterface extends IInterface {

    void addListener(ListenerBinder listener) throws RemoteException;

    IObjectWrapper getDiscoveryBinder() throws RemoteException;

    IObjectWrapper getSessionBinder() throws RemoteException;

    void setSessionFlags(boolean firstFlag, boolean secondFlag) throws RemoteException;

    void removeListener(ListenerBinder listener) throws RemoteException;
}
