package cast.internal;

/**
 * The client a device controller's callbacks are posted for.
 */
public interface ClientHost {
}
