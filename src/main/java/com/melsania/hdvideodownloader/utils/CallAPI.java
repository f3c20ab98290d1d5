package com.melsania.hdvideodownloader.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking calls to the catalogue backend at Glob.baseUrl. Callers run them on their own thread.
 */
public class CallAPI {

    public interface ResultCallBack {
        void onSuccess(int code, String response);

        void onFailure(int code, String error);

        void onCancelled();
    }

    /**
     * A plain GET of Glob.baseUrl + url. Every caller passes "" and false as the first and third
     * arguments. A 2xx answer goes to onSuccess; any other answer, or an I/O error (code 0), goes
     * to onFailure.
     */
    public static void callGet(String first, String url, boolean flag, ResultCallBack callBack) {
        int code;
        String body;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Glob.baseUrl + url).openConnection();
            code = connection.getResponseCode();
            boolean ok = code >= 200 && code < 300;
            body = read(ok ? connection.getInputStream() : connection.getErrorStream());
            if (!ok) {
                callBack.onFailure(code, body);
                return;
            }
        } catch (IOException e) {
            callBack.onFailure(0, String.valueOf(e.getMessage()));
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        callBack.onSuccess(code, body);
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
