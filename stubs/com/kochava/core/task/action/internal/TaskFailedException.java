// Stand-in for Kochava core's TaskFailedException, which Maven does not serve: the checked error a Kochava job's run may end with.
package com.kochava.core.task.action.internal;

public final class TaskFailedException extends Exception {

    public TaskFailedException(String message) {
        super(message);
    }
}
