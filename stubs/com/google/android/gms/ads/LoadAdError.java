// Stand-in for Google Mobile Ads' LoadAdError, which Maven does not serve: why an ad request gave no ad.
package com.google.android.gms.ads;

public class LoadAdError {

    private final int code;
    private final String message;
    private final String domain;

    public LoadAdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return domain + " " + code + ": " + message;
    }
}
