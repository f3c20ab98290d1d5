/*
 * Requests a native banner ad when the device is online and, once it loads, fills a layout with
 * its advertiser name, social context, sponsored label, icon and call-to-action button. The
 * constructor starts the load and wires a listener. On load, the listener shows the passed
 * container, gives that container's parent a bordered background and calls inflateAd. A load
 * error, or no connection, hides both the container and its parent. inflateAd adds the filled
 * layout to the activity's native_banner_ad_container view and registers the title and button as
 * the clickable parts.
 */
package com.melsania.hdvideodownloader.Ads.FB;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.melsania.hdvideodownloader.R;
import com.melsania.hdvideodownloader.utils.Glob;

import java.util.ArrayList;
import java.util.List;

public class FbNativeBanner {
    String tag = getClass().getSimpleName();
    /**
     * Kept so onAdLoaded can check that a callback belongs to the ad this object requested.
     */
    private NativeBannerAd nativeBannerAd;
    private final Activity activity;

    /**
     * The request starts here and nothing appears until the listener fires; any exception during
     * setup is only logged, leaving the container as it was.
     */
    public FbNativeBanner(@NonNull final Activity activity, final ViewGroup adView, @NonNull String placement_id) {
        this.activity = activity;
        try {
            if (Glob.isOnline(activity)) {
                // Instantiate a NativeBannerAd object.
                nativeBannerAd = new NativeBannerAd(activity, placement_id);
                NativeAdListener nativeAdListener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        // Native ad finished downloading all assets
                        Log.e(tag, "Native ad finished downloading all assets.");
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Native ad failed to load
                        Log.e(tag, "Native ad failed to load: " + adError.getErrorCode());
                        // Hiding the parent as well removes any frame around the slot; the try
                        // keeps a parent that is not a View from throwing out of the callback.
                        adView.setVisibility(View.GONE);
                        try {
                            if (adView.getParent() != null)
                                ((View) adView.getParent()).setVisibility(View.GONE);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.d(tag, "Native ad is loaded and ready to be displayed!");
                        // Ignore ads other than the current one
                        if (nativeBannerAd == null || nativeBannerAd != ad) {
                            return;
                        }
                        // Inflate Native Banner Ad into Container
                        try {
                            // Same guard as on error: a failing parent cast leaves the background
                            // unchanged but the ad is still shown.
                            if (adView != null && adView.getParent() != null)
                                ((View) adView.getParent()).setBackground(activity.getResources().getDrawable(R.drawable.ad_bg_border));
                        } catch (Exception e) {
                        }
                        // adView only changes visibility here; the ad content goes into the view
                        // found by id in inflateAd, not into adView.
                        adView.setVisibility(View.VISIBLE);
                        inflateAd(nativeBannerAd);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Native ad clicked
                        Log.e(tag, "Native ad clicked!");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Native ad impression
                        Log.e(tag, "Native ad impression logged!");
                    }
                };

                // Request an ad
                nativeBannerAd.loadAd(
                        nativeBannerAd.buildLoadAdConfig()
                                .withAdListener(nativeAdListener)
                                .build());
            } else {
                // Offline, no request is made and the slot is hidden the same way as on a load
                // error.
                adView.setVisibility(View.GONE);
                try {
                    if (adView.getParent() != null)
                        ((View) adView.getParent()).setVisibility(View.GONE);
                } catch (Exception ex) {
                }
            }
        } catch (Exception e) {
            Log.e(tag, "FbNativeBanner: ", e);
        }
    }

    private void inflateAd(NativeBannerAd nativeBannerAd) {
        // Unregister last ad
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        NativeAdLayout nativeAdLayout = activity.findViewById(R.id.native_banner_ad_container);
        // The container is looked up in the activity by id, so it must exist in the current
        // layout; each call adds another child to it.
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflate the Ad view.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_fb_native_banner, nativeAdLayout, false);
        // inflate was passed false, so attaching happens in addView with these params: full width,
        // content height and a 10-pixel margin on each side, in raw pixels rather than
        // density-scaled units.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 10, 10, 10);
        nativeAdLayout.addView(adView, layoutParams);

        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeBannerAd, nativeAdLayout);
        // Clearing first keeps exactly one AdChoices view in the container if it already held one.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row does not shift when an
        // ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the title and button as clickable
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(
                adView, nativeAdIconView, clickableViews);
    }
}
