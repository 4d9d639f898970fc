package install;

/**
 * The install data the tracker keeps.
 */
public interface Installation
{
}
