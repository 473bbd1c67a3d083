/*
 * Builds the splash screen's ad pages in the order given by the "w_sort" config list and hands
 * them out one at a time. init skips blank keys and keys whose launch record has reached its show
 * limit, then lazily builds a pool for each ad kind and adds a page only when that pool has
 * groups. All pools share one callback setup, and the first group to report READY fires
 * readyRunnable once. nextScreen yields null until init has added pages, or while noScreen is set.
 */
package com.zenletia.sdk.wel;

import android.text.TextUtils;

import com.zenletia.internal.sdk.ads.WelAdManager;
import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.internal.sdk.wel.WelDatabasePlugin;
import com.zenletia.internal.sdk.wel.bean.LaunchRecord;
import com.zenletia.sdk.ads.AdGroup;
import com.zenletia.sdk.ads.AdPool;
import com.zenletia.sdk.ads.AdPosition;
import com.zenletia.sdk.ads.AdPurpose;
import com.zenletia.sdk.ads.AdToken;
import com.zenletia.sdk.ads.bannerad.BannerAdPool;
import com.zenletia.sdk.ads.bannerad.BannerType;
import com.zenletia.sdk.ads.inad.InAdPool;
import com.zenletia.sdk.ads.nativead.NativeAdPool;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页广告列表
 */
/*package*/ class WelAds {

    /*package*/ final ZenletiaSplashActivity activity;

    /*package*/ WelAds(ZenletiaSplashActivity activity) {
        this.activity = activity;
    }


    /**
     * Stays null until init adds a page; it keeps w_sort order, so earlier keys take priority in
     * nextScreen.
     */
    private List<ScreenPage> screenPages;
    /**
     * When true, nextScreen returns null even if ready pages exist.
     */
    private boolean noScreen = false;

    /*package*/ void init(Runnable readyRunnable) {
        // Must be stored before any pool is built, since a group may turn READY and read it from
        // the callback.
        this.readyRunnable = readyRunnable;
        List<String> keys = SdkData.getInstance().getConfig().key("w_sort").strList();
        if (keys != null && keys.size() > 0) {
            for (String key : keys) {
                // 执行检测，是否可加载广告
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                LaunchRecord record = WelDatabasePlugin.getInstance().getLaunchRecord(key);
                // A maxShowCount of 0 or less means no limit; e.g. maxShowCount 3 with showCount 3
                // skips the key, while showCount 2 keeps it.
                if (record != null && record.maxShowCount > 0 && record.showCount >= record.maxShowCount) {
                    continue;
                }
                switch (key) {
                    case "p_y_2": { // 插屏广告
                        // 初始化广告池
                        if (inAdPool == null) {
                            // Built only once, so a key repeated in w_sort reuses the pool but
                            // still adds a second page.
                            inAdPool = initPool(new InAdPool.Builder()).build();
                        }
                        // 添加到广告列表
                        if (inAdPool.getGroupCount() <= 0) {
                            // A pool with no groups has nothing to load, so no page is made for
                            // it.
                            continue;
                        }
                        addScreenPage(new ScreenPage_py2(this, new InScreenAd(inAdPool)));
                        break;
                    }

                    case "p_y_p_2": { // 原生广告
                        // 初始化广告池
                        if (nativeAdPool == null) {
                            NativeAdPool.Builder builder = initPool(new NativeAdPool.Builder());
                            // Native adapters depend on the key, so they go on the builder before
                            // build.
                            WelAdManager.getInstance().setNativeAdAdapters(builder, key);
                            nativeAdPool = builder.build();
                        }
                        // 添加到广告列表
                        if (nativeAdPool.getGroupCount() <= 0) {
                            continue;
                        }
                        addScreenPage(new ScreenPage_pyp2(this, new NativeScreenAd(nativeAdPool, key)));
                        break;
                    }

                    case "p_y_p_1": { // 上下横幅广告
                        // 初始化广告池
                        if (topBannerAdPool == null) {
                            topBannerAdPool = initPool(new BannerAdPool.Builder()).setType(BannerType.TOP).build();
                        }
                        if (bottomBannerAdPool == null) {
                            bottomBannerAdPool = initPool(new BannerAdPool.Builder()).setType(BannerType.BOTTOM).build();
                        }
                        // 添加到广告列表
                        if (topBannerAdPool.getGroupCount() <= 0 && bottomBannerAdPool.getGroupCount() <= 0) {
                            continue;
                        }
                        addScreenPage(new ScreenPage_pyp1(this, new BannerScreenAd(topBannerAdPool, bottomBannerAdPool)));
                        break;
                    }
                }
            }
        }
    }

    /*package*/ ScreenPage nextScreen() {
        if (!noScreen && screenPages != null) {
            for (ScreenPage page : screenPages) {
                // The first page not yet shown whose ad is ready wins; pages still loading are
                // passed over, not waited for.
                if (!page.shown && page.screenAd.isReady()) {
                    return page;
                }
            }
        }
        return null;
    }

    /*package*/ void setNoScreen(boolean noScreen) {
        this.noScreen = noScreen;
    }

    /**
     * 添加屏页
     *
     * @param screenPage 屏页
     */
    private void addScreenPage(ScreenPage screenPage) {
        // Created lazily, so screenPages stays null when no key passes the checks.
        if (screenPages == null) {
            screenPages = new ArrayList<>();
        }
        screenPages.add(screenPage);
    }




    // 插屏广告池
    private InAdPool inAdPool;
    // 原生广告池
    private NativeAdPool nativeAdPool;

    // 上下横幅广告池
    private BannerAdPool topBannerAdPool;
    private BannerAdPool bottomBannerAdPool;

    /**
     * Shared by every pool's callback; cleared after its first run.
     */
    private Runnable readyRunnable;


    /**
     * 初始化广告池
     *
     * @param builder 广告池构造器
     * @param <T>     构造器类型
     * @return 构造器
     */
    private <T extends AdPool.BaseBuilder> T initPool(T builder) {
        // Every pool gets the same activity, start-page purpose, fast show and loading enabled;
        // type-specific settings are added by the caller.
        builder.setActivity(activity)
                .setCallback(new AdPool.Callback() {
                    @Override
                    public void onPositionStateChanged(AdPosition position, AdPosition.State state) {

                    }

                    @Override
                    public void onTokenStateChange(AdToken token, AdToken.State state) {

                    }

                    @Override
                    public void onGroupStateChanged(AdGroup group, AdGroup.State state) {
                        // Reads the group's own state rather than the passed state.
                        if (group.getState() == AdGroup.State.READY) {
                            if (readyRunnable != null) {
                                readyRunnable.run();
                                // Nulling it makes the runnable fire at most once, even when
                                // several groups across pools become READY.
                                readyRunnable = null;
                            }
                        }
                    }

                    @Override
                    public void onAdClicked(AdToken token) {

                    }
                })
                .setPurpose(AdPurpose.START_PAGE)
                .setFastShow(true)
                .setLoadEnable(true);

        // The builder is returned unbuilt so callers can still set banner type or native adapters.
        return builder;
    }

}
