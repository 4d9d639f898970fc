package cast;

import android.os.IInterface;
import android.os.RemoteException;

import u8.a_2;

/**
 * This is a Binder interface, so the call can throw RemoteException if the remote process fails.
 */
public interface DiscoveryManagerInterface extends IInterface{

    a_2 getDiscoveryBinder() throws RemoteException;
}
