package attribution;

/**
 * The attribution result the tracker keeps.
 */
public interface Attribution
{
}
