// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): the reward a user earned.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
