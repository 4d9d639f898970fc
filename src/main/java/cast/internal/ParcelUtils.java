package cast.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * How cast binder calls put values into a Parcel: booleans as ints, objects behind a presence
 * flag, interfaces as their binders.
 */
public final class ParcelUtils {

	private ParcelUtils() {
	}

	public static void writeBoolean(Parcel parcel, boolean value) {
		parcel.writeInt(value ? 1 : 0);
	}

	public static boolean readBoolean(Parcel parcel) {
		return parcel.readInt() != 0;
	}

	/**
	 * Null when the presence flag is 0.
	 */
	public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
		if (parcel.readInt() == 0) {
			return null;
		}
		return creator.createFromParcel(parcel);
	}

	public static void writeParcelable(Parcel parcel, Parcelable value) {
		if (value == null) {
			parcel.writeInt(0);
			return;
		}
		parcel.writeInt(1);
		value.writeToParcel(parcel, 0);
	}

	public static void writeSafeParcelable(Parcel parcel, Parcelable value) {
		writeParcelable(parcel, value);
	}

	/**
	 * An interface travels as its binder, or as null.
	 */
	public static void writeParcelable(Parcel parcel, IInterface value) {
		parcel.writeStrongBinder(value == null ? null : value.asBinder());
	}

	/**
	 * A reply Bundle travels behind a presence flag.
	 */
	public static void writeBundle(Parcel parcel, Bundle bundle) {
		writeParcelable(parcel, bundle);
	}
}
