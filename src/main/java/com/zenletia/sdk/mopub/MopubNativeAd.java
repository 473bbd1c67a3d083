/*
 * Loads one native ad through the MoPub SDK and wraps it as a channel ad for the native pool.
 * loadAd takes the adapter the pool holds under "s_7", lets it configure a new MoPubNative, and
 * then sends the request. On success the SDK listener builds the ad view, wraps it in a
 * MopubNativeAd and passes that to the callback. On failure it turns the SDK error code into an
 * AdException. The wrapper only returns the view built at load time and releases the SDK ad when
 * it is destroyed.
 */
package com.zenletia.sdk.mopub;

import android.app.Activity;
import android.view.View;

import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.zenletia.internal.sdk.ads.LoadCallback;
import com.zenletia.sdk.ads.AdException;
import com.zenletia.sdk.ads.AdPosition;
import com.zenletia.sdk.ads.AdUnit;
import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.ads.nativead.NativeAdPool;
import com.zenletia.sdk.ads.nativead.NativeChannelAd;
import com.zenletia.sdk.base.util.Logger;

import java.util.EnumSet;

public class MopubNativeAd extends NativeChannelAd<MopubNativeAdAdapter> {
    /**
     * View built from the SDK ad while loading; createView returns it unchanged.
     */
    private View rawView;
    private NativeAd ad;

    /**
     * The pool of the position must be a NativeAdPool holding a MopubNativeAdAdapter under "s_7",
     * or the casts fail; the result arrives later through callback.
     */
    static void loadAd(final AdPosition position,final LoadCallback<ChannelAd> callback){
        NativeAdPool pool = (NativeAdPool) position.getPool();
        MopubNativeAdAdapter adapter = (MopubNativeAdAdapter) pool.getAdapter("s_7");
        final Activity activity = pool.getEnv().getActivity();
        final AdUnit adUnit = position.getUnit();

        final EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT,
                RequestParameters.NativeAdAsset.ICON_IMAGE,
                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                RequestParameters.NativeAdAsset.SPONSORED);
        final RequestParameters parameters = new RequestParameters.Builder()
                .build();

        MoPubNative moPubNative = new MoPubNative(activity, adUnit.getValue(), new MoPubNative.MoPubNativeNetworkListener() {

            private Logger logger = new Logger("MopubNativeAd");
            // Holds the wrapper from the latest successful load so clicks can reach it; it stays
            // null until onNativeLoad finishes.
            private MopubNativeAd mopubNativeAd;

            @Override
            public void onNativeLoad(NativeAd ad) {
                logger.d("onNativeLoad: "+ adUnit);
                NativeAd.MoPubNativeEventListener eventListener =  new NativeAd.MoPubNativeEventListener() {

                    public void onImpression(View view) {
                        logger.d("onImpression: "+ adUnit);
                    }

                    public void onClick(View view) {
                        logger.d("onClick: "+ adUnit);
                        // The event listener is attached before the wrapper is assigned, so a
                        // click in that window is only logged.
                        if (mopubNativeAd !=null){
                            mopubNativeAd.onClicked();
                        }
                    }
                };
                AdapterHelper adapterHelper = new AdapterHelper(activity, 0, 2);

                // Builds the ad view from the loaded ad through AdapterHelper, with no existing
                // view or parent to reuse.
                View view = adapterHelper.getAdView(null, null, ad, new ViewBinder.Builder(0).build());
                ad.setMoPubNativeEventListener(eventListener);

                mopubNativeAd = new MopubNativeAd(position,ad,view);
                callback.onLoadSuccess(mopubNativeAd);
            }

            @Override
            public void onNativeFail(NativeErrorCode code) {
                String msg = String.format("onError: [%s] %s,%s", adUnit, code.getIntCode(), code.toString());
                logger.e(msg);
                // The SDK's integer error code is kept as the exception's extra value, and the
                // same message goes to both the log and the callback.
                AdException exception = new AdException(AdException.CODE_CHANNEL_ERROR, msg);
                exception.setExt(code.getIntCode());
                callback.onLoadFailed(exception, msg);
            }
        });
        // The adapter must set up the MoPubNative, such as registering renderers, before the
        // request is sent.
        adapter.initMoPubNative(moPubNative);
        moPubNative.makeRequest(parameters);
    }

    private MopubNativeAd(AdPosition position,NativeAd ad, View rawView) {
        super(position);
        this.rawView = rawView;
        this.ad = ad;
    }

    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK ad once; clearing the field makes a repeated destroy do nothing.
        if(ad!=null){
            ad.destroy();
            ad = null;
        }
    }

    protected View createView() {
        return this.rawView;
    }

    /**
     * Nothing to bind, because the view from loading is already built from the ad.
     */
    protected void configView() {
    }
}
