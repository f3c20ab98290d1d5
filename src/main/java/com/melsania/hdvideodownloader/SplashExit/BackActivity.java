/*
 * Shows a grid of promoted apps read from a cached JSON reply, and on back press offers a rating
 * and exit dialog. onCreate calls setAppInList, which measures how long ago the list was fetched.
 * If six or more hours have passed and a network is up, callApiForApplist fetches the list on a
 * new thread, caches the reply with a timestamp and calls setAppInList again. That second call
 * then falls through to showMoreApps, which parses the cache into three static parallel lists and
 * binds an adapter to the grid on the UI thread. The dialog replaces the default back behaviour.
 */
package com.melsania.hdvideodownloader.SplashExit;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.melsania.hdvideodownloader.Adpter.AppList_AdapterBack;
import com.melsania.hdvideodownloader.R;
import com.melsania.hdvideodownloader.gcm_notification.PreferencesUtils;
import com.melsania.hdvideodownloader.utils.CallAPI;
import com.melsania.hdvideodownloader.utils.Glob;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackActivity extends Activity {
    GridView gridView;
    Uri selectedUri;
    /**
     * Holds the cached reply under exit_json and its fetch time under time_of_get_app_EXIT; both
     * persist between visits to this screen.
     */
    PreferencesUtils preferences;
    /**
     * Per instance, so a new visit may fetch once more even if an earlier one already did.
     */
    boolean appListFetched = false;
/**
 * Static parallel lists where index i of each describes the same app; they outlive the activity
 * and are cleared only when a non-empty data array is parsed.
 */
public static ArrayList<String> listIcon = new ArrayList<String>();
public static ArrayList<String> listName = new ArrayList<String>();

public static ArrayList<String> listUrl = new ArrayList<String>();

    /**
     * Runs the request on a new thread; onFailure and onCancelled change nothing, so the grid
     * keeps any list it already shows.
     */
    private void callApiForApplist() {

        new Thread(new Runnable() {
            public void run() {
                CallAPI.callGet("", "exit_12/" + Glob.appID, false, new CallAPI.ResultCallBack() {

                    @Override
                    public void onSuccess(int code, String response) {

                        // Marks that a fetch succeeded, so an empty reply or "data" array does not
                        // trigger another request.
                        appListFetched = true;
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + code);

                        preferences.setPrefString("exit_json", response);

                        saveFetchTime();

                        // saveFetchTime has just stored the current time, so this call finds zero
                        // hours elapsed and goes to showMoreApps instead of fetching again.
                        setAppInList();

                    }

                    @Override
                    public void onFailure(final int code, final String errMessage) {

                    }

                    @Override
                    public void onCancelled() {

                    }
                });
            }
        }).start();

    }

    /**
     * Whole hours since the last fetch as computed by setAppInList; 0 when either time fails to
     * parse.
     */
    int hoursSinceFetch;

    private void setAppInList() {
        Calendar c = Calendar.getInstance();
        // Must match the pattern saveFetchTime writes; the current time is formatted and parsed
        // back so both values are cut to whole seconds.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentTime = formatter.format(c.getTime());
        String fetchTime = preferences.getPrefString("time_of_get_app_EXIT");
        Date currentDate = null, fetchDate = null;
        try {
            currentDate = formatter.parse(currentTime);
            // When the stored value does not parse, the catch below sets 0 hours, so the cache is
            // used; an empty cache then triggers a fetch in showMoreApps.
            fetchDate = formatter.parse(fetchTime);
            long diff = currentDate.getTime() - fetchDate.getTime();

            // Integer division truncates: a fetch at 10:00 checked at 15:59 gives 5 hours and no
            // refresh, while at 16:00 it gives 6.
            hoursSinceFetch = (int) (diff / (60 * 60 * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            hoursSinceFetch = 0;
        }

        // Refresh the cached list when it is older than 6 hours and a network is available
        if ((hoursSinceFetch < 0 || hoursSinceFetch >= 6) && isOnline()) {
            callApiForApplist();
        } else {
            showMoreApps();
        }


    }

    private void showMoreApps() {
        String exitJson = preferences.getPrefString("exit_json");

        // An empty cache triggers a fetch, which calls back into this method, unless this
        // activity has fetched already.
        if (TextUtils.isEmpty(exitJson)) {
            if (!appListFetched)
                callApiForApplist();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(exitJson);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // An empty array keeps the previous lists and requests a fetch, unless this
                // instance has fetched already.
                if (jsonArray.length() > 0) {
                    listIcon.clear();
                    listName.clear();
                    listUrl.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        // getString throws JSONException when an entry lacks one of the three
                        // keys, which sends control to the catch that clears the cache.
                        String app_name = obj.getString("application_name");
                        String app_link = obj.getString("application_link");
                        String app_icon = obj.getString("icon");
                        System.out.println("app_name -" + app_name);
                        System.out.println("app_link -" + app_link);
                        System.out.println("app_icon -" + app_icon);
                        // Each icon name is prefixed with a fixed image base address to form its
                        // full location.
                        listIcon.add("http://appcatalog.example/webix/images/" + app_icon);
                        listName.add(app_name);
                        listUrl.add(app_link);
                    }
                    // The adapter receives the static lists themselves; setAdapter is posted to
                    // the UI thread because this method may run from the fetch callback.
                    final AppList_AdapterBack adapter = new AppList_AdapterBack(this, listUrl, listIcon, listName);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gridView.setAdapter(adapter);
                        }
                    });
                } else {
                    if (!appListFetched)
                        callApiForApplist();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that does not parse is not kept, so the next visit fetches again.
                preferences.setPrefString("exit_json", "");
            }
        }


        // The click listener is set on every call, whether or not a list was bound.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Wrap positions beyond the list size back into range
                int m = position / listUrl.size();
                // This equals position modulo the list size: with 5 apps, position 12 gives m = 2
                // and position 12 − 10 = 2.
                if (m >= 1) {
                    position = position - (listUrl.size() * m);
                }

                selectedUri = Uri.parse(listUrl.get(position));

                // The link opens in whichever app handles its scheme; if none does, the catch
                // shows a toast.
                Intent intent = new Intent(Intent.ACTION_VIEW, selectedUri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }

            }
        });


    }

    /**
     * Stores local time to the second in the same pattern setAppInList parses.
     */
    void saveFetchTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentTime = formatter.format(c.getTime());
        preferences.setPrefString("time_of_get_app_EXIT", currentTime);
    }

    /**
     * A connecting network counts as online, so a refresh may start before the link is usable.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this screen directly; the dialog's buttons
        // decide where to go, and tapping outside closes only the dialog.
        final Dialog dialog = new Dialog(BackActivity.this, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.backdlg);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        final ImageView btn_yes = dialog.findViewById(R.id.btn_yes);
        final ImageView btn_no = dialog.findViewById(R.id.btn_no);

        final ImageView smile_1 = dialog.findViewById(R.id.smile_1);
        final ImageView smile_2 = dialog.findViewById(R.id.smile_2);
        final ImageView smile_3 = dialog.findViewById(R.id.smile_3);
        final ImageView smile_4 = dialog.findViewById(R.id.smile_4);
        final ImageView smile_5 = dialog.findViewById(R.id.smile_5);

        // Each smile icon fills itself and every lower one and empties the higher ones, like a
        // star rating; the first two icons only change images.
        smile_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smile_1.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));

                smile_2.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
                smile_3.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
                smile_4.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
                smile_5.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
            }
        });
        smile_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smile_2.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));
                smile_1.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));
                smile_3.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
                smile_4.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
                smile_5.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
            }
        });
        smile_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smile_3.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));
                smile_1.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));
                smile_2.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));
                smile_4.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
                smile_5.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));

                // Three gives only a thanks toast; four and five open this app's store page
                // through a market URI, with a toast if nothing handles it.
                Toast.makeText(BackActivity.this, "Thank You For given Review..", Toast.LENGTH_LONG).show();


            }
        });
        smile_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smile_4.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));
                smile_1.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));
                smile_2.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));
                smile_3.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));
                smile_5.setImageDrawable(getResources().getDrawable(R.drawable.rate_nofill));
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }

            }
        });

        smile_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smile_5.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));
                smile_1.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));
                smile_2.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));
                smile_4.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));
                smile_3.setImageDrawable(getResources().getDrawable(R.drawable.rate_fill));

                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });


        // Cancels the dialog, opens StartActivity and finishes this screen, so back from there
        // does not return here.
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();

                Intent intent=new Intent(BackActivity.this, StartActivity.class);
                startActivity(intent);
                finish();


            }
        });

        // Opens ThankYouActivity but leaves this activity running beneath it.
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                startActivity(new Intent(BackActivity.this, ThankYouActivity.class));
            }
        });


        dialog.show();

    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must be set before setAppInList, which reads and writes through it.
        preferences = PreferencesUtils.getInstance(this);

        gridView = findViewById(R.id.gvAppList);

        // Starts the freshness check; the grid stays empty until a list is bound.
        setAppInList();

    }

}
