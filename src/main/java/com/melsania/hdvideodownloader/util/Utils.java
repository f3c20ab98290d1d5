package com.melsania.hdvideodownloader.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

/**
 * Download folders and small UI helpers shared by the downloaders and the download lists. The
 * String folders are relative to the public Downloads folder; each ...Show File is the same folder
 * as the app sees it on storage.
 */
public class Utils {
    private static final File DOWNLOADS = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    public static String RootDirectoryFacebook = "HDVideoDownloader/Facebook";
    public static String RootDirectoryInsta = "HDVideoDownloader/Instagram";
    public static String RootDirectoryTikTok = "HDVideoDownloader/TikTok";
    public static String RootDirectoryPintrest = "HDVideoDownloader/Pintrest";

    public static File RootDirectoryFacebookShow = new File(DOWNLOADS, RootDirectoryFacebook);
    public static File RootDirectoryInstaShow = new File(DOWNLOADS, RootDirectoryInsta);
    public static File RootDirectoryTikTokShow = new File(DOWNLOADS, RootDirectoryTikTok);
    public static File RootDirectoryTwitterShow = new File(DOWNLOADS, "HDVideoDownloader/Twitter");
    public static File RootDirectoryWhatsappShow = new File(DOWNLOADS, "HDVideoDownloader/Whatsapp");
    public static File RootDirectoryPintrestShow = new File(DOWNLOADS, RootDirectoryPintrest);

    private static ProgressDialog progressDialog;

    public static void createFileFolder() {
        File[] folders = {RootDirectoryFacebookShow, RootDirectoryInstaShow, RootDirectoryTikTokShow,
                RootDirectoryTwitterShow, RootDirectoryWhatsappShow, RootDirectoryPintrestShow};
        for (File folder : folders) {
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }
    }

    public static void setToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showProgressDialog(Activity activity) {
        hideProgressDialog(activity);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog(Activity activity) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Launches the installed app of the package, or toasts that it is not installed.
     */
    public static void OpenApp(Context context, String packageName) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            context.startActivity(launch);
        } else {
            setToast(context, "App Not Available.");
        }
    }

    /**
     * Hands the download to Android's DownloadManager, saving fileName into the folder path (with or
     * without a trailing "/") under the public Downloads folder. type tells the callers apart:
     * 1 for Facebook and Pinterest, 2 for TikTok.
     */
    public static void startDownload(String downloadPath, String path, Context context, String fileName, int type) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadPath));
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, new File(path, fileName).getPath());
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        setToast(context, "Download Started");
    }
}
