package cast.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import castcore.WrappedContext;
import castcore.CastDevice;

public final class SessionParamsCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		// end marks where this object's fields stop, and the loop reads field headers until it
		// reaches it.
		int end = SafeParcelReader.A(parcel);
		// Fields missing from the parcel keep these zero defaults, which differ from the no-arg
		// constructor's NaN and -1.
		double ratio = 0.0;
		int callbackFlags = 0;
		int portIndex = 0;
		CastDevice castDevice = null;
		WrappedContext options = null;
		boolean enabled = false;
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.t(parcel);
			// The ids mirror SessionParams.writeToParcel. Unknown ids are skipped rather than
			// rejected.
			switch (SafeParcelReader.m(header)) {
				case 2: {
					ratio = SafeParcelReader.p(parcel, header);
					break;
				}
				case 3: {
					enabled = SafeParcelReader.n(parcel, header);
					break;
				}
				case 4: {
					callbackFlags = SafeParcelReader.v(parcel, header);
					break;
				}
				case 5: {
					options = SafeParcelReader.f(parcel, header, WrappedContext.CREATOR);
					break;
				}
				case 6: {
					portIndex = SafeParcelReader.v(parcel, header);
					break;
				}
				case 7: {
					castDevice = SafeParcelReader.f(parcel, header, CastDevice.CREATOR);
					break;
				}
				default: {
					SafeParcelReader.z(parcel, header);
					break;
				}
			}
		}
		SafeParcelReader.l(parcel, end);
		return new SessionParams(ratio, enabled, callbackFlags, options, portIndex, castDevice);
	}

	@Override
	public final Object[] newArray(int size) {
		return new SessionParams[size];
	}
}
