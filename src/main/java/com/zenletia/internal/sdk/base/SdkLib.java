/*
 * Describes one library by an abstract name, a version and the base libraries it declares through
 * dependsOn, plus two empty lifecycle hooks, onPreInit and onSdkInit, for subclasses to override.
 * Each declared dependency is given the library's own raw version string.
 */
package com.zenletia.internal.sdk.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽象库
 */
public abstract class SdkLib {

    private Version version;
    private List<BaseLib> baseLibs;

    public SdkLib(String version) {
        this.version = new Version(version);
    }

    /**
     * 返回库名字
     *
     * @return 库名
     */
    public abstract String getName();

    /**
     * 返回库版本
     *
     * @return 库版本号
     */
    public Version getVersion() {
        return version;
    }

    /**
     * 返回库所依赖的基础库数量
     *
     * @return 数量
     */
    public int getBaseLibCount() {
        // Zero when dependsOn was never called, since the list is created only on the first
        // declaration.
        return null == baseLibs ? 0 : baseLibs.size();
    }

    /**
     * 返回指定位置的所依赖的基础库
     *
     * @param index 索引
     * @return 基础库
     * @throws IndexOutOfBoundsException 当{@code index<0||index>=baseLib数量}时抛出
     */
    public BaseLib getBaseLib(int index) {
        // With no dependency declared the list is still null, so any index here throws
        // NullPointerException.
        return baseLibs.get(index);
    }

    /**
     * 声明依赖的基础库
     *
     * @param name 基础库名
     */
    protected void dependsOn(String name) {
        // The dependency is pinned to this library's own raw version, not to a version of its own.
        BaseLib baseLib = new BaseLib(name, version.getRaw());
        if (null == baseLibs) {
            baseLibs = new ArrayList<>(2);
        }
        baseLibs.add(baseLib);
    }

    public void onPreInit(Context context) {

    }

    public void onSdkInit(Context context) {

    }

    /**
     * 依赖的基础库信息
     */
    public static class BaseLib {
        public final String name;
        public final Version version;

        public BaseLib(String name, String version) {
            this.name = name;
            this.version = new Version(version);
        }
    }

}
