package ids;

/**
 * The ids of a tracker session.
 */
public interface Ids
{
}
