/*
 * Serves incoming binder transactions for a connection controller. Each transaction code selects
 * an abstract method, whose arguments are read from the data parcel in the order the caller wrote
 * them, and a successful call is answered with an empty exception header. Code 5 instead answers
 * with a fixed integer constant after the call. Unknown codes return false and leave the reply
 * untouched.
 */
package cast;

import android.os.Parcel;
import android.os.RemoteException;
import cast.internal.BinderStub;
import cast.internal.ParcelUtils;
import com.google.android.gms.cast.LaunchOptions;

public abstract class CastConnectionControllerStub extends BinderStub implements CastConnectionController {

    public CastConnectionControllerStub() {
        // The descriptor string names the interface this stub answers for.
        super("com.google.android.gms.cast.framework.ICastConnectionController");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                joinApplication(data.readString(), data.readString());
                reply.writeNoException();
                return true;
            case 2:
                launchApplication(data.readString(), ParcelUtils.readParcelable(data, LaunchOptions.CREATOR));
                reply.writeNoException();
                return true;
            case 3:
                stopApplication(data.readString());
                reply.writeNoException();
                return true;
            case 4:
                K(data.readInt());
                reply.writeNoException();
                return true;
            case 5:
                getVersion();
                reply.writeNoException();
                reply.writeInt(12451009);
                return true;
            default:
                return false;
        }
    }
}
