/*
 * Manages one group of ad positions in the order given and hands a ready ad to load requests.
 * Position state changes feed onPositionStateChanged, which derives the group state NONE, LOADING
 * or READY; in normal mode only the first three positions count unless none of them is ready or
 * loading. Requests that find no ready ad wait as LoadTask entries. Each change of the group to
 * READY or NONE, posted to the environment Handler, serves or fails one waiting task, and a task
 * may also fail on its own timeout.
 */
package com.zenletia.sdk.ads;

import android.os.Handler;

import com.zenletia.internal.sdk.ads.AdContext;
import com.zenletia.internal.sdk.ads.LoadCallback;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AdGroup {
    public enum State {
        NONE,
        LOADING,
        READY
    }

    /**
     * Number of leading positions that form the priority block checked before later positions.
     */
    private static final int PRIOR_POSITION_COUNT = 3;
    private String key;
    private AdPool pool;
    private List<AdPosition> positions;
    private State state = State.NONE;
    /**
     * Pending load requests in arrival order, created on first need.
     */
    private LinkedList<LoadTask> loadTasks;

    AdGroup(String key, AdPool pool, List<AdUnit> units) {
        this.key = key;
        this.pool = pool;
        positions = new ArrayList<>(units.size());
        for (AdUnit unit : units) {
            positions.add(new AdPosition(pool, this, unit));
        }
    }

    public State getState() {
        return state;
    }

    public String getKey() {
        return key;
    }

    public AdPool getPool() {
        return pool;
    }

    public int getPositionCount() {
        return positions.size();
    }

    public AdPosition getPosition(int index) {
        return positions.get(index);
    }

    /**
     * 判断广告位是否可以加载
     *
     * @param position 广告位
     * @return true：可以加载；false：无法加载
     */
    boolean canLoad(AdPosition position) {
        // Fast-show mode lets every position load regardless of its place in the list.
        if (pool.isFastShow()) {
            return true; // 极速显示模式下，可以加载
        }
        int priorPositionIndex = -1; // 广告位在列表中的索引，从0开始
        int priorReadyCount = 0; // 排在该广告位前面且已经准备完毕的数量
        int count = getPositionCount();
        for (int i = 0; i < count; i++) {
            AdPosition pos = getPosition(i);
            if (pos == position) {
                priorPositionIndex = i;
                break;
            }
            if (pos.getState() == AdPosition.State.READY) {
                priorReadyCount += 1;
            }
        }
        // Example: for a position at index 4 with one READY position before it, 4 is not below 3
        // and the ready count is 1, so it may not load; a position at index 0 to 2 may always
        // load.
        if (priorPositionIndex >= 0) {
            // 在列表中找到了
            // 判断优先位中是否存在已准备好的
            return priorPositionIndex < PRIOR_POSITION_COUNT || priorReadyCount == 0;
        } else {
            // 没有找到广告位
            return false;
        }
    }

    /**
     * Walks positions in order, starting each one that is not loading, and stops at the first
     * READY one, so positions behind a ready ad are left untouched.
     */
    public void loadNeedAd() {
        int count = getPositionCount();
        for (int i = 0; i < count; i++) {
            AdPosition pos = getPosition(i);
            if (pos.getState() == AdPosition.State.READY) {
                break; // 存在已经预备好的，停止后面的检查
            }
            if (pos.getState() != AdPosition.State.LOADING) {
                pos.load(); // 立即触发广告位加载
            }
        }
    }

    void loadAd(LoadCallback<ChannelAd> callback, long timeout) {
        // A request canceled before it arrives gets no callback at all.
        if (callback.isCanceled()) {
            return;
        }
        ChannelAd ad = null;
        if (state == State.READY) {
            // takeAd can still return null if no position is READY right now, which falls through
            // to queueing.
            ad = takeAd();
        }
        if (ad == null) {
            // 1. 如果没有可用的广告，进行加载操作
            loadNeedAd(); // 优先加载需要被加载的广告
            LoadTask task = new LoadTask(callback, timeout);
            if (loadTasks == null) {
                loadTasks = new LinkedList<>();
            }
            loadTasks.add(task);
            // This only arms the task's timeout; the task is completed later from setState when
            // the group becomes READY or NONE.
            task.start(getPool().getEnv());
        } else {
            // 广告检查
            AdUnit unit = ad.getPosition().getUnit();
            // When checkNoAds returns true, the taken ad is destroyed and onLoadSuccess is not
            // called from here.
            if (AdContext.getInstance().checkNoAds(unit, callback)) {
                ad.destroy();
                return;
            }
            // 2. 如果存在可用的广告，直接进行回调
            callback.onLoadSuccess(ad);
        }
    }

    /**
     * 恢复加载
     */
    void resumeLoad() {
        for (AdPosition position : positions) {
            position.resumeLoad();
        }
    }

    /**
     * 暂停加载
     */
    void pauseLoad() {
        for (AdPosition position : positions) {
            position.pauseLoad();
        }
    }

    void destroy() {
        // 销毁广告位
        for (AdPosition position : positions) {
            position.destroy();
        }

        // 结束加载任务
        if (loadTasks != null) {
            // cancel only marks each task finished without calling its callback, so waiting
            // requests get no result after destroy.
            while (loadTasks.size() > 0) {
                LoadTask task = loadTasks.removeFirst();
                task.cancel();
            }
        }
    }

    void onPositionStateChanged(AdPosition position, AdPosition.State state) {
        if (pool.isFastShow()) {
            // 快速显示模式
            setState(getStateInFastShowMode(0, getPositionCount()));
        } else {
            // 生产模式
            final int priorPositionsCount = Math.min(PRIOR_POSITION_COUNT, getPositionCount());
            State priorState = null; // 优先位状态
            int priorLoadingCount = 0;
            for (int i = 0; i < priorPositionsCount; i++) {
                AdPosition pos = getPosition(i);
                if (pos.getState() == AdPosition.State.READY) {
                    priorState = State.READY;
                    break; // 找到已准备好的广告
                }
                if (pos.getState() == AdPosition.State.LOADING) {
                    priorLoadingCount++;
                }
            }
            if (priorState != null) {
                // 优先位存在已准备好的广告
                setState(priorState);
            } else {
                // 优先位没有准备好的广告
                if (priorLoadingCount > 0) {
                    // 优先位存在加载中
                    setState(State.LOADING);
                } else {
                    // 优先位不存在加载中的广告，检查剩余广告位
                    setState(getStateInFastShowMode(PRIOR_POSITION_COUNT, getPositionCount()));
                }
            }
        }
    }

    /**
     * Returns READY at the first ready position in the range, else LOADING if any was loading,
     * else NONE.
     */
    private State getStateInFastShowMode(int start, int end) {
        boolean isLoading = false;
        for (int i = start; i < end; i++) {
            AdPosition position = getPosition(i);
            if (position.getState() == AdPosition.State.READY) {
                return State.READY; // 准备好了
            } else if (position.getState() == AdPosition.State.LOADING) {
                isLoading = true;
            }
        }
        return isLoading ? State.LOADING : State.NONE;
    }

    private void setState(State state) {
        if (this.state != state) {
            State old = this.state;
            this.state = state;
            // The pool is told at once, while task handling is deferred to the Handler.
            pool.onGroupStateChanged(this, old);
            Handler handler = pool.getEnv().getHandler();
            if (handler != null) {
                // Posted at the front of the queue so waiting tasks are served before other queued
                // work; after the environment is destroyed the handler is null and nothing is
                // posted.
                handler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the state when the post runs rather than the value just set, so a
                        // later change made before it runs decides what happens.
                        switch (AdGroup.this.state) {
                            case READY: {
                                // 处理加载
                                if (loadTasks != null && loadTasks.size() > 0) {
                                    while (loadTasks.size() > 0) {
                                        LoadTask task = loadTasks.removeFirst();
                                        if (task.isFinished()) continue; // 任务结束
                                        ChannelAd ad = takeAd(); // 取广告
                                        if (ad == null) {
                                            // 广告未取到
                                            task.fail("Invalid state.");
                                        } else {
                                            // 成功
                                            task.success(ad);
                                        }
                                        // Only one live task is served per transition; the rest
                                        // wait for the next change or their own timeout.
                                        break; // 退出循环
                                    }
                                }
                                break;
                            }
                            case NONE: {
                                // 处理加载
                                if (loadTasks != null && loadTasks.size() > 0) {
                                    // 直接处理一个失败: finished or canceled tasks are dropped, and
                                    // the first live one fails.
                                    while (loadTasks.size() > 0) {
                                        LoadTask task = loadTasks.removeFirst();
                                        if (task.isFinished()) continue;
                                        task.fail("Load failed.");
                                        break;
                                    }
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Takes from the first READY position in list order, so units with a higher sort value are
     * used first.
     */
    private ChannelAd takeAd() {
        int count = getPositionCount();
        for (int i = 0; i < count; i++) {
            AdPosition position = getPosition(i);
            if (position.getState() == AdPosition.State.READY) {
                return position.takeAd();
            }
        }
        return null;
    }

    /**
     * One waiting load request; the finished flag makes sure at most one of success, failure or
     * timeout reaches the callback.
     */
    static class LoadTask {
        private LoadCallback<ChannelAd> callback;
        private long timeout;
        private boolean finished;

        LoadTask(LoadCallback<ChannelAd> callback, long timeout) {
            this.callback = callback;
            this.timeout = timeout;
        }

        void start(AdEnv env) {
            if (finished) return;
            // A timeout of zero or less sets no timer, so the task waits only for group state
            // changes.
            if (timeout <= 0) return;
            Handler handler = env.getHandler();
            if (handler == null) return;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (finished) return;
                    fail("Load timeout");
                }
            }, timeout);
        }

        void fail(String msg) {
            if (finished) return;
            finished = true;
            // The task still becomes finished, so a canceled request is dropped from the queue
            // without a callback.
            if (callback.isCanceled()) {
                // 回调已被取消
                return;
            }
            // The failure code passed here is always null; only the message differs between
            // timeout and failed load.
            callback.onLoadFailed(null, msg);
        }

        void success(ChannelAd ad) {
            if (finished) return;
            finished = true;
            if (callback.isCanceled()) {
                // 回调已被取消
                return;
            }
            callback.onLoadSuccess(ad);
        }

        void cancel() {
            finished = true;
        }

        boolean isFinished() {
            // A canceled callback also counts as finished, which lets the queue loops skip it.
            return finished || callback.isCanceled();
        }
    }
}
