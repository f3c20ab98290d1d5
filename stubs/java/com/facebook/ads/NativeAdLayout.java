// Stand-in for the Audience Network SDK class com.facebook.ads.NativeAdLayout,
// used because the real ad service can't be had here.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class NativeAdLayout extends RelativeLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
