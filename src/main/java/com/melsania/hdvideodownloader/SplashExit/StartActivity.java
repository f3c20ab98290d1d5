/*
 * Entry screen with a start button and a grid of app entries (name, icon, link) built from a reply
 * cached in preferences. onCreate sets a one-time token flag, binds the views, then calls
 * setAppInList. setAppInList reuses the cached reply while it is under six hours old or the device
 * is offline, and otherwise fetches. A successful fetch stores the reply and its time, then
 * re-enters setAppInList, which now shows the cache. showMoreApps parses the stored JSON into
 * shared static lists, copies optional ad and link overrides into Glob, and binds the grid.
 */
package com.melsania.hdvideodownloader.SplashExit;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melsania.hdvideodownloader.Adpter.AppList_Adapter;
import com.melsania.hdvideodownloader.Ads.FB.FbNativeBanner;
import com.melsania.hdvideodownloader.R;
import com.melsania.hdvideodownloader.gcm_notification.PreferencesUtils;
import com.melsania.hdvideodownloader.gcm_notification.SendAppToken;
import com.melsania.hdvideodownloader.utils.CallAPI;
import com.melsania.hdvideodownloader.utils.Glob;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity {

    /**
     * Parallel lists filled by showMoreApps, so index i in each describes the same entry. Being
     * public and static, their contents outlive this activity instance.
     */
    public static ArrayList<String> listIcon = new ArrayList<>();
    public static ArrayList<String>listName = new ArrayList<>();
    public static ArrayList<String>listUrl = new ArrayList<>();
    public static ArrayList<String>bannerIcon = new ArrayList<>();

    GridView moreAppsGrid;
    Uri selectedUri;
    ImageView startButton;
    /**
     * Set by the first back press while offline and cleared by a delayed task 2 seconds later; a
     * second press in that window exits.
     */
    boolean backPressedOnce = false;


    int launchCount=0;

    String storeToken;
    static SharedPreferences sharedPrefs;
    static SharedPreferences.Editor prefsEditor;

    /**
     * Assigned in onCreate after setStoreToken; setAppInList, showMoreApps, saveFetchTime and
     * onBackPressed all read it, so none of them may run before that assignment.
     */
    PreferencesUtils preferences;
    long elapsedMillis = 0;
    int elapsedHours = 0;
    /**
     * Becomes true after a successful fetch and is never reset; showMoreApps only starts a fetch
     * while it is false, so a reply with an empty list does not set off fetch after fetch.
     */
    boolean apiRequested = false;


    private void bindView() {

        moreAppsGrid = findViewById(R.id.grid_More_Apps);

        startButton = findViewById(R.id.start);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next screen opens only when Glob.checkMultiplePermissions returns true;
                // otherwise the click does nothing here.
                if(Glob.checkMultiplePermissions(StartActivity.this)) {
                    Intent i = new Intent(StartActivity.this, MainsplshActivity.class);
                    startActivity(i);
                }
            }
        });
        Animation bounce = AnimationUtils.loadAnimation(this, R.anim.bounce);
        startButton.startAnimation(bounce);

    }

    private void callApiForApplist() {
        // The dialog cannot be cancelled by the user, so the screen stays blocked until a callback
        // dismisses it.
        ProgressDialog dialog= new ProgressDialog(this);
        dialog.setMessage("Loading Data...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                CallAPI.callGet("","splash_12/"+Glob.appID,false,new CallAPI.ResultCallBack() {
                    @Override
                    public void onSuccess(final int code, final String response) {
                        // The flag is set before setAppInList, so if this reply holds an empty
                        // data array, showMoreApps sees it and does not fetch again.
                        apiRequested = true;
                        System.out.println("Response-"+response);
                        System.out.println("Code-"+code);
                        preferences.setPrefString("splash1_json", response);
                        // The fetch time is saved before setAppInList, so the age it computes is
                        // near zero and the new cached reply is shown instead of another fetch.
                        saveFetchTime();
                        setAppInList();
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelled() {

                    }
                });
            }
        }).start();
    }

    /**
     * Both times use one pattern and the age is whole hours by integer division: a fetch 7 h 30
     * min ago gives 27,000,000 ms and 7 hours, which starts a fetch; 5 h 59 min gives 5 and shows
     * the cache.
     */
    private void setAppInList() {
        Calendar currentTime= Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(currentTime.getTime());
        // If no parseable time is stored, the catch sets the age to 0, so the cache path runs and
        // showMoreApps fetches when the cache is empty.
        String timeofLastGet = preferences.getPrefString("time_of_get_app_splash");

        try {
            Date date1 = df.parse(formattedDate);
            Date date2 = df.parse(timeofLastGet);

            this.elapsedMillis = date1.getTime() - date2.getTime();
            this.elapsedHours = (int) (this.elapsedMillis / (1000 * 60 * 60));
        } catch (Exception e) {
            e.printStackTrace();
            this.elapsedHours = 0;
        }
        // A negative age, from a clock set back, fails the 0 to 5 range and forces a fetch when
        // online; offline the cache is always used.
        if ((this.elapsedHours >= 0 && this.elapsedHours < 6) || !isOnline()) {
            showMoreApps();
        }else{
            callApiForApplist();
        }

    }
    /**
     * Stores "0" under "gm" on first run, then, when online, sends the token with the app name and
     * writes "1". The flag is written right after execute() is called, without waiting for a
     * result, so later launches skip the send.
     */
    private void setStoreToken() {

        sharedPrefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        storeToken = sharedPrefs.getString("gm","");

        if(launchCount==0 && storeToken.equals(""))
        {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("gm","0");
            editor.commit();

            storeToken = sharedPrefs.getString("gm","");
        }

        if(isOnline()) {
            try {
                if(storeToken.equals("0")){
                    new SendAppToken(getApplicationContext()).execute(getString(R.string.app_name));
                    prefsEditor = sharedPrefs.edit();
                    prefsEditor.putString("gm","1");
                    prefsEditor.commit();
                }
            }catch (Exception ee){}
        }
    }


    /**
     * Each override key is copied to Glob only when non-empty; optString returns an empty string
     * for a missing key, so an absent key keeps Glob's current value.
     */
    private void showMoreApps() {
        String splashJson = preferences.getPrefString("splash1_json");
        if(!TextUtils.isEmpty(splashJson)){
            try {
                JSONObject nObj = new JSONObject(splashJson);
                if(nObj.optString("ac_link")!= null && !TextUtils.isEmpty(nObj.optString("ac_link"))){
                    Glob.acc_link = nObj.optString("ac_link");
                }
                if(nObj.optString("privacy_link")!= null && !TextUtils.isEmpty(nObj.optString("privacy_link"))){
                    Glob.privacy_link = nObj.optString("privacy_link");
                }
                if(nObj.optString("fb_intestial_id")!= null && !TextUtils.isEmpty(nObj.optString("fb_intestial_id"))){
                    Glob.fb_intestial_id = nObj.optString("fb_intestial_id");
                }
                if(nObj.optString("fb_native_id")!= null && !TextUtils.isEmpty(nObj.optString("fb_native_id"))){
                    Glob.fb_native_id = nObj.optString("fb_native_id");
                }
                if(nObj.optString("fb_native_banner_id")!= null && !TextUtils.isEmpty(nObj.optString("fb_native_banner_id"))){
                    Glob.fb_native_banner_id = nObj.optString("fb_native_banner_id");
                }
                if(nObj.optString("startapp_id")!= null && !TextUtils.isEmpty(nObj.optString("startapp_id"))){
                    Glob.startapp_id = nObj.optString("startapp_id");
                }
                // getJSONArray throws when "data" is missing, and getString throws for any item
                // lacking one of its four keys; both end in the JSONException handler.
                JSONArray jsonArray = nObj.getJSONArray("data");
                // The lists are cleared only when the new array has entries, so an empty array
                // keeps the previous entries.
                if (jsonArray.length() != 0) {
                    listIcon.clear();
                    listName.clear();
                    listUrl.clear();
                    bannerIcon.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject obj = jsonArray.getJSONObject(i);

                        String app_name = obj.getString("application_name");
                        String app_link = obj.getString("application_link");
                        String app_icon = obj.getString("icon");
                        String banner_icon = obj.getString("banner");

                        System.out.println("app_name -" +app_name);
                        System.out.println("app_link -" +app_link);
                        System.out.println("app_icon -" +app_icon);

                        // Icon and banner values are file names joined to a fixed image base URL;
                        // name and link are stored as given.
                        listIcon.add("http://apps.example/webix/images/"+app_icon);
                        listName.add(app_name);
                        listUrl.add(app_link);
                        bannerIcon.add("http://apps.example/webix/images/"+banner_icon);
                    }
                    // The adapter receives the shared lists, and setAdapter is posted through
                    // runOnUiThread so it runs on the UI thread.
                    final AppList_Adapter adapter = new AppList_Adapter(this,listUrl,listIcon,listName);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            moreAppsGrid.setAdapter(adapter);
                        }
                    });

                }else{
                    if(!apiRequested){
                        callApiForApplist();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that does not parse is not kept, so the next launch fetches again.
                preferences.setPrefString("splash1_json", "");
            }

        }else if(!apiRequested){
            // Having no cached reply at all also triggers a fetch, unless one has already
            // succeeded.
            callApiForApplist();
        }

        moreAppsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int i, long id) {

                // Folds a position larger than the list back into range, the same as i % size.
                // With 4 apps, position 9 gives index 1.
                if(i / listUrl.size() >= 1)
                {
                    i = i - listUrl.size() * (i / listUrl.size());
                }

                // The entry's link is opened with ACTION_VIEW; if no app can handle it, a toast is
                // shown instead.
                selectedUri = Uri.parse(listUrl.get(i));

                Intent intent = new Intent(Intent.ACTION_VIEW, selectedUri);

                try{
                    startActivity(intent);

                }catch (ActivityNotFoundException e){

                    Toast.makeText(StartActivity.this,"You don't have Google Play installed",Toast.LENGTH_LONG).show();

                }
            }
        });

    }

    /**
     * Must use the same "dd-MM-yyyy HH:mm:ss" pattern as setAppInList, which parses this string
     * back to compute the cache age.
     */
    void saveFetchTime(){
        Calendar currentTime= Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(currentTime.getTime());
        preferences.setPrefString("time_of_get_app_splash", formattedDate);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    /**
     * With no "exit_json" cached and no network, back needs two presses within 2 seconds to exit
     * through finishAffinity; every other case opens BackActivity.
     */
    @Override
    public void onBackPressed() {
        if(TextUtils.isEmpty(preferences.getPrefString("exit_json"))) {
            if(isOnline()){
                Intent intent = new Intent(this, BackActivity.class);
                overridePendingTransition(R.anim.lefttoright,R.anim.rightofleft);
                startActivity(intent);
            }else{
                if (backPressedOnce) {
                    finishAffinity();
                    return;
                }
                this.backPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            }
        }else{
            Intent intent = new Intent(this, BackActivity.class);
            overridePendingTransition(R.anim.lefttoright,R.anim.rightofleft);
            startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setStoreToken();
        // Assigned before bindView and setAppInList, which reach it through showMoreApps and
        // saveFetchTime; setStoreToken above uses its own SharedPreferences.
        preferences = PreferencesUtils.getInstance(this);
        bindView();
        // Runs after bindView because showMoreApps sets the adapter and click listener on
        // moreAppsGrid.
        setAppInList();
        new FbNativeBanner(StartActivity.this, findViewById(R.id.native_banner_ad_container),getResources().getString(R.string.fbNativeBanner));
    }
}
