// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): a native ad's assets: texts naming
// its placement and a rating.
package com.facebook.ads;

import android.view.View;

public abstract class NativeAdBase implements Ad {
    final String placementId;
    NativeAdListener listener;

    NativeAdBase(String placementId) {
        this.placementId = placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        listener = config.listener;
        // Filling sets no assets and never calls onMediaDownloaded; only onAdLoaded or onError
        // reaches the listener.
        Placements.load(this, placementId, listener, () -> {
        });
    }

    public String getAdHeadline() {
        return "Test ad " + placementId;
    }

    /**
     * Every ad here gets the same body, call to action and 4.0 rating, where the real network's
     * assets come from the ad it served.
     */
    public String getAdBodyText() {
        return "A native ad from the stand-in network.";
    }

    public String getAdCallToAction() {
        return "Install Now";
    }

    public Rating getAdStarRating() {
        return new Rating(4.0);
    }

    @Override
    public void destroy() {
        listener = null;
    }

    public static class Rating {
        private final double value;

        Rating(double value) {
            this.value = value;
        }

        public double getValue() {
            return value;
        }
    }

    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_COVER_IMAGE, AD_BODY, AD_CALL_TO_ACTION, AD_MEDIA;

        public static void tagView(View view, NativeComponentTag tag) {
            if (view != null) {
                view.setTag(tag);
            }
        }
    }

    public class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }

    public static class NativeLoadAdConfig {
        final NativeAdListener listener;

        NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }
}
