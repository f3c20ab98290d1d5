// Stand-in for the Audience Network SDK class com.facebook.ads.Ad,
// used because the real ad service can't be had here.
package com.facebook.ads;

public interface Ad {
}
