/*
 * Parcels exactly one Bundle of extras. writeToParcel writes it with writeBundle, and CREATOR
 * reads it back with readBundle. Both sides must keep this one-field layout.
 */
package cast;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The client details sent with a new session binder request: a Bundle of extras.
 */
public final class ClientInfo implements Parcelable {

    public static final Creator<ClientInfo> CREATOR = new Creator<ClientInfo>() {
        @Override
        public ClientInfo createFromParcel(final Parcel parcel) {
            // This class's loader is used to unmarshal Parcelable values inside the bundle.
            return new ClientInfo(parcel.readBundle(ClientInfo.class.getClassLoader()));
        }

        @Override
        public ClientInfo[] newArray(final int size) {
            return new ClientInfo[size];
        }
    };

    private final Bundle extras;

    public ClientInfo(final Bundle extras) {
        // A null extras becomes an empty Bundle, so writeToParcel never writes a null bundle.
        this.extras = extras == null ? new Bundle() : extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeBundle(extras);
    }
}
