// Stand-in for MoPub (an ad service, not rebuilt here): builds a native ad's view with the
// renderer it was loaded with; the binder given here is ignored, as in the real SDK.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdapterHelper {
    private final Context context;

    public AdapterHelper(Context context, int start, int interval) {
        this.context = context;
    }

    public View getAdView(View convertView, ViewGroup parent, NativeAd ad, ViewBinder viewBinder) {
        return ad.renderer.render(context, ad);
    }
}
