// Stand-in for MoPub (an ad service, not rebuilt here): what renders a native ad.
package com.mopub.nativeads;

public interface MoPubAdRenderer {
}
