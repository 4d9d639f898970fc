package referrer;

/**
 * The install referrer the tracker keeps.
 */
public interface Referrer
{
}
