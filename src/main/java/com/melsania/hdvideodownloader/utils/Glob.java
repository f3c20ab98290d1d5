package com.melsania.hdvideodownloader.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * The app's static settings. The links and ad ids keep these defaults until StartActivity
 * overrides them from the catalogue JSON.
 */
public class Glob {
    /** The app's id at the catalogue backend. */
    public static String appID = "com.melsania.hdvideodownloader";
    /** Base URL of the catalogue backend that CallAPI asks; defaults to the stub server here. */
    public static String baseUrl = "http://127.0.0.1:8089/";
    /** The Pinterest link API that Act_Pintrest asks; the link is appended to it. */
    public static String pintrestApiUrl = "https://videodown.nobots.in/system/apii.php?url=";

    public static String acc_link = "https://play.google.com/store/apps/developer?id=Melsania";
    public static String privacy_link = "https://play.google.com/store/apps/details?id=com.melsania.hdvideodownloader";
    public static String fb_intestial_id = "";
    public static String fb_native_id = "";
    public static String fb_native_banner_id = "";
    public static String startapp_id = "";

    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * True when the storage permissions are granted. Otherwise asks for the missing ones and
     * returns false.
     */
    public static boolean checkMultiplePermissions(Activity activity) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 100);
        return false;
    }
}
