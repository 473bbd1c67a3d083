/*
 * Stores launch records, keyed by id, in a plugin database named "wel" at schema version 1. A
 * lazily created singleton owns one BeanTable that maps LaunchRecord rows. The table is created on
 * a fresh database or on an upgrade from below version 1. Reads query the readable database
 * directly. Inserts and count updates are wrapped as tasks and handed to the shared database's
 * writeNoResult.
 */
package com.zenletia.internal.sdk.wel;

import android.database.sqlite.SQLiteDatabase;

import com.zenletia.internal.sdk.wel.bean.LaunchRecord;
import com.zenletia.sdk.base.database.BaseDatabase;
import com.zenletia.sdk.base.database.BasePlugin;
import com.zenletia.sdk.base.util.BeanTable;

import java.util.List;

public class WelDatabasePlugin extends BasePlugin{
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile WelDatabasePlugin instance;
	public static WelDatabasePlugin getInstance(){
		if(instance == null){
			synchronized (WelDatabasePlugin.class) {
				if(instance == null) instance = new WelDatabasePlugin();
			}
		}
		return instance;
	}
	private BeanTable<LaunchRecord> launchRecordTable = new BeanTable<LaunchRecord>(LaunchRecord.class, null);
	
	private WelDatabasePlugin() {
		super("wel", 1);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
		createLaunchRecordTable(db);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
		// A fresh install goes through onCreate, so this branch only covers databases at a version
		// below 1.
		if(oldVersion < 1){
			createLaunchRecordTable(db);
		}
	}
	//+++++++++++++++++++++++++++++++++++表相关方法+++++++++++++++++++++++++++++++++++
	public LaunchRecord getLaunchRecord(String id){
		// Matches rows on the id column. A null or empty result becomes null below, and a result
		// with several rows yields only the first.
		List<LaunchRecord> result = launchRecordTable.selectWhere(readableDatabase(), 1, 0, 
				new Object[]{launchRecordTable.columnIds.id, id});
		return (result != null && result.size() > 0) ? result.get(0) : null;
	}
	public void addLaunchRecord(final LaunchRecord record){
		getDatabase().writeNoResult(new BaseDatabase.DBTask<Void>() {
			@Override
			public Void doTask(SQLiteDatabase db) {
				// Creation and modification times share one timestamp, taken when the task runs
				// rather than when the caller queued it.
				record.creTime = record.modTime = System.currentTimeMillis();
				// The page id is the key, so it is written too.
				launchRecordTable.insert(db, record, false);
				return null;
			}
		});
	}
	public void updateLaunchRecordMaxShowCount(final String id, final int maxShowCount){
		getDatabase().writeNoResult(new BaseDatabase.DBTask<Void>() {
			@Override
			public Void doTask(SQLiteDatabase db) {
				// Writes only the maxShowCount column of the row whose id matches.
				launchRecordTable.update(db, id, launchRecordTable.columnIds.maxShowCount, maxShowCount);
				return null;
			}
		});
	}
	public void updateLaunchRecordShowCount(final String id, final int showCount){
		getDatabase().writeNoResult(new BaseDatabase.DBTask<Void>() {
			@Override
			public Void doTask(SQLiteDatabase db) {
				launchRecordTable.update(db, id, launchRecordTable.columnIds.showCount, showCount);
				return null;
			}
		});
	}
	//+++++++++++++++++++++++++++++++++++内部方法+++++++++++++++++++++++++++++++++++
	private void createLaunchRecordTable(SQLiteDatabase db){
		getDatabase().writeNoResult(new BaseDatabase.DBTask<Void>() {
			@Override
			public Void doTask(SQLiteDatabase db) {
				launchRecordTable.createTable(db, false);
				return null;
			}
		});
	}
}
