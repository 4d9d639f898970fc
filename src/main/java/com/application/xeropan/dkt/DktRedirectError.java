package com.application.xeropan.dkt;

import com.application.xeropan.R;

public enum DktRedirectError {
    AUTH_ERROR(R.string.dkt_login_error),
    UNKNOWN_ERROR(R.string.dkt_login_error);

    private final int errorRes;

    DktRedirectError(int errorRes) {
        this.errorRes = errorRes;
    }

    public int getErrorRes() {
        return errorRes;
    }
}
