// Stand-in for MoPub (an ad service, not rebuilt here): renders video native ads; the stand-in
// serves none.
package com.mopub.nativeads;

public class MoPubVideoNativeAdRenderer implements MoPubAdRenderer {
    public MoPubVideoNativeAdRenderer(MediaViewBinder binder) {
    }
}
