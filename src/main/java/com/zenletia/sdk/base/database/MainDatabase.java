/*
 * The same lazily built singleton as the log database, here for the main database file at version
 * 1; callers must still call init with a Context before use.
 */
package com.zenletia.sdk.base.database;

public class MainDatabase extends BaseDatabase {
    private static volatile MainDatabase instance;

    public static MainDatabase getInstance(){
        if (instance == null)
            synchronized (MainDatabase.class) {
                if (instance == null)
                    instance = new MainDatabase(DB_NAME, 1);
            }
        return instance;
    }

    private static final String DB_NAME = "com_zenletia_main.db";

    private MainDatabase(String name, int version) {
        super(name, version);
    }
}
