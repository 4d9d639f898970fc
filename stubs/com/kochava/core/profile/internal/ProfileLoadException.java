// Stand-in for Kochava core's ProfileLoadException, which Maven does not serve: a persistent profile that did not load in time (unchecked: its callers neither catch nor declare it).
package com.kochava.core.profile.internal;

public final class ProfileLoadException extends RuntimeException {

    public ProfileLoadException(String message) {
        super(message);
    }
}
