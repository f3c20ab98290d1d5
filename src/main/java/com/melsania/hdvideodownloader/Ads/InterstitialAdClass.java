/*
 * Manages one interstitial ad with a native full-screen fallback, and reports through
 * adLoadCallBack whenever the caller may continue. setContext must be called first, because the
 * ad, the resources and the connectivity check all use context. loadAdMobInterstitial creates and
 * configures the interstitial once and requests it, while showAdMobInterstitial shows it if it is
 * loaded or calls the listener at once. A failed interstitial load triggers a native load; a
 * closed interstitial clears the static isInterstitialShowed flag, notifies the listener and loads
 * the next ad.
 */
package com.melsania.hdvideodownloader.Ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.melsania.hdvideodownloader.R;

public class InterstitialAdClass {
    public InterstitialAd mInterstitialAdMob;
    public UnifiedNativeAd nativeFullScreenAd;
    public String TAG = "AdClass";
    public Context context;
    /**
     * Read and written through the adClass held by MyApplication rather than through this, so
     * callbacks reach the listener on that shared instance.
     */
    public adLoadCallBack listener;
    private boolean nativeFullScreenLoaded = false;
    /**
     * Static so AppOpenManager can read it; true from a successful show until onAdClosed.
     */
    public static boolean isInterstitialShowed = false;
    public void setContext(Context mContext) {
        context = mContext;
    }

    public void loadAdMobAd() {
        // Does nothing until loadAdMobInterstitial has created the ad.
        if (mInterstitialAdMob != null) {
            mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
        }
    }

    public void getAdMobFullAd() {
        // Requires mInterstitialAdMob and context to be set; it is called once, right after the ad
        // is created.
        mInterstitialAdMob.setAdUnitId(context.getResources().getString(R.string.admobInterstitial));
        mInterstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e(TAG, "onAdLoaded: ");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                loadNativeFullScreen();

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                isInterstitialShowed = false;
                Log.e(TAG, "onAdClosed: ");
                if (MyApplication.getInstance().adClass.listener != null) {
                    MyApplication.getInstance().adClass.listener.onAdClose(context);
                }
                loadAdMobAd();
            }

        });
    }

    public boolean isOnline() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    public void loadAdMobInterstitial() {
        if (!isOnline()) {
            // When offline, the listener is told the ad closed, so the caller's flow continues
            // without an ad.
            if (MyApplication.getInstance().adClass.listener != null) {
                MyApplication.getInstance().adClass.listener.onAdClose(context);
            }
        } else {
            if (mInterstitialAdMob == null) {
                mInterstitialAdMob = new InterstitialAd(context);
                getAdMobFullAd();
            }
            loadAdMobAd();
        }
    }

    public void showAdMobInterstitial(adLoadCallBack listener) {
        // Stored on the shared instance so onAdClosed can find it later.
        MyApplication.getInstance().adClass.listener = listener;
        boolean isAdShown = false ;
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
            isAdShown = true;
        } else {
            // When no ad is loaded, the listener runs now and a reload is requested for next time.
            if (MyApplication.getInstance().adClass.listener != null) {
                MyApplication.getInstance().adClass.listener.onAdClose(context);
            }
            loadAdMobAd();
        }
        // False whenever nothing was shown, so a failed show never holds back app-open ads.
        isInterstitialShowed = isAdShown;
    }

    public interface adLoadCallBack {
        void onAdClose(Context context);
    }

    public void loadNativeFullScreen() {
        AdLoader.Builder builder = new AdLoader.Builder(context, context.getResources().getString(R.string.admob_native));
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        Log.e(TAG, "onUnifiedNativeAdLoaded: ");
                        nativeFullScreenLoaded = true;
                        // Destroys the previous native ad before keeping the new one, so only one
                        // is held at a time.
                        if (nativeFullScreenAd != null) {
                            nativeFullScreenAd.destroy();
                            nativeFullScreenAd = null;
                        }
                        nativeFullScreenAd = unifiedNativeAd;
                    }
                });
        VideoOptions videoOptions = new VideoOptions.Builder().build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e(TAG, "onAdFailedToLoad: " + errorCode);
                nativeFullScreenLoaded = false;
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }
}
