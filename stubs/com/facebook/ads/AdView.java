// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): a banner: once filled it shows its
// placement on a coloured strip, and a tap on it is a click.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        // Nothing is fetched: once the placement fills, the banner draws a labelled strip whose dp
        // height is scaled by density, so 50 dp at density 2.0 gives 100 px.
        Placements.load(this, placementId, config.listener, () -> {
            TextView text = new TextView(getContext());
            text.setText("Test ad " + placementId);
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(Color.rgb(21, 101, 192));
            text.setGravity(Gravity.CENTER);
            int height = (int) (adSize.height * getResources().getDisplayMetrics().density);
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            setOnClickListener(v -> config.listener.onAdClicked(this));
        });
    }

    @Override
    public void destroy() {
        // Only removes the drawn strip; the click listener stays set.
        removeAllViews();
    }

    public class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }

    public static class AdViewLoadConfig {
        final AdListener listener;

        AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }
}
