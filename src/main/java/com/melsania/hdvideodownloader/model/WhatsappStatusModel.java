/*
 * Immutable: the four values are set once in the constructor. getUri serves display, getPath the
 * byte copy and getFilename the saved name; name has no getter.
 */
package com.melsania.hdvideodownloader.model;

import android.net.Uri;

/**
 * One WhatsApp status file as Frg_WhatsappImage lists it.
 */
public class WhatsappStatusModel {
    private final String name;
    private final Uri uri;
    private final String path;
    private final String filename;

    public WhatsappStatusModel(String name, Uri uri, String path, String filename) {
        this.name = name;
        this.uri = uri;
        this.path = path;
        this.filename = filename;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    public String getFilename() {
        return filename;
    }
}
