package queue;

/**
 * The kind of request a config applies to, one for each tracker queue.
 */
public enum RequestType
{
    Events,
    Updates,
    IdentityLink,
    Token,
    Session,
    Clicks
}
