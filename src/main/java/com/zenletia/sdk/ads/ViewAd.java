/*
 * Implemented by ads that provide a View for callers to place.
 */
package com.zenletia.sdk.ads;

import android.view.View;

public interface ViewAd {
    
    View getView();
}
