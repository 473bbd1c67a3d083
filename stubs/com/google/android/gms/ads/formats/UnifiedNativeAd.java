// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): one native ad: its texts name its unit,
// its icon is a plain colour, and it has no video.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

public class UnifiedNativeAd extends NativeAd {
    private final String adUnitId;
    final AdListener adListener;
    private final VideoController videoController = new VideoController();

    public UnifiedNativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public String getHeadline() {
        return "Test ad " + adUnitId;
    }

    public String getBody() {
        return "A native ad from the stand-in network.";
    }

    public String getCallToAction() {
        return "Install";
    }

    public String getStore() {
        return "Google Play";
    }

    public Double getStarRating() {
        return 4.5;
    }

    public NativeAd.Image getIcon() {
        return new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(Color.rgb(251, 140, 0));
            }
        };
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public void destroy() {
    }
}
