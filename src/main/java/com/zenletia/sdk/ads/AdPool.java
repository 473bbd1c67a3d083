/*
 * Builds and owns the ad groups for one purpose and ad type within an activity environment.
 * BaseBuilder copies its settings into a subclass-created pool; init then reads the cache time,
 * fetches matching ad units, splits them by group key into AdGroup objects sorted by descending
 * sort value and, when loading is enabled, starts loading. The pool then registers with AdEnv to
 * receive pause, resume and destroy. Tokens that reach READY are tracked for dismissal, and token,
 * position, group and click events go to the optional Callback.
 */
package com.zenletia.sdk.ads;

import android.app.Activity;

import com.zenletia.internal.sdk.ads.AdContext;
import com.zenletia.internal.sdk.ads.AdStatistics;
import com.zenletia.internal.sdk.base.SdkData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class AdPool {

    public interface Callback {

        void onTokenStateChange(AdToken token, AdToken.State oldState);

        void onPositionStateChanged(AdPosition position, AdPosition.State oldState);

        void onGroupStateChanged(AdGroup group, AdGroup.State oldState);

        void onAdClicked(AdToken token);
    }

    private AdPurpose purpose;
    private AdEnv env;
    /**
     * Group keys passed to findUnits; null stands for all groups enabled.
     */
    private Map<String, ?> enableGroups;
    private Callback callback;
    private List<AdGroup> groups;
    private Map<String, AdGroup> groupMap;
    /**
     * Tokens that reached READY, in arrival order; dismissLast uses the tail.
     */
    private LinkedList<AdToken> tokens;
    private long cacheTime; // 缓存时间
    private boolean destroyed;
    private boolean loadEnable = true; // 是否启用加载
    private boolean resumed;
    /**
     * Read through isFastShow by AdGroup each time it computes state, so a change affects the next
     * computation.
     */
    private boolean fastShow = false; // 快速显示模式

    private void addAdGroup(AdGroup group) {
        if (group == null) {
            throw new IllegalArgumentException("group is null");
        }
        String groupKey = group.getKey();
        if (groups == null) {
            groups = new ArrayList<>();
        }
        groups.add(group);
        if (groupMap == null) {
            groupMap = new HashMap<>();
        }
        // A second group with the same key replaces the map entry while both stay in the list.
        groupMap.put(groupKey, group);
    }

    /**
     * 获取广告组
     *
     * @param groupKey 分组编号
     * @return 广告组；当分组不存在时，返回null
     */
    public AdGroup getGroup(String groupKey) {
        if (groupMap != null) {
            return groupMap.get(groupKey);
        }
        return null;
    }

    /**
     * 获取广告组
     *
     * @param index 索引，从0开始
     * @return 广告组
     */
    public AdGroup getGroup(int index) {
        // groups is null before any group exists and after destroy, so this throws then.
        return groups.get(index);
    }

    /**
     * 获取广告组数量
     *
     * @return 数量
     */
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    /**
     * 获取用途
     *
     * @return 广告用途
     */
    public AdPurpose getPurpose() {
        return purpose;
    }

    /**
     * 是否启用加载
     *
     * @return true：已启用；false：未启用
     */
    public boolean isLoadEnable() {
        return loadEnable;
    }

    /**
     * 设置是否启用加载
     *
     * @param loadEnable true：启用；false：禁用
     */
    public void setLoadEnable(boolean loadEnable) {
        this.loadEnable = loadEnable;
    }

    public void setFastShow(boolean fastShow) {
        this.fastShow = fastShow;
    }

    public boolean isFastShow() {
        return fastShow;
    }

    /**
     * 获取缓存时间
     *
     * @return 缓存时间
     */
    public long getCacheTime() {
        return cacheTime;
    }

    /**
     * 创建一个新令牌
     *
     * @return 新广告令牌
     */
    public AdToken newToken() {
        AdToken token = new AdToken(this);
        return token;
    }

    /**
     * 关闭所有已显示的广告
     */
    public void dismissAll() {
        if (tokens != null && tokens.size() > 0) {
            // A copy is iterated so changes made to tokens while dismissing do not disturb the
            // loop.
            List<AdToken> adTokens = new ArrayList<>(tokens);
            for (AdToken token : adTokens) {
                token.dismiss();
            }
        }
    }

    /**
     * 关闭最后显示的广告
     */
    public void dismissLast() {
        if (tokens != null && tokens.size() > 0) {
            // Last means the token most recently added on reaching READY.
            tokens.getLast().dismiss();
        }
    }

    /**
     * 是否已经销毁
     *
     * @return true：已销毁；false：未销毁
     */
    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * 销毁对象池，销毁后，所有已加载的广告将被销毁，因此，请不要使用从该对象池中获取的广告。
     */
    public void destroy() {
        if (destroyed) return;
        onDestroy();
    }

    void onPause() {
        if (destroyed) return;
        // The resumed flag turns repeated pause or resume calls into no-ops, so groups are paused
        // or resumed once per change.
        if (resumed) {
            resumed = false;
            int count = getGroupCount();
            for (int i = 0; i < count; i++) {
                AdGroup adGroup = getGroup(i);
                adGroup.pauseLoad();
            }
        }
    }

    void onResume() {
        if (destroyed) return;
        if (!resumed) {
            resumed = true;
            int count = getGroupCount();
            for (int i = 0; i < count; i++) {
                AdGroup adGroup = getGroup(i);
                adGroup.resumeLoad();
            }
        }
    }

    void onDestroy() {
        if (destroyed) return;
        if (resumed) {
            // Pausing happens before destroyed is set, because onPause returns early once the pool
            // is destroyed.
            onPause();
        }
        destroyed = true;

        // 分组销毁处理
        int count = getGroupCount();
        for (int i = 0; i < count; i++) {
            getGroup(i).destroy();
        }
        groupMap = null;
        groups = null;

        // 令牌销毁处理
        List<AdToken> adTokens = tokens;
        // The field is cleared before the loop, so removeToken calls made while tokens are
        // destroyed find null and leave this list alone.
        if (adTokens != null) {
            tokens = null;
            for (AdToken token : adTokens) {
                token.destroy();
            }
        }
    }

    void removeToken(AdToken token) {
        if (tokens != null) {
            tokens.remove(token);
        }
    }

    void onTokenStateChanged(AdToken token, AdToken.State oldState) {
        // Switches on the token's new state; oldState only goes on to the callback.
        switch (token.getState()) {
            case READY: {
                if (tokens == null) {
                    tokens = new LinkedList<>();
                }
                tokens.add(token);
                break;
            }
            case SHOWN: {
                // 显示上报回调
                AdStatistics.getInstance().uploadShown(token.getAd());
                break;
            }
            default:
                break;
        }
        // 转发给使用方
        if (callback != null) {
            callback.onTokenStateChange(token, oldState);
        }
    }

    void onPositionStateChanged(AdPosition position, AdPosition.State oldState) {
        if (callback != null) {
            callback.onPositionStateChanged(position, oldState);
        }
    }

    void onGroupStateChanged(AdGroup group, AdGroup.State oldState) {
        if (callback != null) {
            callback.onGroupStateChanged(group, oldState);
        }
    }

    void onAdClicked(AdToken token) {
        if (callback != null) {
            callback.onAdClicked(token);
        }
    }

    public AdEnv getEnv() {
        return env;
    }

    protected void init() {
        String cacheTimeKey = getCacheTimeKey();
        // The configured value is in seconds under cache_time and the key from getCacheTimeKey;
        // for example 30 gives 30000 milliseconds, and 0 is the default.
        cacheTime = SdkData.getInstance().getConfig()
                .key("cache_time")
                .key(cacheTimeKey)
                .intValue(0) * 1000;
        String type = getTypeKey();
        String purposeKey = getPurpose().getKey();
        List<AdUnit> units = AdContext.getInstance().findUnits(purposeKey, type, enableGroups);
        // With no matching units no groups are created, and getGroupCount stays 0.
        if (units != null && !units.isEmpty()) {
            Map<String, List<AdUnit>> unitsMap = new HashMap<>();
            // 分组
            for (AdUnit unit : units) {
                List<AdUnit> groupUnits = unitsMap.get(unit.getGroupKey());
                if (groupUnits == null) {
                    groupUnits = new ArrayList<>();
                    unitsMap.put(unit.getGroupKey(), groupUnits);
                }
                groupUnits.add(unit);
            }
            // 排序并创建分组
            for (Map.Entry<String, List<AdUnit>> entry : unitsMap.entrySet()) {
                List<AdUnit> groupUnits = entry.getValue();
                Collections.sort(groupUnits, new Comparator<AdUnit>() {
                    @Override
                    public int compare(AdUnit o1, AdUnit o2) {
                        // Descending order: a unit with sort 10 comes before one with sort 5, so
                        // it lands in the priority block of its group.
                        return o2.getSort() - o1.getSort();
                    }
                });
                AdGroup adGroup = new AdGroup(entry.getKey(), this, groupUnits);
                addAdGroup(adGroup);
            }
            if (loadEnable) {
                loadNeedAd(); // 自动加载广告
            }
        }
    }

    public abstract String getTypeKey();

    /**
     * 启动加载需要被加载的广告，不是所有的广告。
     */
    public void loadNeedAd() {
        if (groups != null) {
            for (AdGroup group : groups) {
                group.loadNeedAd();
            }
        }
    }

    protected String getCacheTimeKey() {
        String type = getTypeKey();
        // For example purpose key p and type key t give the key p_t.
        return getPurpose().getKey() + "_" + type;
    }

    /**
     * 获取广告缓存时间
     *
     * @return 缓存时间
     */
    public long getAdCacheTime() {
        return cacheTime;
    }

    /**
     * Subclasses supply createPool; build fills the shared fields before init runs, since init
     * needs the purpose and the enabled groups.
     */
    public abstract static class BaseBuilder<B extends BaseBuilder, P extends AdPool> {

        private Activity activity;
        private AdPurpose purpose;
        private Map<String, String> enableGroups;
        private Callback callback;
        private boolean loadEnable = true;
        private boolean fastShow = false;

        /**
         * 设置Activity对象
         *
         * @param activity Activity对象
         * @return 构建器
         */
        public B setActivity(Activity activity) {
            if (activity == null) {
                throw new IllegalArgumentException("activity is null");
            }
            this.activity = activity;
            return (B) this;
        }

        /**
         * 设置广告用途
         *
         * @param purpose 广告用途
         * @return 构建器
         */
        public B setPurpose(AdPurpose purpose) {
            if (purpose == null) {
                throw new IllegalArgumentException("purpose is null");
            }
            this.purpose = purpose;
            return (B) this;
        }

        /**
         * 设置回调对象
         *
         * @param callback 回调对象
         * @return 构建器
         */
        public B setCallback(Callback callback) {
            this.callback = callback;
            return (B) this;
        }

        /**
         * 设置是否启动加载
         *
         * @param loadEnable true：启用加载；false：禁用加载
         * @return 构建器
         */
        public B setLoadEnable(boolean loadEnable) {
            this.loadEnable = loadEnable;
            return (B) this;
        }

        /**
         * 设置是否启用快速显示模式
         *
         * @param fastShow true：启用;false：禁用
         * @return 构建器
         */
        public B setFastShow(boolean fastShow) {
            this.fastShow = fastShow;
            return (B) this;
        }

        /**
         * 启用分组
         *
         * @param groupKey 分组KEY
         * @return 构建器
         */
        public B enableGroup(String groupKey) {
            if (enableGroups == null) {
                enableGroups = new HashMap<>();
            }
            enableGroups.put(groupKey, groupKey);
            return (B) this;
        }

        /**
         * 启用所有分组
         *
         * @return 构建器
         */
        public B enableAllGroups() {
            // Null is how the pool represents all groups, so any keys added earlier are discarded.
            enableGroups = null;
            return (B) this;
        }

        /**
         * 创建池
         *
         * @return 池
         */
        public P build() {
            if (activity == null) {
                // setPurpose must also have been called, because init reads the purpose key.
                throw new IllegalArgumentException("activity is null");
            }
            AdEnv env = AdContext.getInstance().getEnv(activity);
            P pool = createPool();
            ((AdPool) pool).purpose = this.purpose;
            ((AdPool) pool).enableGroups = this.enableGroups;
            ((AdPool) pool).callback = this.callback;
            ((AdPool) pool).loadEnable = this.loadEnable;
            ((AdPool) pool).env = env;
            ((AdPool) pool).fastShow = fastShow;
            pool.init();
            // Registration comes after init, so the environment forwards lifecycle events only to
            // a fully set up pool.
            env.addPool(pool); // 广告池已经准备完毕
            // A pool built while the activity is already resumed would otherwise miss that resume
            // and never call resumeLoad on its groups.
            if (env.isResumed()) {
                // 恢复暂停状态
                pool.onResume();
            }
            return pool;
        }

        protected abstract P createPool();
    }
}
