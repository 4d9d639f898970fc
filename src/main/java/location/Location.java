package location;

/**
 * The last location the tracker keeps.
 */
public interface Location
{
}
