// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): a native ad; the views registered for
// interaction take clicks, and the icon shows a plain colour.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, ImageView icon, List<View> clickableViews) {
        if (icon != null) {
            icon.setBackgroundColor(Color.rgb(3, 155, 229));
        }
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(this);
            });
        }
    }
}
