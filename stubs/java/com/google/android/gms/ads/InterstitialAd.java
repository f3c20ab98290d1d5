// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.InterstitialAd,
// used because the real ad service can't be had here.
package com.google.android.gms.ads;

import standin.StandInAdScreen;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Context context;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
        StandInAdScreen.watch(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Answers later on the main looper: the ad becomes loaded and onAdLoaded() is called. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows the "Ad" dialog over the resumed activity and calls onAdOpened(); its Close button
     * calls onAdClosed(). Does nothing when not loaded or when no activity is at hand.
     */
    public void show() {
        Activity activity = StandInAdScreen.activityFor(context);
        if (!loaded || activity == null) {
            return;
        }
        loaded = false;
        StandInAdScreen.show(activity, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
        if (listener != null) {
            listener.onAdOpened();
        }
    }
}
