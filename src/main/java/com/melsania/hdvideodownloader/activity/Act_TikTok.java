/*
 * Downloads a video from a pasted link whose host contains "tiktok.com". The link comes from the
 * "CopyIntent" extra or the clipboard on each resume, or is typed by the user. The download button
 * checks for non-empty text and the web-URL pattern, then checks the host. A background task
 * fetches the page with Jsoup, and on the main thread the JSON in the page's "videoObject" script
 * gives "contentUrl". That URL goes to the shared download helper with a name taken from its path.
 */
package com.melsania.hdvideodownloader.activity;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class Act_TikTok extends AppCompatActivity {
    /**
     * The target folder for downloads, with a trailing slash appended to the shared root path.
     */
    public String FilePath = Utils.RootDirectoryTikTok + "/";
    private ImageView imBack;
    private TextView paste_tiktok, down_tiktok, tv_open_tiktok, how_btn;
    public String VideoUrl;
    /**
     * Assigned in onCreate and again in onResume, and used as the context for toasts, dialogs and
     * downloads.
     */
    Act_TikTok activity;
    private EditText etText;
    private ClipboardManager clipBoard;

    private void GetTikTokData() {
        try {
            Utils.createFileFolder();
            URL url = new URL(etText.getText().toString());
            String hostname = url.getHost();
            if (hostname.contains("tiktok.com")) {
                Utils.showProgressDialog(activity);
                // The progress dialog stays open until onPostExecute hides it, on success or
                // failure.
                new callGetTikTokData().execute(etText.getText().toString());
            } else {
                Utils.setToast(activity, "Enter Valid Url");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.setToast(activity, "Enter Valid Url");
        }
    }

    /**
     * Refills the link field from the intent extra, or from the clipboard when the extra is empty.
     * Exceptions are swallowed, leaving the field blank.
     */
    private void PasteText() {
        try {
            etText.setText("");
            String Copy_Link = getIntent().getStringExtra("CopyIntent");
            if (Copy_Link.equals("")) {
                // An empty clipboard leaves the field blank.
                if (!clipBoard.hasPrimaryClip()) {

                } else if (clipBoard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    // since the clipboard contains plain text.
                    ClipData.Item item = clipBoard.getPrimaryClip().getItemAt(0);
                    if (item.getText().toString().contains("tiktok.com")) {
                        etText.setText(item.getText().toString());
                    }
                } else {
                    // Clips of other MIME types still have their item 0 text checked. Unlike the
                    // plain-text case, no toast is shown on a mismatch.
                    if (clipBoard.getPrimaryClip().getItemAt(0).getText().toString().contains("tiktok.com")) {
                        etText.setText(clipBoard.getPrimaryClip().getItemAt(0).getText().toString());
                    }
                }
            } else if (Copy_Link.contains("tiktok.com")) {
                etText.setText(Copy_Link);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViews() {
        imBack = findViewById(R.id.imBack);

        how_btn = findViewById(R.id.how_btn);
        how_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Act_TikTok.this, Act_HowToUse.class);
                i.putExtra("Position", 1);
                startActivity(i);

            }
        });
        down_tiktok = findViewById(R.id.btnDownload);
        tv_open_tiktok = findViewById(R.id.tv_open_tiktok);
        etText = findViewById(R.id.et_text);
        paste_tiktok = findViewById(R.id.btnPaste);
        paste_tiktok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PasteText();
            }
        });
        // The activity field must already be set by onCreate, because it supplies the clipboard
        // service here.
        clipBoard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        down_tiktok.setOnClickListener(view -> {
            downloadTikTok(view);
        });

        tv_open_tiktok.setOnClickListener(view -> {
            openTikTok(view);
        });
    }

    class callGetTikTokData extends AsyncTask<String, Void, Document> {
        Document page;

        @Override
        public Document doInBackground(String... string) {
            try {
                // An IOException leaves the field null, and onPostExecute then ends in the
                // NullPointerException branch.
                page = Jsoup.connect(string[0]).get();

            } catch (IOException e) {
                e.printStackTrace();
                Log.d("ContentValues", "doInBackground: Error");

            }
            return page;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Document document) {
            // The dialog is hidden before parsing, so every outcome below leaves it closed.
            Utils.hideProgressDialog(activity);

            try {
                // Both scripts must be present. A null document or a missing script makes last()
                // return null, and the NullPointerException ends the attempt with a toast. An
                // empty videoObject script also stops here.
                String videoObject = document.select("script[id=\"videoObject\"]").last().html(); // here I just grab the script
                String nextData = document.select("script[id=\"__NEXT_DATA__\"]").last().html(); // here I just grab the script
                if (videoObject.equals("")) {
                    return;
                }
                JSONObject obj = new JSONObject(videoObject);

                // __NEXT_DATA__ must parse as JSON as well, or no download starts.
                new JSONObject(nextData);

                // getString throws JSONException when "contentUrl" is absent, which the generic
                // catch below only logs, with no toast.
                VideoUrl = obj.getString("contentUrl");
                Utils.startDownload(VideoUrl,FilePath,activity,getFilenameFromURL(VideoUrl),2);

                // The URL and the field are cleared only after the download call returns without
                // throwing.
                VideoUrl = "";
                etText.setText("");
            } catch (NullPointerException e) {
                e.printStackTrace();
                Utils.setToast(activity, "Video Not Found");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Builds a file name from the last path segment plus ".mp4"; the query string is dropped
     * because getPath excludes it. A URL with an empty path yields just ".mp4". Unparseable text
     * falls back to the current epoch milliseconds, such as "1700000000000.mp4".
     */
    public String getFilenameFromURL(String url) {
        try {
            return new File(new URL(url).getPath()).getName() + ".mp4";
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return System.currentTimeMillis() + ".mp4";
        }
    }

    /**
     * True only when an active network exists and is connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public void downloadTikTok(View view) {
        String tiktok_url = etText.getText().toString();
        if (tiktok_url.equals("")) {
            Utils.setToast(activity, "Enter Url");
        } else if (!android.util.Patterns.WEB_URL.matcher(tiktok_url).matches()) {
            Utils.setToast(activity, "Enter Valid Url");
        } else {
            GetTikTokData();
        }
    }


    /**
     * Tries the lite package's launch intent first and the full app second, and shows a toast when
     * neither is installed.
     */
    public void openTikTok(View view) {
        Intent tikTokLite = activity.getPackageManager().getLaunchIntentForPackage("com.zhiliaoapp.musically.go");
        Intent tikTok = activity.getPackageManager().getLaunchIntentForPackage("com.zhiliaoapp.musically");
        if (tikTokLite != null) {
            activity.startActivity(tikTokLite);
        } else if (tikTok != null) {
            activity.startActivity(tikTok);
        } else {
            Utils.setToast(activity, "App Not Available.");
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tik_tok);
        // Set before initViews, which reads it for the clipboard service.
        activity = this;
        getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        CommonInterstitial.ShowInterstitialAd(this);
        CommonClassForAPI.getInstance(activity);
        initViews();
        new FbNativeBanner(activity, activity.findViewById(R.id.native_banner_ad_container), getResources().getString(R.string.fbNativeBanner));
    }

    @Override
    public void onResume() {
        super.onResume();
        activity = this;
        // Fetched again so that the clipboard check in PasteText uses a current manager after
        // returning from another app.
        clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        PasteText();
    }
}
