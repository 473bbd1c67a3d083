/*
 * Keeps converted HTTP response text in a database cache through BaseDatabasePlugin, seeding it
 * from a bundled asset file. get looks up the entry for a main key, an extension key and an asset
 * name; a missing entry is filled from the asset, and an entry whose version is below SdkData's
 * current version code is reloaded from the asset. update stores fresh response text under the
 * same keys with the current version code. HttpApi reads through get when it falls back to cached
 * data and writes through update after each successful request.
 */
package com.zenletia.sdk.base.http;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.zenletia.internal.sdk.base.BaseDatabasePlugin;
import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.sdk.base.bean.HttpApiCache;
import com.zenletia.sdk.base.util.IOUtils;

import java.io.InputStream;

@SuppressWarnings("unused")
public class CacheData {

    private AssetManager assetManager;

    public CacheData(Context context) {
        this.assetManager = context.getAssets();
    }

    /**
     * Returns null when nothing is stored and no asset name is given, or when the asset cannot be
     * loaded. Example: an entry saved at version code 3 and read after the SDK reports 4 is not
     * used; the asset is loaded and stored again instead.
     */
    public DataContent get(String mainKey, String extKey, String assetCacheName, DataStyle dataStyle) {
        BaseDatabasePlugin plugin = BaseDatabasePlugin.getInstance();
        HttpApiCache cache = plugin.getHttpApiCache(mainKey, extKey, assetCacheName);
        DataContent content;
        if (cache == null) {
            if (!TextUtils.isEmpty(assetCacheName)) {
                content = this.saveAssetDataToDB(assetCacheName, mainKey, extKey, dataStyle);
            } else {
                content = null;
            }
        } else {
            if (SdkData.getInstance().getVersionCode() > cache.version) {
                content = this.saveAssetDataToDB(assetCacheName, mainKey, extKey, dataStyle);
            } else {
                content = dataStyle.convertData(cache.data);
            }
        }
        return content;
    }

    /**
     * Inserts a new entry stamped with the current version code and time, or updates the existing
     * entry's version and data by its id; dataContent must be non-null.
     */
    public void update(String mainKey, String extKey, String assetCacheName, DataContent dataContent) {
        BaseDatabasePlugin plugin = BaseDatabasePlugin.getInstance();
        HttpApiCache cache = plugin.getHttpApiCache(mainKey, extKey, assetCacheName);
        if (cache == null) {
            cache = new HttpApiCache();
            cache.mainKey = mainKey;
            cache.extKey = extKey;
            cache.assetName = assetCacheName;
            cache.version = SdkData.getInstance().getVersionCode();
            cache.data = dataContent.raw;
            cache.creTime = cache.modTime = System.currentTimeMillis();
            plugin.addHttpApiCache(cache);
        } else {
            int version = SdkData.getInstance().getVersionCode();
            plugin.updateHttpApiCache(cache.id, version, dataContent.raw);
        }
    }

    /**
     * Returns null without touching the database when the asset cannot be read or converted;
     * otherwise inserts a new entry and returns the converted content.
     */
    private DataContent saveAssetDataToDB(String fileName, String mainKey, String extKey, DataStyle dataStyle) {
        DataContent content = this.loadAssetDataContent(fileName, dataStyle);
        if (content == null) return null;
        HttpApiCache cache = new HttpApiCache();
        cache.mainKey = mainKey;
        cache.extKey = extKey;
        cache.assetName = fileName;
        cache.version = SdkData.getInstance().getVersionCode();
        cache.data = content.raw;
        cache.creTime = cache.modTime = System.currentTimeMillis();
        BaseDatabasePlugin.getInstance().addHttpApiCache(cache);
        return content;
    }

    /**
     * Any failure to open, read or convert the asset is printed and yields null, and the stream is
     * closed in every case.
     */
    private DataContent loadAssetDataContent(String fileName, DataStyle dataStyle) {
        DataContent dataContent = null;
        InputStream in = null;
        try {
            try {
                in = assetManager.open(fileName);
                IOUtils reader = new IOUtils();
                String result = reader.readString(in);
                dataContent = dataStyle.convertData(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            IOUtils.close(in);
        }
        return dataContent;
    }

}
