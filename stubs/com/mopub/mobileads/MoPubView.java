// Stand-in for MoPub (an ad service, not rebuilt here): a banner: once loaded it shows its
// unit on a coloured strip, and a tap on it is a click.
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.mopub.common.MoPub;

public class MoPubView extends FrameLayout {
    private String adUnitId;
    private MoPubAdSize adSize = MoPubAdSize.MATCH_VIEW;
    private BannerAdListener listener;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(MoPubAdSize adSize) {
        this.adSize = adSize;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * With no listener, this stub adds no view, while the real banner still loads and shows its
     * ad.
     */
    public void loadAd() {
        AdRequest.answer(() -> {
            if (listener == null) {
                return;
            }
            if (!MoPub.isValidUnit(adUnitId)) {
                listener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
                return;
            }
            TextView text = new TextView(getContext());
            text.setText("Test ad " + adUnitId);
            text.setTextColor(Color.BLACK);
            text.setBackgroundColor(Color.rgb(255, 202, 40));
            text.setGravity(Gravity.CENTER);
            int height = adSize.height > 0
                    ? (int) (adSize.height * getResources().getDisplayMetrics().density) : LayoutParams.MATCH_PARENT;
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            setOnClickListener(v -> {
                if (listener != null) listener.onBannerClicked(this);
            });
            listener.onBannerLoaded(this);
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }

    public enum MoPubAdSize {
        MATCH_VIEW(0), HEIGHT_50(50), HEIGHT_90(90), HEIGHT_250(250), HEIGHT_280(280);

        final int height;

        MoPubAdSize(int height) {
            this.height = height;
        }
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        /**
         * Never called by this stub; the real banner calls both when an ad expands or collapses.
         */
        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }
}
