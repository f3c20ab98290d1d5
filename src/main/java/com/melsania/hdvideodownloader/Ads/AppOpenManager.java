/*
 * Shows an app-open ad when the user returns to the app from the background, and keeps one such ad
 * loaded in advance. Construction wires the instance to both the per-activity callbacks and the
 * process lifecycle, then starts the first load, whose callback stores the ad in appOpenAd. A
 * process stop raises isActivityPausedAfter, most activity callbacks lower it, and
 * onActivityResumed shows the ad only while it is still raised. Showing is skipped for activities
 * listed by addNoAdActivity and while an interstitial is up, and each dismissal clears the ad and
 * fetches the next.
 */
package com.melsania.hdvideodownloader.Ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.melsania.hdvideodownloader.R;

import java.util.ArrayList;

public class AppOpenManager
        implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final String TAG = "AppOpenManager";
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * The activity most recently started or resumed, over which the ad is shown; it is cleared
     * when any activity is destroyed.
     */
    private Activity currentActivity;
    private static MyApplication myApplication;
    /**
     * True only between a process-level stop and the next activity callback that resets it.
     */
    private boolean isActivityPausedAfter = false;
    /**
     * Keyed by simple class name, so two activity classes with the same simple name share one
     * entry.
     */
    private static ArrayList<String> activityList = new ArrayList<>();
    private static ArrayList<String> noAdsActivity = new ArrayList<>();
    /**
     * Static and public so other code can tell when an app-open ad is on screen; the show callback
     * sets it and dismissal clears it.
     */
    public static boolean isShowingAd = false;

    public AppOpenManager() {
        // MyApplication.getInstance() must already return the application, so this object has to
        // be built after the application exists.
        myApplication = MyApplication.getInstance();
        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        Log.e(TAG, "onAppOpenAdLoaded: ");
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e(TAG, "onAppOpenAdFailedToLoad: "+loadAdError.getMessage() );
                    }
                };
        AdRequest request = getAdRequest();

        AppOpenAd.load(
                myApplication, myApplication.getResources().getString(R.string.AdMobAppOpnAds), request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);

    }

    /**
     * Starts a new load unless an ad is already held; the result arrives later through
     * loadCallback, which sets appOpenAd.
     */
    public void fetchAd() {

        if (isAdAvailable()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        Log.e(TAG, "onAppOpenAdLoaded: ");
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e(TAG, "onAppOpenAdFailedToLoad: "+loadAdError.getMessage() );
                    }
                };
        AdRequest request = getAdRequest();
        AppOpenAd.load(
                myApplication, myApplication.getResources().getString(R.string.AdMobAppOpnAds), request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);

    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        return (appOpenAd != null );
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        // ProcessLifecycleOwner sends ON_STOP after the last activity has stopped, so this runs
        // after onActivityStopped has cleared the flag, and the flag stays set until the app comes
        // back.
        isActivityPausedAfter = true;
        Log.e(TAG, "App in background" );
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.e(TAG, "onActivityCreated: "+activity.getClass().getSimpleName() );
        isActivityPausedAfter = false;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        Log.e(TAG, "onActivityStarted: "+activity.getClass().getSimpleName() );
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        Log.e(TAG, "onActivityResumed: "+activity.getClass().getSimpleName() );
        // On return, onActivityStarted and then onActivityResumed run with the flag still set, so
        // the ad shows; if the activity was recreated, onActivityCreated has already cleared the
        // flag and no ad shows.
        if(isActivityPausedAfter){
            showAdIfAvailable();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.e(TAG, "onActivityStopped: "+activity.getClass().getSimpleName() );
        isActivityPausedAfter = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.e(TAG, "onActivityPaused: "+activity.getClass().getSimpleName() );
        // Leaving any activity cancels a pending show.
        isActivityPausedAfter = false;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Log.e(TAG, "onActivitySaveInstanceState: "+activity.getClass().getSimpleName() );
        isActivityPausedAfter = false;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
        Log.e(TAG, "onActivityDestroyed: "+activity.getClass().getSimpleName() );
        isActivityPausedAfter = false;

    }

    public void showAdIfAvailable() {

        // Depends on currentActivity having been set by a start or resume.
        if(noAdsActivity.contains(currentActivity.getClass().getSimpleName())){
            return;
        }
        // Keeps an app-open ad from stacking over an interstitial shown by InterstitialAdClass.
        if(InterstitialAdClass.isInterstitialShowed){
            return;
        }
        if (!isShowingAd && isAdAvailable() ) {
            Log.e(TAG, "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // A shown app-open ad is not reused, so the reference is dropped
                            // before the next load.
                            appOpenAd = null;
                            isShowingAd = false;
                            fetchAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {}

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };
            appOpenAd.show(currentActivity, fullScreenContentCallback);

        } else {
            Log.e(TAG, "Can not show ad.");
            // Reached when no ad is ready or one is already showing; requests an ad for the next
            // return.
            fetchAd();
        }
    }

    /**
     * Adds the activity's simple name once, then logs the whole list.
     */
    public static void addActivityAd(Activity activity) {
        if (!activityList.contains(activity.getClass().getSimpleName())) {
            activityList.add(activity.getClass().getSimpleName());
        }
        for (String tag : activityList) {
            Log.e(TAG, "addActivityAd: "+tag );
        }
    }

    public static void removeActivityAd(Activity activity) {
        if (activityList.contains(activity.getClass().getSimpleName())) {
            activityList.remove(activity.getClass().getSimpleName());
        }
    }

    public static void addNoAdActivity(Activity activity) {

        if(!noAdsActivity.contains(activity.getClass().getSimpleName())){
            noAdsActivity.add(activity.getClass().getSimpleName());
        }
    }

}
