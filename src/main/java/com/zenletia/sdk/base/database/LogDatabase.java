/*
 * Lazily creates a single process-wide BaseDatabase for the log file at version 1, using
 * double-checked locking on a volatile field so concurrent first calls build only one instance.
 */
package com.zenletia.sdk.base.database;

public class LogDatabase extends BaseDatabase {
    private static volatile LogDatabase instance;

    public static LogDatabase getInstance(){
        if (instance == null)
            synchronized (LogDatabase.class) {
                if (instance == null)
                    instance = new LogDatabase(DB_NAME, 1);
            }
        return instance;
    }

    private static final String DB_NAME = "com_zenletia_log.db";

    private LogDatabase(String name, int version) {
        super(name, version);
    }
}
