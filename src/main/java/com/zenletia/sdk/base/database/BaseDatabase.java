/*
 * Wraps one SQLite file behind an SQLiteOpenHelper and a single ReentrantLock, and lets named
 * plugins keep their own schema versions in a PluginInfo table. Callers construct it, call init
 * with a Context, then call registerPlugin for each plugin, which runs that plugin's create,
 * upgrade or downgrade callback inside a transaction and records the new version. After that, read
 * and write run DBTask callbacks one at a time under the lock. write wraps each task in a
 * transaction that is committed only if the task returns without throwing. Failures inside read
 * and write are logged and turned into a null result instead of being rethrown.
 */
package com.zenletia.sdk.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenletia.sdk.base.bean.PluginInfo;
import com.zenletia.sdk.base.util.BeanTable;
import com.zenletia.sdk.base.util.LogManager;
import com.zenletia.sdk.base.util.Logger;

import java.io.Closeable;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class BaseDatabase implements Closeable {
    private SQLiteOpenHelper sqLiteOpenHelper;
    private String name;
    private int version;
    /**
     * Rows of plugin name, version and times; the table is created when the database file is first
     * created and is consulted by registerPlugin.
     */
    private BeanTable<PluginInfo> pluginInfoTable;
    /**
     * Serialises every read and write call on this instance, including ones that pass in their own
     * SQLiteDatabase.
     */
    private ReentrantLock dbLock;
    private Logger logger;

    public BaseDatabase(String name, int version) {
        this.name = name;
        this.version = version;
        this.pluginInfoTable = new BeanTable<>(PluginInfo.class, null);
        this.dbLock = new ReentrantLock();
        this.logger = new Logger("DB|" + name);
    }

    /**
     * Must run before registerPlugin, read or write, which all dereference the helper; repeat
     * calls keep the first helper, and a call after close builds a new one.
     */
    public void init(Context context) {
        if (this.sqLiteOpenHelper == null)
            this.sqLiteOpenHelper = new SQLiteOpenHelper(context, name, null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    BaseDatabase.this.pluginInfoTable.createTable(db, true);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

                }
            };
    }

    /**
     * Example: the stored row says version 2 and the plugin reports 3, so onUpgrade(db, 2, 3) runs
     * and the row's version becomes 3 with a fresh modTime; equal versions run no schema callback.
     * A callback that throws leaves its transaction unmarked, so its changes and the row update
     * roll back and the exception reaches the caller, skipping onRegistered.
     */
    public void registerPlugin(DatabasePlugin plugin) {
        // onInit comes first so a plugin can hold this database before any of its schema callbacks
        // run.
        plugin.onInit(this);
        SQLiteDatabase db = this.sqLiteOpenHelper.getWritableDatabase();
        List<PluginInfo> pluginInfos = this.pluginInfoTable.selectWhere(db, 1, 0,
                new Object[]{this.pluginInfoTable.columnIds.name, plugin.getName()});
        if (pluginInfos != null && pluginInfos.size() > 0) {
            PluginInfo pluginInfo = pluginInfos.get(0);
            if (plugin.getVersion() > pluginInfo.version) {
                db.beginTransaction();
                try {
                    plugin.onUpgrade(db, pluginInfo.version, plugin.getVersion());
                    pluginInfoTable.update(db, pluginInfo.id,
                            pluginInfoTable.columnIds.version, plugin.getVersion(),
                            pluginInfoTable.columnIds.modTime, System.currentTimeMillis());
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } else if (plugin.getVersion() < pluginInfo.version) {
                db.beginTransaction();
                try {
                    plugin.onDowngrade(db, pluginInfo.version, plugin.getVersion());
                    pluginInfoTable.update(db, pluginInfo.id,
                            pluginInfoTable.columnIds.version, plugin.getVersion(),
                            pluginInfoTable.columnIds.modTime, System.currentTimeMillis());
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        } else {
            db.beginTransaction();
            try {
                plugin.onCreate(db);
                PluginInfo pluginInfo = new PluginInfo();
                pluginInfo.version = plugin.getVersion();
                pluginInfo.name = plugin.getName();
                pluginInfo.modTime = pluginInfo.creTime = System.currentTimeMillis();
                pluginInfoTable.insert(db, pluginInfo);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        plugin.onRegistered(this);
    }

    public SQLiteOpenHelper getSqLiteOpenHelper() {
        return sqLiteOpenHelper;
    }

    public void writeNoResult(DBTask<Void> task) {
        write(task);
    }

    public <T> T write(DBTask<T> task) {
        // Opened before the lock is taken, so a failure to open leaves the lock free.
        SQLiteDatabase db = this.sqLiteOpenHelper.getWritableDatabase();
        dbLock.lock();
        db.beginTransaction();
        T result = null;
        try {
            // If the task throws, setTransactionSuccessful is skipped, so endTransaction rolls
            // back everything the task wrote and null is returned.
            result = task.doTask(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            logger.e("write failed", e);
            LogManager.getInstance().logAsync(550, LogManager.CODE_500, LogManager.TYPE_SDK,
                    String.format("%s: write failed", logger.getTag()), e);
        } finally {
            db.endTransaction();
            dbLock.unlock();
        }
        return result;
    }

    /**
     * Same transaction and lock handling as write(DBTask), but on a database the caller has
     * already opened.
     */
    public <T> T write(SQLiteDatabase db, DBTask<T> task){
        dbLock.lock();
        db.beginTransaction();
        T result = null;
        try {
            result = task.doTask(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            logger.e("write failed", e);
            LogManager.getInstance().logAsync(550, LogManager.CODE_500, LogManager.TYPE_SDK,
                    String.format("%s: write failed", logger.getTag()), e);
        } finally {
            db.endTransaction();
            dbLock.unlock();
        }
        return result;
    }

    /**
     * Holds the lock only while the task runs; a task that throws yields null, which callers
     * cannot tell apart from a task that returned null.
     */
    public <T> T read(SQLiteDatabase db, DBTask<T> task) {
        dbLock.lock();
        try {
            return task.doTask(db);
        } catch (Exception e) {
            logger.e("read failed", e);
            LogManager.getInstance().logAsync(550, LogManager.CODE_500, LogManager.TYPE_SDK,
                    String.format("%s: read failed", logger.getTag()), e);
        } finally {
            dbLock.unlock();
        }
        return null;
    }

    public <T> T read(DBTask<T> task) {
        dbLock.lock();
        try {
            return task.doTask(this.sqLiteOpenHelper.getReadableDatabase());
        } catch (Exception e) {
            logger.e("read failed", e);
            LogManager.getInstance().logAsync(550, LogManager.CODE_500, LogManager.TYPE_SDK,
                    String.format("%s: read failed", logger.getTag()), e);
        } finally {
            dbLock.unlock();
        }
        return null;
    }

    @Override
    public void close() {
        // Dropping the helper makes a later init open the file again.
        if (sqLiteOpenHelper != null) {
            sqLiteOpenHelper.close();
            sqLiteOpenHelper = null;
        }
    }

    public interface DBTask<T> {
        T doTask(SQLiteDatabase database);
    }
}
