// Stand-in for MoPub (an ad service, not rebuilt here): why a native ad failed.
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL(3), NATIVE_RENDERER_CONFIGURATION_ERROR(8);

    private final int code;

    NativeErrorCode(int code) {
        this.code = code;
    }

    public int getIntCode() {
        return code;
    }
}
