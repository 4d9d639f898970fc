package cast;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.cast.LaunchOptions;

/**
 * The calls a cast device binder makes on the app's connection controller; the transaction codes
 * are 1 to 5 in this order (see CastConnectionControllerStub).
 */
public interface CastConnectionController extends IInterface {

    /** Joins a running receiver application. */
    void joinApplication(String applicationId, String sessionId) throws RemoteException;

    /** Launches a receiver application. */
    void launchApplication(String applicationId, LaunchOptions launchOptions) throws RemoteException;

    /** Stops a receiver application. */
    void stopApplication(String sessionId) throws RemoteException;

    /** Reports a connection state code. */
    void K(int code) throws RemoteException;

    /** The controller's version. */
    int getVersion() throws RemoteException;
}
