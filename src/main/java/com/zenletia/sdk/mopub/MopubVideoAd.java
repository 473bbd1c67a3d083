/*
 * Loads and shows MoPub rewarded videos, keeping state per ad unit because the SDK reports events
 * through one global listener keyed by unit id. loadAd queues each request in the VideoToken for
 * its unit and starts a load while that token holds no ad. A load success hands a new MopubVideoAd
 * to the oldest queued request; a failure fails the whole queue and drops the token. Show, click,
 * close and reward events go to the token's current ad. Destroying that ad frees the slot and
 * posts a load for the next queued request.
 */
package com.zenletia.sdk.mopub;

import androidx.annotation.NonNull;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.zenletia.internal.sdk.ads.LoadCallback;
import com.zenletia.internal.sdk.mopub.MopubActivityManager;
import com.zenletia.sdk.ads.AdException;
import com.zenletia.sdk.ads.AdPosition;
import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.ads.videoad.VideoChannelAd;
import com.zenletia.sdk.base.util.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class MopubVideoAd extends VideoChannelAd {
    private static Logger logger = new Logger("MopubVideoAd");
    private static boolean initialed;
    /**
     * Maps an ad unit id to its VideoToken; an entry stays until a load failure removes it.
     */
    private static Map<String, VideoToken> adLockMap;

    /**
     * Called from every loadAd; after the first call it returns at once, so the listener and map
     * are set up once.
     */
    private static void init(){
        if(initialed){
            return;
        }
        adLockMap = new HashMap<>();
        MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                logger.d("onRewardedVideoLoadSuccess: "+adUnitId);
                VideoToken videoToken = adLockMap.get(adUnitId);
                // A success with no token or an empty queue is ignored.
                if(videoToken != null && videoToken.requests.size() > 0){
                    // Serves the oldest request first; the new ad replaces the token's current ad,
                    // so later events for this unit go to it.
                    VideoRequest videoRequest = videoToken.requests.removeFirst();
                    videoToken.videoAd = new MopubVideoAd(videoRequest.position);
                    videoRequest.callback.onLoadSuccess(videoToken.videoAd);
                }
            }

            public void onRewardedVideoLoadFailure(
                    @NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                String msg = String.format("onRewardedVideoLoadFailure: [%s] %s,%s", adUnitId, errorCode.getIntCode(), errorCode.toString());
                logger.e(msg);
                VideoToken videoToken = adLockMap.get(adUnitId);
                if(videoToken != null && videoToken.requests.size() > 0){
                    // The token for this unit is removed, and every request queued in it gets
                    // the failure.
                    adLockMap.remove(adUnitId);
                    // One exception object is shared by every failed callback.
                    AdException exception = new AdException(AdException.CODE_CHANNEL_ERROR, msg);
                    exception.setExt(errorCode.getIntCode());
                    while (videoToken.requests.size() > 0) {
                        videoToken.requests.removeFirst().callback.onLoadFailed(exception, msg);
                    }
                }
            }

            public void onRewardedVideoStarted(@NonNull String adUnitId) {
                logger.d("onRewardedVideoStarted: "+adUnitId);
                VideoToken videoToken = adLockMap.get(adUnitId);
                // Start, click and close reach only the token's current ad; without one they are
                // just logged.
                if(videoToken!=null && videoToken.videoAd != null){
                    videoToken.videoAd.onShown();
                }
            }

            public void onRewardedVideoPlaybackError(
                    @NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                // Playback errors are only logged, with no callback and no change to ad state.
                logger.e(String.format("onRewardedVideoPlaybackError: %s, %s", adUnitId, errorCode.getIntCode()));
            }

            public void onRewardedVideoClicked(@NonNull String adUnitId) {
                logger.d("onRewardedVideoClicked: "+adUnitId);
                VideoToken videoToken = adLockMap.get(adUnitId);
                if(videoToken!=null && videoToken.videoAd != null){
                    videoToken.videoAd.onClicked();
                }
            }

            public void onRewardedVideoClosed(@NonNull String adUnitId) {
                logger.d("onRewardedVideoClosed: "+adUnitId);
                VideoToken videoToken = adLockMap.get(adUnitId);
                if(videoToken!=null && videoToken.videoAd != null){
                    videoToken.videoAd.onDismissed();
                }
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
                logger.d("onRewardedVideoCompleted: "+adUnitIds);
                // Several units can be reported together; each one that still has a current ad
                // gets its reward flag set.
                for (String adUnitId : adUnitIds) {
                    VideoToken videoToken = adLockMap.get(adUnitId);
                    if(videoToken!=null && videoToken.videoAd != null){
                        videoToken.videoAd.reward = true;
                    }
                }
            }
        });
        initialed = true;
    }

    static void loadAd(AdPosition position,LoadCallback<ChannelAd> callback)
    {
        init();
        String key = position.getUnit().getValue();
        // Example: a first call for unit X creates a token and starts a load. A second call before
        // the ad arrives queues behind it and also starts a load, since no ad is held yet. Once an
        // ad is held, further calls only queue.
        VideoToken videoToken = adLockMap.get(key);
        VideoRequest request = new VideoRequest(position, callback);
        if(videoToken==null){
            videoToken = new VideoToken(request);
            adLockMap.put(key, videoToken);
        }else{
            videoToken.requests.addLast(request);
        }
        if(videoToken.videoAd ==null){
            startVideoRequest(key);
        }
    }

    private static void startVideoRequest(final String key){
        MoPubRewardedVideoManager.RequestParameters requestParameters =
                new MoPubRewardedVideoManager.RequestParameters(null, null, null, "sample_app_customer_id");
        // The result comes back through the listener set in init, matched by this key.
        MoPubRewardedVideos.loadRewardedVideo(key, requestParameters);
    }

    /**
     * Posts the next load instead of running it now, and checks the queue again inside the task
     * because a failure may have emptied it in the meantime.
     */
    private void nextRequest(VideoToken videoToken) {
        if(videoToken.requests.size() > 0){
            MopubActivityManager.getInstance().postRun(new Runnable() {
                @Override
                public void run() {
                    if(videoToken.requests.size() > 0){
                        VideoRequest request = videoToken.requests.getFirst();
                        // Every request in a token was queued under the same unit id, so this is
                        // the token's key.
                        startVideoRequest(request.position.getUnit().getValue());
                    }
                }
            });
        }
    }

    private MopubVideoAd(AdPosition position){
        super(position);
    }

    @Override
    protected void onShow() {
        // Start, close and reward for this show arrive through the global listener, not here.
        MoPubRewardedVideos.showRewardedVideo(getPosition().getUnit().getValue());
    }

    @Override
    protected void onDismiss() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(adLockMap!=null){
            String key = getPosition().getUnit().getValue();
            VideoToken videoToken = adLockMap.get(key);
            // Only the ad the token currently holds frees the slot, so destroying an older ad
            // leaves a newer one in place.
            if(videoToken!=null && videoToken.videoAd == this){
                videoToken.videoAd = null;
                nextRequest(videoToken);
            }
        }
    }

    /**
     * Per-unit state: requests wait in arrival order, and videoAd is the ad last delivered and not
     * yet destroyed.
     */
    static class VideoToken{
        MopubVideoAd videoAd;
        LinkedList<VideoRequest> requests;

        VideoToken(VideoRequest request){
            requests = new LinkedList<>();
            requests.add(request);
        }
    }

    /**
     * One pending load: the position it was made for and where to report the result.
     */
    static class VideoRequest{
        AdPosition position;
        LoadCallback<ChannelAd> callback;

        VideoRequest(AdPosition position, LoadCallback<ChannelAd> callback){
            this.position = position;
            this.callback = callback;
        }
    }
}
