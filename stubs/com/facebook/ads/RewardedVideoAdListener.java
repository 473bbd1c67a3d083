// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): what happens to a rewarded video.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
