/*
 * Default DatabasePlugin that stores a name and version, remembers the BaseDatabase handed to
 * onInit, and leaves every schema callback empty so subclasses override only what they need.
 */
package com.zenletia.sdk.base.database;

import android.database.sqlite.SQLiteDatabase;

public abstract class BasePlugin implements DatabasePlugin {
    private String name;
    private int version;
    private BaseDatabase database;

    public BasePlugin(String name, int version) {
        this.name = name;
        this.version = version;
    }

    public BasePlugin() {

    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public void onInit(BaseDatabase database) {
        this.database = database;
    }

    public BaseDatabase getDatabase() {
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    @Override
    public void onRegistered(BaseDatabase database) {

    }

    /**
     * Usable only after onInit and BaseDatabase.init, since both the database and its helper are
     * dereferenced here.
     */
    public SQLiteDatabase readableDatabase() {
        return database.getSqLiteOpenHelper().getReadableDatabase();
    }

    public SQLiteDatabase writableDatabase() {
        return database.getSqLiteOpenHelper().getWritableDatabase();
    }
}
