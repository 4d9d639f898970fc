/*
 * Carries a single string, the name, through Android parcels. writeToParcel writes it and CREATOR
 * reads it back into a new instance, so both sides must keep to that one-string layout. Equality
 * and hashing use the name alone, and two instances with null names count as equal.
 */
package castcore;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * The options part of a session's parameters, carried by name.
 */
public final class WrappedContext implements Parcelable {

    public static final Creator<WrappedContext> CREATOR = new Creator<WrappedContext>() {
        @Override
        public WrappedContext createFromParcel(final Parcel parcel) {
            return new WrappedContext(parcel.readString());
        }

        @Override
        public WrappedContext[] newArray(final int size) {
            return new WrappedContext[size];
        }
    };

    private final String name;

    public WrappedContext(final String name) {
        this.name = name;
    }

    @Override
    public boolean equals(final Object other) {
        // A null or foreign object fails the instanceof test and gives false before any cast is
        // tried.
        return other instanceof WrappedContext && Objects.equals(name, ((WrappedContext) other).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(name);
    }
}
