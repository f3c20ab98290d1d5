package com.melsania.hdvideodownloader.Ads;

import android.app.Application;

/**
 * The app's Application. It holds the shared InterstitialAdClass, starts its first AdMob load and
 * creates the AppOpenManager, which registers itself and loads the first app-open ad.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    public InterstitialAdClass adClass;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        adClass = new InterstitialAdClass();
        adClass.setContext(this);
        adClass.loadAdMobInterstitial();
        new AppOpenManager();
    }
}
