// Stand-in for MoPub (an ad service, not rebuilt here): the end of initialisation.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
