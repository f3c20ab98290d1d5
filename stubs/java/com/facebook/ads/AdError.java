// Stand-in for the Audience Network SDK class com.facebook.ads.AdError,
// used because the real ad service can't be had here.
package com.facebook.ads;

public class AdError {
    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
