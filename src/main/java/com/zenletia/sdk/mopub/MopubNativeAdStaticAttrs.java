/*
 * Layout resource and view ids that MopubNativeAdAdapter2 binds into the static renderer; all
 * start at 0.
 */
package com.zenletia.sdk.mopub;

public class MopubNativeAdStaticAttrs {
    public int layoutRes;
    public int titleId;
    public int textId;
    public int mainImageId;
    public int iconImageId;
    public int actionId;
    public int privacyInformationIconImageId;
    public int sponsoredTextId;
}
