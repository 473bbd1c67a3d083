/*
 * Builds the view for one native ad style. initAttrs inflates a fixed layout and binds its media,
 * icon, title, install button, body and star rating views into the shared attrs object.
 * configAttrs then lets the base class apply the ad's data before deciding whether the rating row
 * is shown.
 */
package com.zenletia.internal.sdk.facebook;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.zenletia.sdk.ads.nativead.CommonAttrs;
import com.zenletia.sdk.facebook.FacebookNativeAd;
import com.zenletia.sdk.facebook.FacebookNativeAdAdapter2;
import com.zenletia.sdk.facebook.FacebookNativeAdAttrs;
import com.zenletia.sdk.facebook.R;

/**
 * Adapter for the "p_y_p_2" native ad style. It inflates the zenletia_facebook_nad_pyp2 layout and
 * hides the star rating when the ad has none.
 */
class FacebookNativeAdapter_pyp2 extends FacebookNativeAdAdapter2 {
    @Override
    protected void initAttrs(FacebookNativeAd nativeAd, FacebookNativeAdAttrs attrs) {
        // The layout is inflated with no parent and is not attached, so the caller decides where
        // the root goes; the layout's root must be a NativeAdLayout or the cast below throws
        // ClassCastException.
        attrs.root = nativeAd.getPosition().getPool().getEnv().getActivity()
                .getLayoutInflater()
                .inflate(R.layout.zenletia_facebook_nad_pyp2, null, false);
        attrs.adLayout = (NativeAdLayout) attrs.root;
        attrs.mediaView = attrs.root.findViewById(R.id.zenletia_media);
        attrs.icon = attrs.root.findViewById(R.id.zenletia_icon);
        attrs.headline = CommonAttrs.text(attrs.root.findViewById(R.id.zenletia_title));
        attrs.action = CommonAttrs.text(attrs.root.findViewById(R.id.zenletia_install));
        attrs.body = CommonAttrs.text(attrs.root.findViewById(R.id.zenletia_body));
        attrs.rating = CommonAttrs.rating(attrs.root.findViewById(R.id.zenletia_stars));
    }

    @Override
    protected void configAttrs(FacebookNativeAd nativeAd, FacebookNativeAdAttrs attrs) {
        super.configAttrs(nativeAd, attrs);
        // This runs after the base class, so this visibility choice is the final one. A null star
        // rating hides the row with GONE, which also frees its space; any rating sets it back to
        // VISIBLE explicitly.
        if (nativeAd.getRaw().getAdStarRating() == null) {
            attrs.rating.getView().setVisibility(View.GONE);
        } else {
            attrs.rating.getView().setVisibility(View.VISIBLE);
        }
    }
}
