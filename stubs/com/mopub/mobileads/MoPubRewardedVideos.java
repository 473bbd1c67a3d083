// Stand-in for MoPub (an ad service, not rebuilt here): one loaded video per unit, played on the
// ad screen of the activity MoPub was started with; a user who watches it to the end completes it.
package com.mopub.mobileads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdScreen;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {
    private static MoPubRewardedVideoListener listener;
    private static final Set<String> loaded = new HashSet<>();

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    /**
     * The request parameters are ignored in this stub; the real SDK sends their keywords and
     * location with the ad request.
     */
    public static void loadRewardedVideo(String adUnitId, MoPubRewardedVideoManager.RequestParameters parameters) {
        AdRequest.answer(() -> {
            if (MoPub.isValidUnit(adUnitId)) {
                loaded.add(adUnitId);
                if (listener != null) listener.onRewardedVideoLoadSuccess(adUnitId);
            } else if (listener != null) {
                listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
            }
        });
    }

    public static void showRewardedVideo(String adUnitId) {
        if (!loaded.remove(adUnitId)) {
            if (listener != null) listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
            return;
        }
        AdScreen.show(MoPub.getActivity(), "Test rewarded video " + adUnitId, new AdScreen.Listener() {
            @Override
            public void onOpened() {
                if (listener != null) listener.onRewardedVideoStarted(adUnitId);
            }

            @Override
            public void onClicked() {
                if (listener != null) listener.onRewardedVideoClicked(adUnitId);
            }

            @Override
            public void onPlayed() {
                // The reward here carries no label or amount, unlike the real MoPubReward.
                if (listener != null) listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
            }

            @Override
            public void onClosed() {
                if (listener != null) listener.onRewardedVideoClosed(adUnitId);
            }
        });
    }
}
