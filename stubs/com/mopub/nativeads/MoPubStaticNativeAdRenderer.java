// Stand-in for MoPub (an ad service, not rebuilt here): renders a static native ad into its
// layout: title, text and call to action, the last taking clicks.
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {
    private final ViewBinder binder;

    public MoPubStaticNativeAdRenderer(ViewBinder binder) {
        this.binder = binder;
    }

    View render(Context context, NativeAd ad) {
        View view = LayoutInflater.from(context).inflate(binder.layoutId, null, false);
        ((TextView) view.findViewById(binder.titleId)).setText("Test ad " + ad.adUnitId);
        ((TextView) view.findViewById(binder.textId)).setText("A native ad from the stand-in network.");
        TextView action = view.findViewById(binder.callToActionId);
        action.setText("Learn More");
        action.setOnClickListener(v -> {
            if (ad.eventListener != null) ad.eventListener.onClick(v);
        });
        return view;
    }
}
