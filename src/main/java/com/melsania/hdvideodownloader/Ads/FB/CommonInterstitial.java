/*
 * Keeps one shared interstitial ad in static state and shows it behind a three-second loading
 * dialog, optionally starting a given screen at the same time. loadFBInterstitialAd replaces the
 * stored ad with a new request. Its listener drops the ad on error and requests a fresh one after
 * each dismissal. Both ShowInterstitialAd overloads store the context and intent in static fields,
 * open the dialog, and after 3000 ms close it. If the ad has loaded by then, they start the stored
 * intent through proceed and goToNext and show the ad over it. With no ad stored, they request one
 * and navigate at once.
 */
package com.melsania.hdvideodownloader.Ads.FB;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.melsania.hdvideodownloader.Ads.InterstitialAdClass;
import com.melsania.hdvideodownloader.R;

public class CommonInterstitial {
    /**
     * Null until the first load with a non-empty ID, and again after a load error; each load
     * replaces it with a new instance.
     */
    public static InterstitialAd ANInterstitialAd;
    /**
     * goToNext reads mContext and intent when it runs, so a second show call during the 3000 ms
     * wait changes what the first call's runnable starts.
     */
    private static Context mContext=null;
    private static Intent intent=null;
    /**
     * init creates a new dialog on each show with a stored ad; the delayed runnable dismisses
     * whichever dialog this field holds at that moment.
     */
    static ProgressDialog progressDialog;
    public static void LoadInterstitial(Context context) {
            loadFBInterstitialAd(context);
    }

    /**
     * Clears the stored intent, so the ad shows without starting another screen.
     */
    public static void ShowInterstitialAd(Context context) {
        mContext = context;
        intent = null;
        try {
            if (ANInterstitialAd != null) {
                init(mContext);
                // The no-argument Handler binds to the calling thread's looper; without one it
                // throws, and the catch below navigates instead. The runnable casts context to
                // Activity, so callers must pass one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A destroyed screen has lost the dialog's window with it.
                        if (!((Activity) context).isDestroyed()) progressDialog.dismiss();
                        // proceed runs before show, so the next screen starts first and the ad
                        // then appears over it.
                        if (ANInterstitialAd != null && ANInterstitialAd.isAdLoaded()) {
                            try {
                                proceed();
                                ANInterstitialAd.show();
                                InterstitialAdClass.isInterstitialShowed = true;
                            } catch (Exception e) {
                                proceed();
                            }
                        } else {
                            proceed();
                        }
                    }
                }, 3000);
            } else {
                // No ad object exists, so a load starts for a later call and navigation happens
                // now without the dialog.
                LoadInterstitial(context);
                goToNext();
            }
        } catch (Exception e) {
            // Reached when setting up the dialog or handler throws; navigation still happens and
            // the shown flag is cleared.
            goToNext();
            InterstitialAdClass.isInterstitialShowed = false;
        }
    }

    /**
     * The intent goes into a static field so the delayed runnable can start it.
     */
    public static void ShowInterstitialAd(Context context, Intent intent) {
        mContext = context;
        CommonInterstitial.intent = intent;
        try {
            if (ANInterstitialAd != null) {
                init(mContext);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!((Activity) context).isDestroyed()) progressDialog.dismiss();
                        if (ANInterstitialAd != null && ANInterstitialAd.isAdLoaded()) {
                            try {
                                proceed();
                                ANInterstitialAd.show();
                                InterstitialAdClass.isInterstitialShowed = true;
                            } catch (Exception e) {
                                proceed();
                            }
                        } else {
                            proceed();
                        }
                    }
                }, 3000);
            } else {
                LoadInterstitial(context);
                goToNext();
            }
        } catch (Exception e) {
            goToNext();
            InterstitialAdClass.isInterstitialShowed = false;
        }
    }
    static void proceed()
    {
        goToNext();
    }

    /**
     * Does nothing when intent is null, which is what the one-argument overload sets.
     */
    private static void goToNext(){
        if(intent != null) {
            mContext.startActivity(intent);
        }
    }
    /**
     * The dialog cannot be cancelled by touch or back during the wait; only the delayed runnable
     * closes it.
     */
    private static void init(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading Ads....");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }





    /**
     * Returns without loading when the resource ID is empty, leaving any earlier ad in place.
     * Otherwise ANInterstitialAd is replaced before loading finishes, so a show in that time finds
     * a non-null ad whose isAdLoaded is still false.
     */
    public static void loadFBInterstitialAd(final Context context) {
        String ID = context.getResources().getString(R.string.fbInterstitial);
        if(!ID.equals(""))
        {
            Log.d("loadFBInterstitialAd", "loadFBInterstitialAd: ");
            ANInterstitialAd = new InterstitialAd(context, ID);
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e("TAG", "Interstitial ad displayed.");
                    InterstitialAdClass.isInterstitialShowed = true;
                }
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    Log.e("TAG", "Interstitial ad dismissed.");
                    // Requesting the next ad on dismissal keeps one ready for the next show, using
                    // the context given to the load that made this listener.
                    LoadInterstitial(context);
                    InterstitialAdClass.isInterstitialShowed = false;

                }
                // A failed load drops the ad, so the next show requests a new one and navigates at
                // once, and a show already waiting only navigates.
                @Override
                public void onError(Ad ad, AdError adError) {
                    ANInterstitialAd = null;
                }
                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                }
                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.d("TAG", "Interstitial ad clicked!");
                }
                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d("TAG", "Interstitial ad impression logged!");
                }
            };
            ANInterstitialAd.loadAd(
                    ANInterstitialAd.buildLoadAdConfig()
                            .withAdListener(interstitialAdListener)
                            .build());
        }
    }


}
