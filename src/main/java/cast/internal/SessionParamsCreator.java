/*
 * Parcelable creator that rebuilds SessionParams from a safe-parcel by reading field headers until
 * it reaches the object's end. Ids 2 to 7 map to ratio, enabled, flags, options, version and
 * device; the locals callbackFlags and portIndex hold the flags and the version.
 */
package cast.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import castcore.WrappedContext;
import com.google.android.gms.cast.CastDevice;

public final class SessionParamsCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		double ratio = 0.0;
		int callbackFlags = 0;
		int portIndex = 0;
		CastDevice castDevice = null;
		WrappedContext options = null;
		boolean enabled = false;
		// Unknown ids are skipped, so extra fields do not break reading. Absent fields keep the
		// defaults set above; for example, a parcel carrying only id 2 yields flags 0 and version
		// 0, not -1.
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.readHeader(parcel);
			switch (SafeParcelReader.getFieldId(header)) {
				case 2: {
					ratio = SafeParcelReader.readDouble(parcel, header);
					break;
				}
				case 3: {
					enabled = SafeParcelReader.readBoolean(parcel, header);
					break;
				}
				case 4: {
					callbackFlags = SafeParcelReader.readInt(parcel, header);
					break;
				}
				case 5: {
					options = SafeParcelReader.createParcelable(parcel, header, WrappedContext.CREATOR);
					break;
				}
				case 6: {
					portIndex = SafeParcelReader.readInt(parcel, header);
					break;
				}
				case 7: {
					castDevice = SafeParcelReader.createParcelable(parcel, header, CastDevice.CREATOR);
					break;
				}
				default: {
					SafeParcelReader.skipUnknownField(parcel, header);
					break;
				}
			}
		}
		// Throws if reading stopped anywhere other than the recorded end of the object.
		SafeParcelReader.ensureAtEnd(parcel, end);
		return new SessionParams(ratio, enabled, callbackFlags, options, portIndex, castDevice);
	}

	@Override
	public final Object[] newArray(int size) {
		return new SessionParams[size];
	}
}
