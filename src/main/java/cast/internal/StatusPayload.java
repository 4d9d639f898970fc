package cast.internal;

/**
 * A device status update handed to a device controller.
 */
public interface StatusPayload {
}
