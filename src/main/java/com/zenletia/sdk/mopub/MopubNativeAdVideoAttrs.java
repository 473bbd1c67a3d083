/*
 * Layout resource and view ids that MopubNativeAdAdapter2 binds into the video renderer; all start
 * at 0.
 */
package com.zenletia.sdk.mopub;

public class MopubNativeAdVideoAttrs {
    public int layoutRes;
    public int titleId;
    public int textId;
    public int mediaLayoutId;
    public int iconImageId;
    public int actionId;
    public int privacyInformationIconImageId;
    public int sponsoredTextId;
}
