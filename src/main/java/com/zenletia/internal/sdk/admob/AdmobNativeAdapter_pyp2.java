/*
 * Builds and fills the native ad view for the "p_y_p_2" style from a UnifiedNativeAd. initAttrs
 * inflates a fresh layout and stores its child views in the attrs holder. configAttrs then lets
 * the base adapter run its setup. After that it shows or hides each optional asset's view,
 * depending on whether the raw ad supplies that asset. The bottom area is hidden whenever the ad
 * carries video content.
 */
package com.zenletia.internal.sdk.admob;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.zenletia.sdk.admob.AdmobMediaView;
import com.zenletia.sdk.admob.AdmobNativeAd;
import com.zenletia.sdk.admob.AdmobNativeAdAdapter2;
import com.zenletia.sdk.admob.AdmobNativeAdAttrs;
import com.zenletia.sdk.admob.R;
import com.zenletia.sdk.ads.nativead.CommonAttrs;

/**
 * Fills the zenletia_admob_nad_pyp2 layout with a UnifiedNativeAd, hiding views for assets the ad
 * does not provide.
 */
class AdmobNativeAdapter_pyp2 extends AdmobNativeAdAdapter2 {

    @Override
    protected void initAttrs(AdmobNativeAd ad, AdmobNativeAdAttrs attrs) {
        // The layout is inflated with no parent and without attaching, so the caller decides where
        // the root view is placed; it uses the activity of the ad's environment.
        attrs.root = ad.getPosition().getPool().getEnv().getActivity().getLayoutInflater().inflate(
                R.layout.zenletia_admob_nad_pyp2, null, false);
        // The layout's root element must be a UnifiedNativeAdView, or this cast throws
        // ClassCastException.
        attrs.adView = (UnifiedNativeAdView) attrs.root;

        //mediaView
        attrs.mediaView = attrs.root.findViewById(R.id.zenletia_media);

        //icon
        attrs.icon = CommonAttrs.image(attrs.root.findViewById(R.id.zenletia_icon));

        //title
        attrs.headline = CommonAttrs.text(attrs.root.findViewById(R.id.zenletia_title));

        //store
        attrs.store = CommonAttrs.text(attrs.root.findViewById(R.id.zenletia_store));

        //install
        attrs.action = CommonAttrs.text(attrs.root.findViewById(R.id.zenletia_install));

        //body
        attrs.body = CommonAttrs.text(attrs.root.findViewById(R.id.zenletia_body));

        //stars
        RatingBar stars = attrs.root.findViewById(R.id.zenletia_stars);
        // The rating bar is kept in a local first only to wrap it; the wrapper's view is what
        // configAttrs hides or shows later.
        attrs.rating = CommonAttrs.rating(stars);
    }

    @Override
    protected void configAttrs(AdmobNativeAd ad, AdmobNativeAdAttrs attrs) {
        // The base configuration runs first, so the visibility set below is applied after whatever
        // it does.
        super.configAttrs(ad, attrs);
        UnifiedNativeAd nativeAd = ad.getRaw();
        // The bottom container is not kept in attrs, so it is looked up again on each
        // configuration.
        View bottomView = attrs.root.findViewById(R.id.zenletia_bottom);
        //icon
        if (nativeAd.getIcon() == null) {
            // A missing icon image hides the icon view; both branches set visibility so the result
            // does not depend on the view's earlier state.
            View view = attrs.icon.getView();
            view.setVisibility(View.GONE);
        } else {
            View view = attrs.icon.getView();
            view.setVisibility(View.VISIBLE);
        }

        //body
        if (TextUtils.isEmpty(nativeAd.getBody())) {
            // TextUtils.isEmpty treats both null and "" as absent, so an empty body string also
            // hides the body view.
            View view = attrs.body.getView();
            view.setVisibility(View.GONE);
        } else {
            View view = attrs.body.getView();
            view.setVisibility(View.VISIBLE);
        }

        //stars
        if (nativeAd.getStarRating() == null) {
            // getStarRating returns a boxed value, and null means the ad has no rating, so the
            // stars are hidden.
            View view = attrs.rating.getView();
            view.setVisibility(View.GONE);
        } else {
            View view = attrs.rating.getView();
            view.setVisibility(View.VISIBLE);
        }

        // store
        if (TextUtils.isEmpty(nativeAd.getStore())) {
            // The store name gets the same null-or-empty check as the body.
            View view = attrs.store.getView();
            view.setVisibility(View.GONE);
        } else {
            View view = attrs.store.getView();
            view.setVisibility(View.VISIBLE);
        }

        VideoController controller = nativeAd.getVideoController();
        // A video ad hides the bottom view, presumably so the media view has room; a lifecycle
        // callback is registered whose onVideoEnd only passes through to the default.
        if (controller.hasVideoContent()) {
            bottomView.setVisibility(View.GONE);
            controller.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        } else {
            // Without video the bottom view is shown again explicitly.
            bottomView.setVisibility(View.VISIBLE);
        }
    }
}
