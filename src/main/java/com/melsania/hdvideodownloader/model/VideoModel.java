/*
 * A plain holder filled one field at a time through its four setters; it has no constructor
 * arguments and no getters.
 */
package com.melsania.hdvideodownloader.model;

/**
 * One media link of a Pinterest link API answer.
 */
public class VideoModel {
    private String url;
    private String type;
    private String size;
    private String quality;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }
}
