package cast;

import android.os.IInterface;
import android.os.RemoteException;

import u8.a_2;

/**
 * Every call may cross a process boundary and can throw RemoteException.
 */
public interface CastContextInterface extends IInterface {

    void addListener(ListenerBinder listener) throws RemoteException;

    a_2 getDiscoveryBinder() throws RemoteException;

    a_2 getSessionBinder() throws RemoteException;

    void setSessionFlags(boolean firstFlag, boolean secondFlag) throws RemoteException;

    void removeListener(ListenerBinder listener) throws RemoteException;
}
