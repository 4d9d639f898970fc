/*
 * Binder interface with a single call that returns the discovery object as an IObjectWrapper.
 */
package cast;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface DiscoveryManagerInterface extends IInterface{

    IObjectWrapper getDiscoveryBinder() throws RemoteException;
}
