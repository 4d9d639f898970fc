// Stand-in for the Branch SDK's BranchError, which Maven does not serve: the error a Branch session hands its listener.
package io.branch.referral;

public class BranchError {

    public static final int ERR_BRANCH_INIT_FAILED = -104;

    private final String message;
    private final int errorCode;

    public BranchError(String message, int errorCode) {
        this.message = message;
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return message + " (" + errorCode + ")";
    }
}
