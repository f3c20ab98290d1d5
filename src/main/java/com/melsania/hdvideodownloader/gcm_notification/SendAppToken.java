/*
 * In doInBackground it reads the device's ANDROID_ID as the token and URL-encodes it together with
 * the app name passed to execute. It then makes a blocking CallAPI GET. The outcome is only logged
 * and never returned.
 */
package com.melsania.hdvideodownloader.gcm_notification;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.melsania.hdvideodownloader.utils.CallAPI;
import com.melsania.hdvideodownloader.utils.Glob;

import java.net.URLEncoder;

/**
 * Sends the app name and this device's token to the backend, off the main thread.
 */
public class SendAppToken extends AsyncTask<String, Void, Void> {
    private static final String TAG = "SendAppToken";
    private final Context context;

    public SendAppToken(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... appName) {
        // String.valueOf turns a null id into the text "null", so encoding does not fail on it.
        String token = String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        try {
            // For example, the app name "HD Video" becomes "HD+Video"; the path is relative to
            // Glob.baseUrl.
            String url = "app_token/" + Glob.appID + "?app_name=" + URLEncoder.encode(appName[0], "UTF-8")
                    + "&token=" + URLEncoder.encode(token, "UTF-8");
            // callGet blocks, which is why it sits in doInBackground; the callbacks run on this
            // same background thread.
            CallAPI.callGet("", url, false, new CallAPI.ResultCallBack() {
                @Override
                public void onSuccess(int code, String response) {
                    Log.e(TAG, "token sent: " + response);
                }

                @Override
                public void onFailure(int code, String error) {
                    Log.e(TAG, "token not sent: " + code + " " + error);
                }

                @Override
                public void onCancelled() {
                }
            });
        } catch (Exception e) {
            // Catches encoding errors, an execute call with no argument (appName[0]), and anything
            // thrown by the call or its callbacks.
            Log.e(TAG, "doInBackground: ", e);
        }
        return null;
    }
}
