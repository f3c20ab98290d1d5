/*
 * Downloads the video behind a pasted "pin.it" short link. The link comes from the "CopyIntent"
 * extra or the clipboard on each resume, or is typed by the user. The download button runs three
 * checks in order: text present, web-URL pattern, then exact host. A background task then fetches
 * the page, and on the main thread a Volley GET to a fixed API prefix plus the raw link returns a
 * JSON list of links. The first link's URL is handed to the shared download helper, and the field
 * is cleared. The request queue is created on first use, kept in a field and stopped in onDestroy.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melsania.hdvideodownloader.Ads.FB.CommonInterstitial;
import com.melsania.hdvideodownloader.Ads.FB.FbNativeBanner;
import com.melsania.hdvideodownloader.R;
import com.melsania.hdvideodownloader.model.VideoModel;
import com.melsania.hdvideodownloader.util.Utils;
import com.melsania.hdvideodownloader.utils.Glob;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class Act_Pintrest extends AppCompatActivity {
    private ImageView imBack;
    private TextView paste_pintrest, down_pintrest, tv_open_pintrest, how_btn;
    public String VideoUrl, PhotoUrl;
    public String FilePath = Utils.RootDirectoryInsta + "/";
    private ClipboardManager clipBoard;
    /**
     * Set in both onCreate and onResume, and used as the context for every toast, dialog and
     * download call.
     */
    public Act_Pintrest activity;
    private EditText etText;
    /**
     * Rebuilt on each API response, one entry per element of "links", in response order.
     */
    ArrayList<VideoModel> videoModels;
    /**
     * Created lazily by the first response handler and then reused for every later request from
     * this screen.
     */
    RequestQueue requestQueue;


    /**
     * Second validation step after DownloadPintrest: only the exact host "pin.it" passes, so a
     * full pinterest.com address is rejected with a toast. A malformed URL gets the same toast.
     */
    private void GetPintrestData() {
        // The file folder is prepared before the host check, so it runs even when the link is then
        // rejected.
        try {
            Utils.createFileFolder();
            // new URL throws MalformedURLException for text with no known scheme, and the catch
            // below turns that into the same toast as a wrong host.
            URL url = new URL(etText.getText().toString());
            String hostname = url.getHost();
            Log.e("initViews: ", hostname);

            if (hostname.equals("pin.it")) {
                Utils.showProgressDialog(activity);
                // The task receives the text as typed, not the parsed URL, so the later API call
                // uses exactly that string.
                new CallGetPintrestData().execute(etText.getText().toString());
            } else {
                Utils.setToast(activity, "Enter Valid Url");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.setToast(activity, "Enter Valid Url");
        }
    }

    /**
     * Runs Jsoup's blocking fetch off the main thread; onPostExecute then ignores the result and
     * queries the API with the field's current text.
     */
    class CallGetPintrestData extends AsyncTask<String, Void, Document> {
        Document page;

        @Override
        public Document doInBackground(String... string) {
            try {
                // On an IOException the field stays null, and that null is what reaches
                // onPostExecute.
                page = Jsoup.connect(string[0]).get();


            } catch (IOException e) {
                e.printStackTrace();
                Log.d("ContentValues", "doInBackground: Error");
            }
            return page;
        }

        @Override
        public void onPostExecute(Document document) {
            // The name comes from the current time to the second, giving a name of the form
            // yyyyMMdd_HHmmss plus ".mp4". Two downloads started in the same second get the same
            // name.
            String videoName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
            // The dialog is hidden here, before the API request even starts, so the user sees no
            // progress while Volley waits.
            Utils.hideProgressDialog(activity);

            // The link is appended as typed, with no URL encoding of its characters.
            Log.e("TAG", Glob.pintrestApiUrl + etText.getText().toString());
            try {
                StringRequest stringRequest = new StringRequest(Request.Method.GET, Glob.pintrestApiUrl + etText.getText().toString(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Utils.hideProgressDialog(activity);
                        Log.e("TAG", "onResponse: " + response);
                        try {
                            VideoModel videoModel;
                            JSONObject jsonObject = new JSONObject(response);
                            videoModels = new ArrayList<>();
                            // Expects {"links":[{"url","type","size","quality"},...]}; a missing
                            // key throws JSONException, which clears VideoUrl below, so nothing is
                            // downloaded.
                            JSONArray jsonArray = jsonObject.getJSONArray("links");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                videoModel = new VideoModel();
                                JSONObject links = jsonArray.getJSONObject(i);
                                videoModel.setUrl(links.getString("url"));
                                videoModel.setType(links.getString("type"));
                                videoModel.setSize(links.getString("size"));
                                videoModel.setQuality(links.getString("quality"));
                                videoModels.add(videoModel);
                            }

                            // Only the first link is downloaded, whatever its type or quality. An
                            // empty "links" array makes getJSONObject(0) throw, which also sets
                            // VideoUrl to "".
                            VideoUrl = jsonArray.getJSONObject(0).getString("url");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            VideoUrl = "";
                        }
                        // VideoUrl is never null here, because both branches above assign it.
                        if (!VideoUrl.equals("")) {
                            try {
                                Utils.startDownload(VideoUrl, Utils.RootDirectoryPintrest, activity, videoName, 1);
                                // Clearing the URL and the field after the download starts means
                                // the next tap needs a fresh link and cannot repeat this one.
                                VideoUrl = "";
                                etText.setText("");
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("hello", "onPostExecute: " + e);
                            }
                        }
                    }

                }, error -> Log.e("TAG", "onErrorResponse: " + error));
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(Act_Pintrest.this);
                }
                // Each attempt waits 20 s, with one retry. Volley grows the timeout by the current
                // value times the multiplier, so the retry waits 20000 + 20000 × 1 = 40000 ms.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
                requestQueue.add(stringRequest);
            } catch (NullPointerException e) {
                e.printStackTrace();
                Log.e("hello apps", "onPostExecute: " + e);
            }
        }

    }

    /**
     * Refills the link field, preferring the intent extra over the clipboard. Any exception thrown
     * on the way is swallowed, leaving the field empty.
     */
    private void PasteText() {

        try {
            // Clearing first means a resume replaces any half-typed text, even when no link is
            // found.
            etText.setText("");
            String Copy_Link = getIntent().getStringExtra("CopyIntent");
            // Only an empty extra falls through to the clipboard; a non-empty extra without
            // "pin.it" leaves the field blank.
            if (Copy_Link.equals("")) {
                if (!clipBoard.hasPrimaryClip()) {

                } else if (clipBoard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    // since the clipboard contains plain text.
                    ClipData.Item item = clipBoard.getPrimaryClip().getItemAt(0);
                    // Plain-text clips that lack "pin.it" are ignored silently, with no toast.
                    if (item.getText().toString().contains("pin.it")) {
                        etText.setText(item.getText().toString());
                    }
                } else {
                    // For clips of any other MIME type, the text of item 0 is still checked, and
                    // here a mismatch shows a toast.
                    if (clipBoard.getPrimaryClip().getItemAt(0).getText().toString().contains("pin.it")) {
                        etText.setText(clipBoard.getPrimaryClip().getItemAt(0).getText().toString());
                    } else {
                        Toast.makeText(activity, "Please Enter Pintrest Url", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (Copy_Link.contains("pin.it")) {
                etText.setText(Copy_Link);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        imBack = findViewById(R.id.imBack);
        paste_pintrest = findViewById(R.id.btnPaste);
        down_pintrest = findViewById(R.id.btnDownload);
        tv_open_pintrest = findViewById(R.id.tv_open_pintrest);
        tv_open_pintrest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               OpenPintrest(view);
            }
        });
        how_btn = findViewById(R.id.how_btn);
        how_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Act_Pintrest.this, Act_HowToUse.class);
                i.putExtra("Position", 4);
                startActivity(i);

            }
        });

        etText = findViewById(R.id.et_text);
        paste_pintrest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PasteText();
            }
        });
        // The clipboard is fetched once here through the activity field, and again on every
        // resume.
        clipBoard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        down_pintrest.setOnClickListener(view -> {
            DownloadPintrest(view);
        });

    }

    public void DownloadPintrest(View view) {
        String pintrest_url = etText.getText().toString();
        if (pintrest_url.equals("")) {
            Utils.setToast(activity, "Enter Url");
        } else if (!android.util.Patterns.WEB_URL.matcher(pintrest_url).matches()) {
            Utils.setToast(activity, "Enter Valid Url");
        } else {
            GetPintrestData();
        }
    }

    public void OpenPintrest(View view) {
        Utils.OpenApp(activity, "com.pinterest");
    }

    /**
     * Returns true for an active network that is connected or still connecting; with no active
     * network it returns false.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pintrest);
        // This must come before initViews, which reads the field to fetch the clipboard service.
        activity = this;
        getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The interstitial is requested before the views are wired.
        CommonInterstitial.ShowInterstitialAd(this);
        initViews();
        new FbNativeBanner(activity, activity.findViewById(R.id.native_banner_ad_container), getResources().getString(R.string.fbNativeBanner));
    }

    @Override
    public void onResume() {
        super.onResume();
        activity = this;

        // Re-reading the clipboard on each resume lets a link copied in another app fill the field
        // on return.
        clipBoard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        PasteText();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The screen's one request queue stops with it.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

}
