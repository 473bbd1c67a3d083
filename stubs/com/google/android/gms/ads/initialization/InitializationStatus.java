// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): each adapter's state.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
