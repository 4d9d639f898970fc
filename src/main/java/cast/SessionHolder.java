package cast;

/**
 * Holds the given manager for its lifetime. Null is not rejected here.
 */
public class SessionHolder {

    private final SessionManager2 sessionManager;

    public SessionHolder(SessionManager2 sessionManager){
        this.sessionManager = sessionManager;
    }
}
