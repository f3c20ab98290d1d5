package com.melsania.hdvideodownloader.api;

import android.content.Context;

/**
 * The downloaders' shared API helper; they only take its one instance.
 */
public class CommonClassForAPI {
    private static CommonClassForAPI instance;

    public static CommonClassForAPI getInstance(Context context) {
        if (instance == null) {
            instance = new CommonClassForAPI();
        }
        return instance;
    }
}
