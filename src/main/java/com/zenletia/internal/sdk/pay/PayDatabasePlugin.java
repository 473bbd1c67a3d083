/*
 * Stores pay orders in one SQLite table, kept as the "pay" plugin of the SDK's base database, and
 * offers the reads and single-field updates that the pay code needs. One lazily created instance
 * serves all callers. Every read and write goes through the base database's read, write and
 * writeNoResult task wrappers. When the table has just been created, transferOldSdkData can move
 * rows from an older standalone database file into it in batches of 50, deleting each batch from
 * the old file after it is written.
 */
package com.zenletia.internal.sdk.pay;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenletia.internal.sdk.pay.bean.PayOrder;
import com.zenletia.sdk.base.database.BaseDatabase;
import com.zenletia.sdk.base.database.BasePlugin;
import com.zenletia.sdk.base.util.BeanTable;

import java.io.File;
import java.util.List;

class PayDatabasePlugin extends BasePlugin {
    /**
     * Schema version of this plugin; createTable_1 builds version 1.
     */
    private static final int VERSION = 1;

    /**
     * Version the old file is opened with. It decides whether OldDBHelper sees onCreate, onUpgrade
     * or neither.
     */
    private static final int OLD_DB_VERSION = 4;

    private static final String OLD_DB = "__com_zenletia_sdk_cache__.db";

    private static final int TRANSFER_COUNT = 50;

    private BeanTable<PayOrder> payOrderTable = new BeanTable<>(PayOrder.class, null);
    /**
     * True only if onCreate ran in this process, which means the pay table was just created.
     * Otherwise the transfer is skipped.
     */
    private boolean created;

    private static PayDatabasePlugin instance;

    /**
     * Double-checked creation under the class lock, so concurrent first calls build one instance.
     */
    static PayDatabasePlugin getInstance() {
        if (instance == null) {
            synchronized (PayDatabasePlugin.class) {
                if (instance == null) {
                    instance = new PayDatabasePlugin();
                }
            }
        }
        return instance;
    }

    private PayDatabasePlugin() {
        super("pay", VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);

        created = true;

        createTable_1(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);

        // Builds the table for a database older than version 1, the same table onCreate makes.
        if (oldVersion < 1) {
            createTable_1(db);
        }
    }

    /**
     * Moves old orders only right after this table was created, and only if the old file exists
     * and reports a pay order table. Each pass reads up to 50 rows at offset 0, inserts them here,
     * then deletes those ids from the old table. Because the deleted rows are gone, offset 0
     * always gives the next batch, and an empty read ends the loop. An exception stops the
     * transfer, and rows not yet deleted stay in the old file.
     */
    void transferOldSdkData(Context context) {
        if (!created) {
            return;
        }
        File dbFile = context.getDatabasePath(OLD_DB);
        if (!dbFile.exists() || !dbFile.isFile()) {
            return;
        }
        try {
            OldDBHelper dbHelper = new OldDBHelper(context);
            try {
                // Opening the file writable runs the helper's onCreate or onUpgrade, which set
                // havePayOrderTable before it is checked below.
                dbHelper.init();
                if (!dbHelper.havePayOrderTable) {
                    return;
                }
                BeanTable<PayOrder> oldTable = new BeanTable<>(PayOrder.class, null);
                SQLiteDatabase oldDb = dbHelper.getWritableDatabase();

                while (true) {
                    final List<PayOrder> list = oldTable.selectWhere(oldDb,
                            TRANSFER_COUNT, 0, new Object[]{});
                    if (list == null || list.isEmpty()) {
                        break;
                    }

                    this.getDatabase().writeNoResult(new BaseDatabase.DBTask<Void>() {
                        @Override
                        public Void doTask(SQLiteDatabase sqLiteDatabase) {
                            putPayOrders(list);
                            return null;
                        }
                    });

                    long[] ids = new long[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        ids[i] = list.get(i).id;
                    }
                    oldTable.deleteWhere(oldDb, oldTable.columnIds.id, ids);
                }
            } finally {
                // Closed in finally, so the old file is released on the early return and on
                // exceptions as well.
                dbHelper.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createTable_1(SQLiteDatabase db) {
        this.getDatabase().write(db, new BaseDatabase.DBTask<Void>() {
            @Override
            public Void doTask(SQLiteDatabase db) {
                payOrderTable.createTable(db, true);
                return null;
            }
        });
    }

    /**
     * Stamps creTime and modTime on the passed object with the same current time, then returns the
     * insert result.
     */
    long insertPayOrder(final PayOrder payOrder) {
        return this.getDatabase().write(new BaseDatabase.DBTask<Long>() {
            @Override
            public Long doTask(SQLiteDatabase db) {
                long time = System.currentTimeMillis();
                payOrder.modTime = payOrder.creTime = time;
                return payOrderTable.insert(db, payOrder);
            }
        });
    }

    /**
     * Finds the first order matching all four values and returns its id and productId, in that
     * order, or null when none match.
     */
    Object[] getPayOrder(final String pid, final int pidType, final String payToken, final String payOrderId) {
        return this.getDatabase().read(new BaseDatabase.DBTask<Object[]>() {
            @Override
            public Object[] doTask(SQLiteDatabase db) {
                List<Object[]> list = payOrderTable.selectWhere(
                        db, new Object[]{payOrderTable.columnIds.id,
                                payOrderTable.columnIds.productId},
                        new Object[]{payOrderTable.columnIds.pid, pid,
                                payOrderTable.columnIds.pidType, pidType,
                                payOrderTable.columnIds.payToken, payToken,
                                payOrderTable.columnIds.payOrderId, payOrderId});
                if (list != null && list.size() > 0) {
                    return list.get(0);
                }
                return null;
            }
        });
    }

    /**
     * Returns the ids whose pay and delivery states match the given value arrays. A null pid drops
     * the pid and pidType filters, so orders of every pid match.
     */
    long[] getPayOrderIds(final String pid, final int pidType, final Object[] payStates, final Object[] deliveryStates) {
        return this.getDatabase().read(new BaseDatabase.DBTask<long[]>() {
            @Override
            public long[] doTask(SQLiteDatabase db) {
                if (pid == null) {
                    return payOrderTable.selectIdWhere(db,
                            payOrderTable.columnIds.payState, payStates,
                            payOrderTable.columnIds.deliveryState, deliveryStates);
                } else {
                    return payOrderTable.selectIdWhere(db,
                            payOrderTable.columnIds.pid, pid,
                            payOrderTable.columnIds.pidType, pidType,
                            payOrderTable.columnIds.payState, payStates,
                            payOrderTable.columnIds.deliveryState, deliveryStates);
                }
            }
        });
    }

    void updatePayOrderPayState(final long id, final int payState) {
        this.getDatabase().writeNoResult(new BaseDatabase.DBTask<Void>() {
            @Override
            public Void doTask(SQLiteDatabase db) {
                payOrderTable.update(db, id,
                        payOrderTable.columnIds.payState, payState);
                return null;
            }
        });
    }

    void updatePayOrderApiRequestCount(final long id, final int count) {
        this.getDatabase().writeNoResult(new BaseDatabase.DBTask<Void>() {
            @Override
            public Void doTask(SQLiteDatabase db) {
                payOrderTable.update(db, id,
                        payOrderTable.columnIds.apiRequestCount, count);
                return null;
            }
        });
    }

    /**
     * Matches by payToken and payOrderId instead of local id, so every row sharing that pair is
     * updated.
     */
    void updatePayOrderPayState(final String payToken, final String payOrderId, final int payState) {
        this.getDatabase().writeNoResult(new BaseDatabase.DBTask<Void>() {
            @Override
            public Void doTask(SQLiteDatabase db) {
                payOrderTable.updateWhere(db,
                        new Object[]{
                                payOrderTable.columnIds.payState, payState},
                        new Object[]{
                                payOrderTable.columnIds.payToken, payToken,
                                payOrderTable.columnIds.payOrderId, payOrderId});
                return null;
            }
        });
    }

    void updatePayOrderServicePayState(final long id, final int servicePayState) {
        this.getDatabase().writeNoResult(new BaseDatabase.DBTask<Void>() {
            @Override
            public Void doTask(SQLiteDatabase db) {
                payOrderTable.update(db, id,
                        payOrderTable.columnIds.servicePayState, servicePayState);
                return null;
            }
        });
    }

    void updatePayOrderDeliveryState(final long id, final int deliveryState) {
        this.getDatabase().writeNoResult(new BaseDatabase.DBTask<Void>() {
            @Override
            public Void doTask(SQLiteDatabase db) {
                payOrderTable.update(db, id,
                        payOrderTable.columnIds.deliveryState, deliveryState);
                return null;
            }
        });
    }

    void updatePayOrderServiceOrderId(final long id, final String serviceOrderId) {
        this.getDatabase().writeNoResult(new BaseDatabase.DBTask<Void>() {
            @Override
            public Void doTask(SQLiteDatabase db) {
                payOrderTable.update(db, id,
                        payOrderTable.columnIds.serviceOrderId, serviceOrderId);
                return null;
            }
        });
    }

    /**
     * Reads at most one row with this local id and returns null if there is none.
     */
    PayOrder getPayOrder(final long payOrderId) {
        return this.getDatabase().read(new BaseDatabase.DBTask<PayOrder>() {
            @Override
            public PayOrder doTask(SQLiteDatabase db) {
                List<PayOrder> list = payOrderTable.selectWhere(db, 1, 0,
                        new Object[]{payOrderTable.columnIds.id, payOrderId});
                if (list != null && list.size() > 0) {
                    return list.get(0);
                }
                return null;
            }
        });
    }

    /**
     * Copies the id, order id, state code and token from the PayInfo onto the row with this local
     * id.
     */
    void updatePayOrderPayInfo(final long payOrderId, final PayInfo payInfo) {
        this.getDatabase().writeNoResult(new BaseDatabase.DBTask<Void>() {
            @Override
            public Void doTask(SQLiteDatabase db) {
                payOrderTable.updateWhere(
                        db, new Object[]{
                                payOrderTable.columnIds.payId, payInfo.getId(),
                                payOrderTable.columnIds.payOrderId, payInfo.getOrderId(),
                                payOrderTable.columnIds.payState, payInfo.getState().getCode(),
                                payOrderTable.columnIds.payToken, payInfo.getToken()
                        }, new Object[]{
                                payOrderTable.columnIds.id, payOrderId
                        });
                return null;
            }
        });
    }

    /**
     * Used by the transfer to insert the rows one by one inside a single write task.
     */
    private void putPayOrders(final List<PayOrder> list) {
        this.getDatabase().writeNoResult(new BaseDatabase.DBTask<Void>() {
            @Override
            public Void doTask(SQLiteDatabase db) {
                for (PayOrder bean : list) {
                    payOrderTable.insert(db, bean, false);
                }
                return null;
            }
        });
    }

    /**
     * Opens the old file only to learn whether it holds a pay order table. The flag stays true
     * when the file is already at version 4. onCreate means a file with no schema, and onUpgrade
     * keeps the flag true only from version 3 up.
     */
    private static class OldDBHelper extends SQLiteOpenHelper {

        boolean havePayOrderTable = true;

        OldDBHelper(Context context) {
            super(context, OLD_DB, null, OLD_DB_VERSION);
        }

        void init() {
            getWritableDatabase();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            havePayOrderTable = false;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            havePayOrderTable = oldVersion >= 3;
        }
    }
}
