/*
 * Wires the menu's seven buttons to three routes. openDownloader adds the "CopyIntent" extra and
 * then goes through openScreen. openScreen hands the intent to the shared InterstitialAdClass held
 * by MyApplication and starts it from the ad's close callback. openLink sends a URL from Glob to
 * whichever app handles ACTION_VIEW. The native banner is built last, into its container, once the
 * layout is set.
 */
package com.melsania.hdvideodownloader.SplashExit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melsania.hdvideodownloader.Ads.FB.FbNativeBanner;
import com.melsania.hdvideodownloader.Ads.InterstitialAdClass;
import com.melsania.hdvideodownloader.Ads.MyApplication;
import com.melsania.hdvideodownloader.R;
import com.melsania.hdvideodownloader.activity.Act_Download;
import com.melsania.hdvideodownloader.activity.Act_FaceBook;
import com.melsania.hdvideodownloader.activity.Act_Pintrest;
import com.melsania.hdvideodownloader.activity.Act_TikTok;
import com.melsania.hdvideodownloader.activity.Act_WhatsappStatus;
import com.melsania.hdvideodownloader.utils.Glob;

/**
 * Main menu. Each screen opens once the AdMob interstitial is closed, or at once when none is
 * loaded. The downloaders get an empty "CopyIntent", so they paste from the clipboard.
 */
public class MainsplshActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainsplsh);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Facebook, TikTok and Pinterest go through openDownloader; the WhatsApp-status and
        // downloads screens get plain intents with no extra.
        findViewById(R.id.btn_facebook).setOnClickListener(view -> openDownloader(Act_FaceBook.class));
        findViewById(R.id.btn_tiktok).setOnClickListener(view -> openDownloader(Act_TikTok.class));
        findViewById(R.id.btn_pintrest).setOnClickListener(view -> openDownloader(Act_Pintrest.class));
        findViewById(R.id.btn_whatsapp).setOnClickListener(view -> openScreen(new Intent(this, Act_WhatsappStatus.class)));
        findViewById(R.id.btn_downloads).setOnClickListener(view -> openScreen(new Intent(this, Act_Download.class)));
        findViewById(R.id.btn_privacy).setOnClickListener(view -> openLink(Glob.privacy_link));
        findViewById(R.id.btn_more_apps).setOnClickListener(view -> openLink(Glob.acc_link));

        // The banner needs the inflated container, so it is created after setContentView; its
        // placement id comes from a string resource, not from Glob.
        new FbNativeBanner(this, findViewById(R.id.native_banner_ad_container), getResources().getString(R.string.fbNativeBanner));
    }

    private void openDownloader(Class<?> screen) {
        openScreen(new Intent(this, screen).putExtra("CopyIntent", ""));
    }

    private void openScreen(final Intent intent) {
        // Relies on MyApplication.onCreate having set adClass before any activity runs; the intent
        // is final so the anonymous callback can capture it.
        MyApplication.getInstance().adClass.showAdMobInterstitial(new InterstitialAdClass.adLoadCallBack() {
            @Override
            public void onAdClose(Context context) {
                // Starting the activity here, and not right after the show call, keeps the next
                // screen waiting until the ad is closed; the context argument is not used.
                startActivity(intent);
            }
        });
    }

    private void openLink(String link) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app can open this link", Toast.LENGTH_LONG).show();
        }
    }
}
