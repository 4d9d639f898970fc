/*
 * Rebuilds a CastOptions from a safe-parcel. validateObjectHeader returns the position where this
 * object ends, and field headers are read and dispatched by id until that position. A field
 * missing from the parcel keeps the default set here (null, false or 0.0). Ids other than 2 to 10
 * are skipped by their recorded size, so extra fields do not stop the read.
 */
package cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.List;

/**
 * Reads CastOptions back from the field ids 2 to 10 that CastOptions.writeToParcel writes;
 * unknown ids are skipped.
 */
public final class CastOptionsCreator implements Parcelable.Creator<CastOptions> {

    @Override
    public CastOptions createFromParcel(final Parcel parcel) {
        final int end = SafeParcelReader.validateObjectHeader(parcel);
        String applicationId = null;
        List<String> supportedNamespaces = null;
        boolean resumeSavedSession = false;
        LaunchOptions castMediaOptions = null;
        boolean autoStart = false;
        CastMediaOptions launchOptions = null;
        boolean enableNotifications = false;
        double resumeDelay = 0.0;
        boolean enableLogging = false;
        // The loop stops at the object's end, not at the parcel's end, so anything written after
        // this object is left for the caller.
        while (parcel.dataPosition() < end) {
            final int header = SafeParcelReader.readHeader(parcel);
            // getFieldId takes the id from the header, and each read helper uses the same header
            // for the field's size. For example, a header with id 9 makes the next eight bytes a
            // double in resumeDelay.
            switch (SafeParcelReader.getFieldId(header)) {
                case 2: applicationId = SafeParcelReader.createString(parcel, header); break;
                case 3: supportedNamespaces = SafeParcelReader.createStringList(parcel, header); break;
                case 4: resumeSavedSession = SafeParcelReader.readBoolean(parcel, header); break;
                case 5: castMediaOptions = SafeParcelReader.createParcelable(parcel, header, LaunchOptions.CREATOR); break;
                case 6: autoStart = SafeParcelReader.readBoolean(parcel, header); break;
                case 7: launchOptions = SafeParcelReader.createParcelable(parcel, header, CastMediaOptions.CREATOR); break;
                case 8: enableNotifications = SafeParcelReader.readBoolean(parcel, header); break;
                case 9: resumeDelay = SafeParcelReader.readDouble(parcel, header); break;
                case 10: enableLogging = SafeParcelReader.readBoolean(parcel, header); break;
                default: SafeParcelReader.skipUnknownField(parcel, header); break;
            }
        }
        // Checks that reading finished exactly at the object's end and fails otherwise.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The arguments follow field-id order, 2 through 10.
        return new CastOptions(applicationId, supportedNamespaces, resumeSavedSession, castMediaOptions,
                autoStart, launchOptions, enableNotifications, resumeDelay, enableLogging);
    }

    @Override
    public CastOptions[] newArray(final int size) {
        // Elements of the new array start as null.
        return new CastOptions[size];
    }
}
