// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): a banner: once loaded it shows its
// unit on a coloured strip, and a tap on it is a click.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answer(() -> {
            // Without a listener this stub shows no ad, unlike the real banner.
            if (adListener == null) {
                return;
            }
            // A missing size is reported here as a failed load, while the real AdView throws
            // instead.
            if (adSize == null || !AdRequest.isValidUnit(adUnitId)) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText("Test ad " + adUnitId);
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(Color.rgb(46, 125, 50));
            text.setGravity(Gravity.CENTER);
            float density = getResources().getDisplayMetrics().density;
            int height = adSize.height > 0 ? (int) (adSize.height * density) : (int) (50 * density);
            int width = adSize.width > 0 ? (int) (adSize.width * density) : LayoutParams.MATCH_PARENT;
            addView(text, new LayoutParams(width, height));
            setOnClickListener(v -> {
                if (adListener != null) {
                    adListener.onAdClicked();
                    adListener.onAdOpened();
                }
            });
            adListener.onAdLoaded();
        });
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}
