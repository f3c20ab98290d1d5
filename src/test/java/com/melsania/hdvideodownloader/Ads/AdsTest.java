/*
 * Robolectric tests of the ads as the screens see them: the native banner on the menu, the
 * app-open ad on return from the background, and CommonInterstitial's loading dialog, delayed next
 * screen and reload after a failed load. Time moves only by idling the main looper. An ad counts
 * as showing when the newest dialog is open and holds a close button.
 */
package com.melsania.hdvideodownloader.Ads;

import static com.melsania.hdvideodownloader.TestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsania.hdvideodownloader.Ads.FB.CommonInterstitial;
import com.melsania.hdvideodownloader.R;
import com.melsania.hdvideodownloader.SplashExit.MainsplshActivity;
import com.melsania.hdvideodownloader.TestSupport;
import com.melsania.hdvideodownloader.activity.Act_Download;
import com.melsania.hdvideodownloader.activity.Act_HowToUse;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() {
        // These flags are static and carry over between tests in one process, so they are cleared
        // before each test.
        InterstitialAdClass.isInterstitialShowed = false;
        AppOpenManager.isShowingAd = false;
    }

    @After
    public void tearDown() {
        // Closes every launched activity so no screen or dialog leaks into the next test.
        TestSupport.finishAll();
    }

    /**
     * Runs main-looper tasks due within the given milliseconds; idleFor(0) runs only those already
     * due.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean adShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The close button is how these tests tell an ad dialog apart from the plain progress
        // dialog.
        return dialog != null && dialog.isShowing() && dialog.findViewById(android.R.id.closeButton) != null;
    }

    @Test
    public void theNativeBannerIsRenderedIntoItsContainer() {
        MainsplshActivity menu = launch(MainsplshActivity.class, null).get();
        // Lets the banner's posted load finish before the views are checked.
        idleFor(0);
        ViewGroup container = menu.findViewById(R.id.native_banner_ad_container);
        // One child means the ad layout was inflated once into the container, and the visible
        // parent shows it was not hidden.
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, ((View) container.getParent()).getVisibility());
        assertEquals("Sample Advertiser", ((TextView) menu.findViewById(R.id.native_ad_title)).getText().toString());
        TextView action = menu.findViewById(R.id.native_ad_call_to_action);
        assertEquals("Install", action.getText().toString());
        assertEquals(View.VISIBLE, action.getVisibility());
    }

    @Test
    public void theAppOpenAdShowsWhenTheAppReturnsFromTheBackgroundOnly() {
        // Starts the process lifecycle so the app-open ad logic sees the app move between
        // foreground and background.
        TestSupport.startProcessLifecycle();
        ActivityController<MainsplshActivity> menu = launch(MainsplshActivity.class, null);
        idleFor(0);
        menu.pause();
        ActivityController<Act_HowToUse> howTo = launch(Act_HowToUse.class, null);
        // Switching from one screen to another keeps the app in the foreground, so no dialog may
        // appear.
        menu.stop();
        idleFor(1000);
        assertNull(ShadowDialog.getLatestDialog());

        // Stopping the only started screen sends the app to the background; restarting it brings
        // the app back, which must show the ad at once.
        howTo.pause().stop();
        idleFor(1000);
        howTo.restart().resume();
        assertTrue(adShowing());
        assertTrue(AppOpenManager.isShowingAd);
        // Closing the ad must clear isShowingAd.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).performClick();
        assertFalse(AppOpenManager.isShowingAd);
    }

    @Test
    public void theInterstitialShowsItsLoadingDialogThenTheAdOverTheNextScreen() {
        MainsplshActivity menu = launch(MainsplshActivity.class, null).get();
        // Loads first and idles so the interstitial is ready before it is shown.
        CommonInterstitial.LoadInterstitial(menu);
        idleFor(0);
        Intent next = new Intent(menu, Act_Download.class);
        CommonInterstitial.ShowInterstitialAd(menu, next);
        // The progress dialog comes first and the next screen waits behind it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertNull(shadowOf(menu).getNextStartedActivity());

        // After 3000 ms the next screen has started and the ad sits over it.
        idleFor(3000);
        assertEquals(next, shadowOf(menu).getNextStartedActivity());
        assertTrue(adShowing());
        assertTrue(InterstitialAdClass.isInterstitialShowed);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).performClick();
        assertFalse(InterstitialAdClass.isInterstitialShowed);

        // The form without an intent shows the ad with no screen to start, so nothing is started
        // even after the wait.
        CommonInterstitial.ShowInterstitialAd(menu);
        idleFor(3000);
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void anInterstitialThatFailedToLoadIsRequestedAgainAndTheNextScreenOpensAtOnce() {
        MainsplshActivity menu = launch(MainsplshActivity.class, null).get();
        ConnectivityManager connectivity = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the load fails; the network returns before the show.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CommonInterstitial.LoadInterstitial(menu);
        idleFor(0);
        shadowOf(connectivity).setActiveNetworkInfo(online);

        Intent next = new Intent(menu, Act_Download.class);
        CommonInterstitial.ShowInterstitialAd(menu, next);
        // After a failed load the next screen starts at once, with no dialog wait.
        assertEquals(next, shadowOf(menu).getNextStartedActivity());
        idleFor(0);
        // The show also requests the ad again, and that request loads once the looper idles.
        assertTrue(CommonInterstitial.ANInterstitialAd.isAdLoaded());
    }

    @Test
    public void closingTheScreenWhileTheInterstitialIsLoadingDoesNotCrash() {
        ActivityController<MainsplshActivity> menu = launch(MainsplshActivity.class, null);
        CommonInterstitial.LoadInterstitial(menu.get());
        idleFor(0);
        CommonInterstitial.ShowInterstitialAd(menu.get());
        Dialog loading = ShadowDialog.getLatestDialog();
        // Destroys the screen while its loading dialog is still pending.
        menu.pause().stop().destroy();
        // The system's part: it removes the windows that a destroyed screen leaves open.
        loading.getWindow().getWindowManager().removeViewImmediate(loading.getWindow().getDecorView());
        // Getting past the 3000 ms mark without an exception is the whole check.
        idleFor(3000);
    }
}
