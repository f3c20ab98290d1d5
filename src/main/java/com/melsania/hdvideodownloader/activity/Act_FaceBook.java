/*
 * Lets the user paste or type a Facebook link and downloads the video that the page declares. The
 * download button checks that the text is non-empty and matches Patterns.WEB_URL. GetFacebookData
 * then requires a host containing "facebook.com", shows a progress dialog and starts
 * callGetFacebookData. That task fetches the page with Jsoup in the background, then hides the
 * dialog, reads the last og:video content and passes it to Utils.startDownload. PasteText fills
 * the field from the "CopyIntent" extra or the clipboard on every resume and paste click.
 */
package com.melsania.hdvideodownloader.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melsania.hdvideodownloader.Ads.FB.CommonInterstitial;
import com.melsania.hdvideodownloader.Ads.FB.FbNativeBanner;
import com.melsania.hdvideodownloader.R;
import com.melsania.hdvideodownloader.api.CommonClassForAPI;
import com.melsania.hdvideodownloader.util.Utils;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class Act_FaceBook extends AppCompatActivity {
    /**
     * Set in onCreate and again in onResume; the toasts, dialogs and the download call use it as
     * their Context.
     */
    Act_FaceBook activity;
    /**
     * Download folder with a trailing slash, built once per instance from
     * Utils.RootDirectoryFacebook.
     */
    public String FilePath = Utils.RootDirectoryFacebook + "/";
    public String VideoUrl;
    private EditText etText;
    private ImageView imBack;
    private ClipboardManager clipBoard;
    private TextView down_fb;
    private TextView paste_fb;
    private TextView tv_open_fb;
    private TextView how_btn;

    /**
     * Accepts only URLs whose host contains "facebook.com". A malformed URL is caught and gets the
     * same toast.
     */
    private void GetFacebookData() {
        try {
            Utils.createFileFolder();
            URL url = new URL(etText.getText().toString());
            String host = url.getHost();
            Log.e("initViews: ", host);

            if (!host.contains("facebook.com")) {
                Utils.setToast(activity, "Enter Valid Url");
            } else {
                Utils.showProgressDialog(activity);
                // The field is read again here, so the URL whose host was just checked is the one
                // fetched.
                new callGetFacebookData().execute(etText.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.setToast(activity, "Enter Valid Url");
        }
    }

    /**
     * Always clears the field first. A non-empty "CopyIntent" extra is used only if it contains
     * "facebook.com"; an empty extra falls back to the first clipboard item, copied under the same
     * condition.
     */
    private void PasteText() {
        try {
            etText.setText("");
            String intentStr = getIntent().getStringExtra("CopyIntent");
            if (intentStr.equals("")) {
                if (!clipBoard.hasPrimaryClip()) {
                    return;
                }
                // A text/plain clip returns here whether or not it matched; only other MIME types
                // reach the check on the following lines.
                if (clipBoard.getPrimaryClipDescription().hasMimeType("text/plain")) {
                    ClipData.Item item = clipBoard.getPrimaryClip().getItemAt(0);
                    if (item.getText().toString().contains("facebook.com")) {
                        etText.setText(item.getText().toString());
                    }
                    return;
                }
                if(!clipBoard.getPrimaryClip().getItemAt(0).getText().toString().contains("facebook.com"))return;
                etText.setText(clipBoard.getPrimaryClip().getItemAt(0).getText().toString());

            } else if(intentStr.contains("facebook.com")){
                etText.setText(intentStr);
            }

        } catch (Exception e) {
            // Any failure, such as a clip item with no text, is logged and leaves the field empty.
            e.printStackTrace();
        }
    }

    private void initViews() {
        imBack = findViewById(R.id.imBack);
        how_btn = findViewById(R.id.how_btn);
        how_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Act_FaceBook.this, Act_HowToUse.class).putExtra("Position",0));
            }
        });
        down_fb = findViewById(R.id.down_fb);
        paste_fb = findViewById(R.id.paste_fb);
        paste_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PasteText();
            }
        });
        tv_open_fb = findViewById(R.id.tv_open_fb);
        tv_open_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenApp();
            }
        });
        etText = findViewById(R.id.et_text);
        clipBoard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Two checks run before GetFacebookData: an empty field gets one toast, and text that does
        // not match Patterns.WEB_URL gets another.
        down_fb.setOnClickListener((view) -> {
            String etStr = etText.getText().toString();
            if (etStr.equals("")) {
                Utils.setToast(activity, "Enter Url");
            } else if (Patterns.WEB_URL.matcher(etStr).matches()) {
                GetFacebookData();
            } else {
                Utils.setToast(activity, "Enter Valid Url");
            }
        });
    }

    public void OpenApp() {
        // Passes the Facebook app's package name to Utils.OpenApp.
        Utils.OpenApp(activity, "com.facebook.katana");
    }

    public void onPasteClick(View view) {
        PasteText();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_facebook);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        CommonInterstitial.ShowInterstitialAd(this);
        activity = this;
        CommonClassForAPI.getInstance(this);
        initViews();
        new FbNativeBanner(Act_FaceBook.this, findViewById(R.id.native_banner_ad_container),getResources().getString(R.string.fbNativeBanner));
    }


    /**
     * Re-reads the clipboard each time the screen returns, so a link copied elsewhere appears
     * without a tap; since PasteText clears first, any typed text is replaced on every resume.
     */
    public void onResume() {
        super.onResume();
        activity = this;
        clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        PasteText();
    }

    /**
     * doInBackground fetches and parses the page off the UI thread; onPostExecute runs on the UI
     * thread and does all the view and download work.
     */
    class callGetFacebookData extends AsyncTask<String, Void, Document> {
        Document document;

        public void onPreExecute() {
            super.onPreExecute();
        }

        public Document doInBackground(String... strings) {
            try {
                // On IOException the document stays null. onPostExecute then throws
                // NullPointerException, which its catch reports with a toast.
                this.document = Jsoup.connect(strings[0]).get();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("ContentValues", "doInBackground: Error");
                return this.document;
            }

            return this.document;
        }

        public void onPostExecute(Document document) {
            // The file name is the current local time to the second, 15 characters from
            // yyyyMMdd_HHmmss, plus ".mp4".
            String videoName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
            // The dialog is hidden before any parsing, so it closes on every outcome, including
            // the error toast.
            Utils.hideProgressDialog(activity);
            try {
                // Takes the last og:video tag. If there is none, last() returns null, and the
                // NullPointerException is caught below and reported.
                VideoUrl = document.select("meta[property=\"og:video\"]").last().attr("content");
                Log.e("onPostExecute: ", VideoUrl);
                // An og:video tag with an empty content attribute ends here, with no toast and no
                // download.
                if (VideoUrl.equals("")) return;
                try {
                    Utils.startDownload(VideoUrl, FilePath, activity, videoName, 1);

                    // Cleared only after startDownload returns without throwing, so a failed start
                    // leaves the link in the field for another try.
                    VideoUrl = "";
                    etText.setText("");
                } catch (Exception e) {
                    e.printStackTrace();

                    Log.e("hello", "onPostExecute: "+e);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                Log.e("hello apps", "onPostExecute: "+e);
                Utils.setToast(activity, "Video Not Found");
            }
        }

    }
}
