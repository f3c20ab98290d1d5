// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.VideoOptions,
// used because the real ad service can't be had here.
package com.google.android.gms.ads;

public class VideoOptions {
    private VideoOptions() {
    }

    public static class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
