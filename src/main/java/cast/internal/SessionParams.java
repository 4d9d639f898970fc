/*
 * Safe-parcelable value holding a ratio, an enabled flag, an int flags value, a wrapped context, a
 * version and a cast device. writeToParcel emits them under field ids 2 to 7, and
 * SessionParamsCreator reads the same ids back, so the two must change together. Equality and
 * hashing cover all six fields.
 */
package cast.internal;

import android.os.Parcel;
import android.os.Parcelable;

import castcore.WrappedContext;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class SessionParams extends AbstractSafeParcelable {
	public static final Parcelable.Creator<SessionParams> CREATOR = new SessionParamsCreator();
	private int version, flags;
	private CastDevice device;
	private WrappedContext options;
	private double ratio;
	private boolean enabled;

	@Override
	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof SessionParams)) {
			return false;
		}
		SessionParams sessionParams = (SessionParams) o;
		if (ratio != sessionParams.ratio || enabled != sessionParams.enabled || flags != sessionParams.flags || !Objects.equal(options, sessionParams.options) || version != sessionParams.version || !Objects.equal(device, sessionParams.device)) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		return Objects.hashCode(ratio, enabled, flags, options, version, device);
	}

	SessionParams(double ratio, boolean enabled, int flags, WrappedContext wrappedContext, int version, CastDevice castDevice) {
		this.ratio = ratio;
		this.enabled = enabled;
		this.flags = flags;
		options = wrappedContext;
		this.version = version;
		device = castDevice;
	}

	@Override
	public final void writeToParcel(Parcel parcel, int parcelFlags) {
		// beginObjectHeader reserves a length slot and returns its position. finishObjectHeader
		// fills in the size after every field is written, which lets a reader skip the whole
		// object.
		int i = SafeParcelWriter.beginObjectHeader(parcel);
		SafeParcelWriter.writeDouble(parcel, 2, ratio);
		SafeParcelWriter.writeBoolean(parcel, 3, enabled);
		SafeParcelWriter.writeInt(parcel, 4, flags);
		// Because of the false argument, a null options value is left out of the parcel entirely,
		// so on reading it comes back as null through the creator's default.
		SafeParcelWriter.writeParcelable(parcel, 5, options,  parcelFlags, false);
		SafeParcelWriter.writeInt(parcel, 6, version);
		SafeParcelWriter.writeParcelable(parcel, 7, device, parcelFlags, false);
		SafeParcelWriter.finishObjectHeader(parcel, i);
	}

	public SessionParams() {
		// Unset values use sentinels: a NaN ratio and -1 for both flags and version. A parcel that
		// lacks those fields instead decodes to 0 through the creator.
		this(Double.NaN, false, -1, null, -1, null);
	}

	public final int getFlags() {
		return flags;
	}

	public final int getVersion() {
		return version;
	}

	public final double getRatio() {
		return ratio;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final CastDevice getDevice() {
		return device;
	}

	public final WrappedContext getOptions() {
		return options;
	}
}
