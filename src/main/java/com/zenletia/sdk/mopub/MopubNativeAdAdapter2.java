/*
 * Prepares a MoPubNative by registering a static renderer, a video renderer, or both, each built
 * from layout and view ids that a subclass supplies. initMoPubNative reads the enable flags first.
 * For each enabled kind it creates a fresh attrs object, passes it to the matching hook, and binds
 * the returned fields into the renderer's view binder.
 */
package com.zenletia.sdk.mopub;

import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.MoPubVideoNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

public abstract class MopubNativeAdAdapter2 extends MopubNativeAdAdapter {

    /**
     * Bit flags combined in enables; for example 0x01 | 0x02 gives 3, which registers both
     * renderers.
     */
    public static final int ENABLE_STATIC = 0x01;
    public static final int ENABLE_VIDEO = 0x02;

    @Override
    public void initMoPubNative(MoPubNative moPubNative) {
        int enables = enables(moPubNative);
        if((enables & ENABLE_STATIC)== ENABLE_STATIC){
            MopubNativeAdStaticAttrs attrs = new MopubNativeAdStaticAttrs();
            initStaticAttrs(moPubNative, attrs);
            MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(new ViewBinder.Builder(attrs.layoutRes)
                    .titleId(attrs.titleId)
                    .textId(attrs.textId)
                    .mainImageId(attrs.mainImageId)
                    .iconImageId(attrs.iconImageId)
                    .callToActionId(attrs.actionId)
                    .privacyInformationIconImageId(attrs.privacyInformationIconImageId)
                    .sponsoredTextId(attrs.sponsoredTextId)
                    .build());
            moPubNative.registerAdRenderer(adRenderer);
        }

        if((enables & ENABLE_VIDEO) == ENABLE_VIDEO){
            MopubNativeAdVideoAttrs attrs = new MopubNativeAdVideoAttrs();
            initVideoAttrs(moPubNative, attrs);
            MoPubVideoNativeAdRenderer adRenderer = new MoPubVideoNativeAdRenderer(new MediaViewBinder.Builder(attrs.layoutRes)
                    .titleId(attrs.titleId)
                    .textId(attrs.textId)
                    .mediaLayoutId(attrs.mediaLayoutId)
                    .iconImageId(attrs.iconImageId)
                    .callToActionId(attrs.actionId)
                    .privacyInformationIconImageId(attrs.privacyInformationIconImageId)
                    .sponsoredTextId(attrs.sponsoredTextId)
                    .build());
            moPubNative.registerAdRenderer(adRenderer);
        }
    }

    /**
     * Defaults to both flags; a subclass returning ENABLE_STATIC alone registers only the static
     * renderer.
     */
    protected int enables(MoPubNative moPubNative) {
        return ENABLE_STATIC | ENABLE_VIDEO;
    }

    /**
     * Does nothing by default, which leaves every id at 0; a subclass sets the layout and view ids
     * here.
     */
    protected void initStaticAttrs(MoPubNative moPubNative,MopubNativeAdStaticAttrs attrs) {
    }

    /**
     * Same role as initStaticAttrs for the video renderer, where mediaLayoutId takes the place of
     * the main image id.
     */
    protected void initVideoAttrs(MoPubNative moPubNative,MopubNativeAdVideoAttrs attrs) {
    }
}
