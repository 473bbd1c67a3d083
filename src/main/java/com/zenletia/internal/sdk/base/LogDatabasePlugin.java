/*
 * Stores SDK log records in one table of the log database and offers queries by level range, batch
 * delete by id and insert. A lazily created singleton registers as the "log" plugin at version 1;
 * the table is made when the database is created or upgraded from below version 1, and every query
 * or change runs as a task through the owning database's read or write methods.
 */
package com.zenletia.internal.sdk.base;

import android.database.sqlite.SQLiteDatabase;

import com.zenletia.sdk.base.bean.LogData;
import com.zenletia.sdk.base.database.BaseDatabase;
import com.zenletia.sdk.base.database.BasePlugin;
import com.zenletia.sdk.base.util.BeanTable;

import java.util.List;

public class LogDatabasePlugin extends BasePlugin {

    /**
     * Created on the first getInstance call and shared by all callers after that.
     */
    private static LogDatabasePlugin instance;
    private BeanTable<LogData> logDataTable;

    public static LogDatabasePlugin getInstance() {
        if (instance == null) {
            synchronized (LogDatabasePlugin.class) {
                if (instance == null) instance = new LogDatabasePlugin();
            }
        }
        return instance;
    }

    /**
     * A higher version needs its own branch in onUpgrade, as createTables_1 covers only version 1.
     */
    private static final int VERSION = 1;

    private LogDatabasePlugin() {
        super("log", VERSION);
        logDataTable = new BeanTable<>(LogData.class, null);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        super.onCreate(database);
        createTables_1(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        super.onUpgrade(database, oldVersion, newVersion);
        // Only a database older than version 1 gets the table here; a new one gets it in onCreate.
        if (oldVersion < 1) {
            createTables_1(database);
        }
    }

    private void createTables_1(SQLiteDatabase database) {
        getDatabase().write(database, new BaseDatabase.DBTask<Void>() {
            @Override
            public Void doTask(SQLiteDatabase database) {
                logDataTable.createTable(database, true);
                return null;
            }
        });
    }

    /**
     * Returns at most limit logs matching level >= 500 and level < 1000, lowest level first,
     * starting at offset 0.
     */
    public List<LogData> getErrorLogs(final int limit) {
        return getDatabase().read(new BaseDatabase.DBTask<List<LogData>>() {
            @Override
            public List<LogData> doTask(SQLiteDatabase database) {
                BeanTable.OrderBy orderBy = new BeanTable.OrderBy()
                        .columnIds(logDataTable.columnIds.level).asc();
                List<LogData> list = logDataTable.selectWhere(database, orderBy, limit, 0,
                        logDataTable.columnIds.level,
                        logDataTable.newCondition(">=", 500),
                        logDataTable.columnIds.level,
                        logDataTable.newCondition("<", 1000));
                return list;
            }
        });
    }

    /**
     * Same query with level >= 0 and level < 500, so no level is shared with getErrorLogs.
     */
    public List<LogData> getUrgentLogs(final int limit) {
        return getDatabase().read(new BaseDatabase.DBTask<List<LogData>>() {
            @Override
            public List<LogData> doTask(SQLiteDatabase database) {
                BeanTable.OrderBy orderBy = new BeanTable.OrderBy()
                        .columnIds(logDataTable.columnIds.level).asc();
                List<LogData> list = logDataTable.selectWhere(database, orderBy, limit, 0,
                        logDataTable.columnIds.level,
                        logDataTable.newCondition(">=", 0),
                        logDataTable.columnIds.level,
                        logDataTable.newCondition("<", 500));
                return list;
            }
        });
    }

    /**
     * Deletes every row whose id is in ids inside one write task that returns nothing.
     */
    public void deleteLogs(final long[] ids) {
        getDatabase().writeNoResult(new BaseDatabase.DBTask<Void>() {
            @Override
            public Void doTask(SQLiteDatabase database) {
                logDataTable.deleteWhere(database, logDataTable.columnIds.id, ids);
                return null;
            }
        });
    }

    /**
     * Runs the insert inside a write task and returns the id the table produces for the new row.
     */
    public long addLog(final LogData data) {
        Long id = getDatabase().write(new BaseDatabase.DBTask<Long>() {
            @Override
            public Long doTask(SQLiteDatabase database) {
                return logDataTable.insert(database, data);
            }
        });
        return id;
    }
}
