/*
 * Keeps a single fixed reference to the SessionManager passed to its constructor.
 */
package cast;

import com.google.android.gms.cast.framework.SessionManager;

public class SessionHolder {

    private final SessionManager sessionManager;

    public SessionHolder(SessionManager sessionManager){
        this.sessionManager = sessionManager;
    }
}
