/*
 * Generic read and write handle for one ad field, paired with the view that displays it.
 */
package com.zenletia.sdk.ads.nativead;

import android.view.View;

/**
 * 信息流广告属性（text、image、rating等）
 *
 * @param <T> 值类型
 */
public interface NativeAdAttr<T> {

    public T getAttrValue();

    public void setAttrValue(T value);

    public View getView();
}
