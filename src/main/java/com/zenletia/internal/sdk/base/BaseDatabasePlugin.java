/*
 * Registers the base schema with the main database and gives access to two tables: cached HTTP API
 * responses and log data. Schema version 1 creates both tables, either when the database is first
 * created or when it is upgraded from an older version. The cache methods look up a row by its
 * three keys, insert a new row, or overwrite the version and data of a row found by its database
 * ID.
 */
package com.zenletia.internal.sdk.base;

import android.database.sqlite.SQLiteDatabase;

import com.zenletia.sdk.base.bean.HttpApiCache;
import com.zenletia.sdk.base.bean.LogData;
import com.zenletia.sdk.base.database.BaseDatabase;
import com.zenletia.sdk.base.database.BasePlugin;
import com.zenletia.sdk.base.util.BeanTable;

import java.util.List;

public class BaseDatabasePlugin extends BasePlugin {

    private static final int VERSION = 1;
    private static BaseDatabasePlugin instance;

    public static BaseDatabasePlugin getInstance() {
        if (instance == null) {
            synchronized (BaseDatabasePlugin.class) {
                if (instance == null) {
                    instance = new BaseDatabasePlugin();
                }
            }
        }
        return instance;
    }

    /**
     * Bean tables that map the HttpApiCache and LogData classes to columns; both are built once in
     * the constructor and used by every query.
     */
    private BeanTable<HttpApiCache> httpApiCacheTable;
    private BeanTable<LogData> logDataTable;

    private BaseDatabasePlugin() {
        super("base", VERSION);
        httpApiCacheTable = new BeanTable<>(HttpApiCache.class, null);
        logDataTable = new BeanTable<>(LogData.class, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables_1(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only versions below 1 need the tables created; at version 1 or above they already exist.
        if (oldVersion < 1) {
            createTables_1(db);
        }
    }

    /**
     * Creates both tables inside getDatabase().write, using the database handed to onCreate or
     * onUpgrade.
     */
    private void createTables_1(SQLiteDatabase db) {
        getDatabase().write(db, new BaseDatabase.DBTask<Void>() {
            @Override
            public Void doTask(SQLiteDatabase db) {
                httpApiCacheTable.createTable(db, true);
                logDataTable.createTable(db,true);
                return null;
            }
        });
    }

    /**
     * All three keys must match; returns the first matching row, or null when no row matches.
     */
    public HttpApiCache getHttpApiCache(String mainKey, String extKey,String assetName) {
        SQLiteDatabase db = readableDatabase();
        List<HttpApiCache> allResult = httpApiCacheTable.selectWhere(db, 1, 0,
                httpApiCacheTable.columnIds.mainKey, mainKey,
                httpApiCacheTable.columnIds.extKey, extKey,
                httpApiCacheTable.columnIds.assetName, assetName);
        if (allResult != null && allResult.size() > 0) {
            return allResult.get(0);
        }
        return null;
    }

    public void addHttpApiCache(final HttpApiCache httpApiCache) {
        getDatabase().writeNoResult(new BaseDatabase.DBTask<Void>() {
            @Override
            public Void doTask(SQLiteDatabase db) {
                httpApiCacheTable.insert(db, httpApiCache);
                return null;
            }
        });
    }

    /**
     * Changes only the version and data columns of the row with this ID; its keys stay as they
     * were inserted.
     */
    public void updateHttpApiCache(final long dbId, final int version, final String data) {
        getDatabase().writeNoResult(new BaseDatabase.DBTask<Void>() {
            @Override
            public Void doTask(SQLiteDatabase db) {
                httpApiCacheTable.update(db, dbId,
                        httpApiCacheTable.columnIds.version, version,
                        httpApiCacheTable.columnIds.data, data);
                return null;
            }
        });
    }

}
