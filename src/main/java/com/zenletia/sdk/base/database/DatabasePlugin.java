/*
 * Callbacks that BaseDatabase.registerPlugin calls on a plugin: onInit, then at most one of
 * onCreate, onUpgrade or onDowngrade depending on the stored version, then onRegistered.
 */
package com.zenletia.sdk.base.database;

import android.database.sqlite.SQLiteDatabase;

public interface DatabasePlugin {
    void onInit(BaseDatabase database);

    void onCreate(SQLiteDatabase sqLiteDatabase);

    void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion);

    void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion);

    void onRegistered(BaseDatabase database);

    String getName();

    int getVersion();
}
