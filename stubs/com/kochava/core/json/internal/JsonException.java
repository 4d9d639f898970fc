// Stand-in for Kochava core's JsonException, which Maven does not serve: the checked error of the bundled Kochava JSON mapper.
package com.kochava.core.json.internal;

public final class JsonException extends Exception {

    public JsonException(String message) {
        super(message);
    }

    public JsonException(Throwable cause) {
        super(cause);
    }

    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
