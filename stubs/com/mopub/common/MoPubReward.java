// Stand-in for MoPub (an ad service, not rebuilt here): the reward a user earned.
package com.mopub.common;

public class MoPubReward {
}
