/*
 * Checks the main menu MainsplshActivity by tapping each button and reading the next started
 * intent from the menu's shadow. The open helper expects an interstitial dialog to come up first
 * and to hold the navigation back until its close button is tapped. One test clears the loaded
 * interstitial to show that navigation then happens at once, and the link buttons are read
 * straight after the click. tearDown destroys every launched activity through TestSupport.
 */
package com.melsania.hdvideodownloader.SplashExit;

import static com.melsania.hdvideodownloader.TestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.melsania.hdvideodownloader.Ads.MyApplication;
import com.melsania.hdvideodownloader.R;
import com.melsania.hdvideodownloader.TestSupport;
import com.melsania.hdvideodownloader.activity.Act_Download;
import com.melsania.hdvideodownloader.activity.Act_FaceBook;
import com.melsania.hdvideodownloader.activity.Act_Pintrest;
import com.melsania.hdvideodownloader.activity.Act_TikTok;
import com.melsania.hdvideodownloader.activity.Act_WhatsappStatus;
import com.melsania.hdvideodownloader.utils.Glob;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainsplshActivityTest {
    private MainsplshActivity menu;

    @Before
    public void setUp() {
        menu = launch(MainsplshActivity.class, null).get();
        // Idling runs the work the menu posted during launch, before any test taps a button.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        TestSupport.finishAll();
    }

    /** Taps the button; the screen opens only once the AdMob interstitial shown over the menu is closed. */
    private Intent open(int button) {
        menu.findViewById(button).performClick();
        // No activity may start while the ad is up; this null check fails if the button navigates
        // straight away.
        assertNull(shadowOf(menu).getNextStartedActivity());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Closing the dialog and then idling the looper lets the held-back navigation run, so the
        // intent read next is the one the button asked for.
        ad.findViewById(android.R.id.closeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void eachScreenOpensAfterTheInterstitialWithAnEmptyCopyIntent() {
        Class<?>[] downloaders = {Act_FaceBook.class, Act_TikTok.class, Act_Pintrest.class};
        int[] buttons = {R.id.btn_facebook, R.id.btn_tiktok, R.id.btn_pintrest};
        // The three downloader buttons pair by index with the classes above, and each must pass an
        // empty CopyIntent extra.
        for (int i = 0; i < buttons.length; i++) {
            Intent opened = open(buttons[i]);
            assertEquals(downloaders[i].getName(), opened.getComponent().getClassName());
            assertEquals("", opened.getStringExtra("CopyIntent"));
        }
        // open asserts a showing dialog on every call, so each button, these two included, is
        // checked through the same close-first path.
        assertEquals(Act_WhatsappStatus.class.getName(), open(R.id.btn_whatsapp).getComponent().getClassName());
        assertEquals(Act_Download.class.getName(), open(R.id.btn_downloads).getComponent().getClassName());
    }

    @Test
    public void withNoInterstitialLoadedTheScreenOpensAtOnce() {
        // Nulling the interstitial held by the application's shared ad object is the case in which
        // the menu opens the screen without any dialog.
        MyApplication.getInstance().adClass.mInterstitialAdMob = null;
        menu.findViewById(R.id.btn_downloads).performClick();
        assertEquals(Act_Download.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyAndMoreAppsOpenTheirLinks() {
        // Neither link goes through the interstitial: each intent is read straight after its
        // click.
        menu.findViewById(R.id.btn_privacy).performClick();
        assertEquals(Glob.privacy_link, shadowOf(menu).getNextStartedActivity().getDataString());
        menu.findViewById(R.id.btn_more_apps).performClick();
        Intent more = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(Glob.acc_link, more.getDataString());
    }
}
