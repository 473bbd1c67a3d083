/*
 * Covers two database helpers without the backend. The first test makes a plugin's onCreate throw
 * during registration and checks that no transaction is left open. It then checks that write fails
 * after close, and that a write from another thread finishes after a new init. The second test
 * inserts one PluginInfo three times through a BeanTable on an in-memory database and checks the
 * returned values.
 */
package com.zenletia.sdk.base.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteDatabase;

import com.zenletia.sdk.base.bean.PluginInfo;
import com.zenletia.sdk.base.util.BeanTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BaseDatabaseTest {

    @Test
    public void aFailedHookOrOpenLeavesNoTransactionNorLockBehind() throws Exception {
        BaseDatabase database = new BaseDatabase("test.db", 1);
        database.init(RuntimeEnvironment.getApplication());
        try {
            database.registerPlugin(new BasePlugin("broken", 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    throw new IllegalStateException("create failed");
                }
            });
            fail();
        } catch (IllegalStateException expected) {
        }
        // If the failed hook had left a transaction open, this check on the same helper would see
        // it.
        assertFalse(database.getSqLiteOpenHelper().getWritableDatabase().inTransaction());

        // A write with no database to open fails, and a write from another thread still runs.
        database.close();
        try {
            database.write(db -> null);
            fail();
        } catch (NullPointerException expected) {
        }
        database.init(RuntimeEnvironment.getApplication());
        // Run on another thread with a ten-second limit, so a lock still held by the test thread
        // shows up as a timeout instead of a hang.
        assertEquals("written", CompletableFuture.supplyAsync(() -> database.write(db -> "written"))
                .get(10, TimeUnit.SECONDS));
    }

    @Test
    public void anInsertIgnoringThePrimaryKeyLetsTheDatabaseAssignIt() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        BeanTable<PluginInfo> table = new BeanTable<>(PluginInfo.class, null);
        table.createTable(db, true);
        PluginInfo info = new PluginInfo();
        info.id = 7;
        // With false the 7 set on info is kept, so 7 comes back; with true it is ignored and the
        // database gives the next value, 8; the two-argument overload then gives 9, acting as
        // true.
        assertEquals(7, table.insert(db, info, false));
        assertEquals(8, table.insert(db, info, true));
        assertEquals(9, table.insert(db, info));
    }
}
