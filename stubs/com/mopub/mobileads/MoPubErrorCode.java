// Stand-in for MoPub (an ad service, not rebuilt here): why an ad failed.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL(3), VIDEO_PLAYBACK_ERROR(5);

    private final int code;

    MoPubErrorCode(int code) {
        this.code = code;
    }

    public int getIntCode() {
        return code;
    }
}
