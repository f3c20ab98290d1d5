// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdRequest,
// used because the real ad service can't be had here.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
