/*
 * Video-ad token that records whether the last shown video earned a reward, reading it from the
 * channel ad once the token reaches DISMISSED.
 */
package com.zenletia.sdk.ads.videoad;

import com.zenletia.sdk.ads.AdPool;
import com.zenletia.sdk.ads.AdPurpose;
import com.zenletia.sdk.ads.AdToken;
import com.zenletia.sdk.ads.ChannelAd;

/**
 * 视频广告Token，通过{@link #giveReward()} 判断本次播放是否获得奖励（没播放完可能无奖励）
 */
public class VideoAdToken extends AdToken<VideoAdToken> {
    private boolean reward = false;

    VideoAdToken(AdPool pool) {
        super(pool);
        //如果是页内广告，默认显示Loading
        if (getPool().getPurpose() == AdPurpose.IN_PAGE) {
            setShowLoading(true);
        }
    }

    @Override
    protected void onStateChanged(State state) {
        super.onStateChanged(state);
        // The reward is only captured on dismissal; before that giveReward returns false, or the
        // value kept from an earlier dismissal.
        if (getState() == State.DISMISSED) {
            ChannelAd ad = getAd();
            if (ad instanceof VideoChannelAd) {
                reward = ((VideoChannelAd) ad).giveReward();
            } else {
                reward = false;
            }
        }
    }

    public boolean giveReward() {
        return reward;
    }
}
