/*
 * Maps a plain Java class to one SQLite table by reflection and builds SQL text for creating the
 * table and for inserting, selecting, updating and deleting rows. The constructor turns each
 * non-static int, long or String field into a Column, puts the primary-key column first, and
 * writes each column's position into the matching field of the columnIds instance, so callers name
 * a column by passing that field's value. Queries take conditions as a flat array of alternating
 * column id and value joined with AND. Rows are read back by column name from the Cursor into new
 * bean instances.
 */
package com.zenletia.sdk.base.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class BeanTable<T> {
    private Class<T> beanClass;
    /**
     * The primary-key column is always at index 0, followed by the other non-static fields in the
     * order getDeclaredFields returned them.
     */
    private Column[] columns;
    private String tableName;
    /**
     * Instance whose fields hold column positions instead of data: the key field holds 0 and the
     * others 1, 2 and so on, stored as int, long or decimal String depending on the field type.
     */
    public T columnIds;
    private Logger logger;

    /**
     * Accepts the three forms setIndex writes: Integer, Long (cast to int) or a decimal String
     * such as "2"; a non-numeric String throws NumberFormatException and any other type throws
     * IllegalArgumentException.
     */
    private static int getColumnIndex(Object columnId) {
        int index;
        if (columnId instanceof Integer) {
            index = (Integer) columnId;
        } else if (columnId instanceof Long) {
            index = (int) ((Long) columnId).longValue();
        } else if (columnId instanceof String) {
            index = Integer.parseInt((String) columnId);
        } else {
            throw new IllegalArgumentException("Unsupported columnId:" + columnId);
        }
        return index;
    }

    /**
     * Integer.TYPE and Long.TYPE are the primitive types, so a boxed Integer or Long field is
     * rejected with IllegalArgumentException.
     */
    private static Column newColumn(Field field, boolean primaryKey) {
        Class<?> type = field.getType();
        if (type == Integer.TYPE) {
            return new IntColumn(field, primaryKey);
        }
        if (type == Long.TYPE) {
            return new LongColumn(field, primaryKey);
        }
        if (type == String.class) {
            return new StringColumn(field, primaryKey);
        }
        throw new IllegalArgumentException("Unsupported field type:" + type);
    }

    /**
     * Renders a SQL string literal: null becomes the unquoted keyword NULL, and otherwise each
     * single quote is doubled and the text is wrapped, so it's becomes 'it''s'.
     */
    private static String dbStyleString(String text) {
        if (text == null) {
            return "NULL";
        }
        if (text.length() == 0) {
            return "''";
        }
        StringBuilder sb = new StringBuilder(text.replace("'", "''"));
        sb.insert(0, '\'');
        sb.append('\'');
        return sb.toString();
    }

    /**
     * Converts camel case to upper snake case, splitting only where an uppercase letter follows a
     * non-uppercase one, so a run of capitals stays one word. For "InstallInfo" the split points
     * are 0 and 7, giving "INSTALL_INFO"; "HTTPRequest" has only the split point 0 and becomes
     * "HTTPREQUEST".
     */
    private static String dbStyleName(String fieldName) {
        List<Integer> itemIndices = new ArrayList<>(3);
        boolean lastCaseUpper = false;
        for (int i = 0; i < fieldName.length(); i++) {
            char c = fieldName.charAt(i);
            boolean upper = Character.isUpperCase(c);
            if (lastCaseUpper) {
                lastCaseUpper = upper;
            } else if (upper) {
                lastCaseUpper = true;
                itemIndices.add(i);
            }
        }
        StringBuilder sb = new StringBuilder();
        int start = 0;
        for (int end : itemIndices) {
            // A capital at position 0 yields an empty first piece, which this check skips so the
            // name never starts with an underscore.
            if (end - start > 0) {
                sb.append(fieldName.substring(start, end).toUpperCase());
                sb.append("_");
            }
            start = end;
        }
        sb.append(fieldName.substring(start).toUpperCase());
        return sb.toString();
    }

    /**
     * Custom WHERE fragment; it receives the Column already resolved from the column id that
     * precedes it in the conditions array.
     */
    public interface Condition {
        void appendSql(StringBuilder sb, Column column);
    }

    /**
     * Builds an ORDER BY clause; the direction from asc() or desc() is written once after the last
     * column, so in SQL it applies to that last column only, and if neither method is called no
     * direction is written.
     */
    public static class OrderBy {
        private Object[] columnIds;
        private String end;

        public OrderBy asc() {
            this.end = "ASC";
            return this;
        }

        public OrderBy desc() {
            this.end = "DESC";
            return this;
        }

        public OrderBy columnIds(Object... columnIds) {
            this.columnIds = columnIds;
            return this;
        }

        /**
         * Writes nothing when no column ids were set, leaving the query unchanged.
         */
        void appendSql(BeanTable<?> beanTable, StringBuilder sb) {
            if (this.columnIds != null && this.columnIds.length != 0) {
                sb.append(" ORDER BY ");
                beanTable.getColumn(this.columnIds[0]).appendColumnName(sb);
                for (int i = 1; i < this.columnIds.length; i++) {
                    sb.append(',');
                    beanTable.getColumn(this.columnIds[i]).appendColumnName(sb);
                }
                if (this.end != null) {
                    sb.append(' ');
                    sb.append(this.end);
                }
            }
        }
    }

    /**
     * Needs a no-argument constructor for newInstance. The key is the non-static field named
     * primaryName (default "id"). Construction throws if no such field exists or if any non-static
     * field has an unsupported type.
     */
    public BeanTable(Class<T> cls, String primaryName) {
        this.beanClass = cls;
        if (TextUtils.isEmpty(primaryName)) {
            primaryName = "id";
        }
        Field[] fields = cls.getDeclaredFields();
        // This count includes static fields, because it runs before they are filtered out.
        if (fields.length < 2) {
            throw new IllegalArgumentException("No enough field:" + cls);
        }
        try {
            // The columnIds instance must exist before the columns are built so that setIndex can
            // write each position into it.
            this.columnIds = cls.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        List<Column> otherColumns = new ArrayList<>(fields.length);
        Column primaryColumn = null;
        for (Field field : fields) {
            if (!Modifier.isStatic(field.getModifiers())) {
                if (primaryColumn != null || !TextUtils.equals(primaryName, field.getName())) {
                    otherColumns.add(newColumn(field, false));
                } else {
                    primaryColumn = newColumn(field, true);
                }
            }
        }
        // For fields id, name and time, id gets position 0 and name and time get 1 and 2, keeping
        // the declared order after the key.
        if (primaryColumn != null) {
            this.columns = new Column[otherColumns.size() + 1];
            this.columns[0] = primaryColumn;
            primaryColumn.setIndex(this.columnIds, 0);
            for (int i = 0; i < otherColumns.size(); i++) {
                Column column = otherColumns.get(i);
                this.columns[i + 1] = column;
                column.setIndex(this.columnIds, i + 1);
            }
            this.tableName = dbStyleName(cls.getSimpleName());
            this.logger = new Logger("BeanTable|" + cls.getSimpleName());
            return;
        }
        throw new IllegalArgumentException("Not primary field.");
    }

    /**
     * The AUTOINCREMENT keyword lands right after the key column's PRIMARY KEY, which SQLite
     * accepts only for an INTEGER key; long keys are declared INTEGER by LongColumn for this
     * reason. The statement has no IF NOT EXISTS, so execSQL throws if the table already exists.
     */
    public void createTable(SQLiteDatabase database, boolean autoIncrement) {
        StringBuilder sb = new StringBuilder("CREATE TABLE '");
        sb.append(this.tableName);
        sb.append("'(");
        this.columns[0].appendCreateTableSql(sb);
        if (autoIncrement) {
            sb.append(" AUTOINCREMENT");
        }
        for (int i = 1; i < this.columns.length; i++) {
            sb.append(',');
            this.columns[i].appendCreateTableSql(sb);
        }
        sb.append(")");
        String sql = sb.toString();
        database.execSQL(sql);
        this.logger.d("execSql: " + sql);
    }

    /**
     * Values are written into the SQL as literals built by each column's getValue(bean). With
     * ignorePrimary the key column is left out of both lists so SQLite assigns it, and this reads
     * columns[1], so the class then needs at least one non-key column.
     */
    public long insert(SQLiteDatabase database, T bean, boolean ignorePrimary) {
        StringBuilder sb = new StringBuilder("INSERT INTO `");
        sb.append(this.tableName);
        sb.append("`(");
        if (!ignorePrimary) {
            this.columns[0].appendColumnName(sb);
        } else {
            this.columns[1].appendColumnName(sb);
        }
        for (int i = ignorePrimary ? 2 : 1; i < this.columns.length; i++) {
            sb.append(',');
            this.columns[i].appendColumnName(sb);
        }
        sb.append(") VALUES(");
        if (!ignorePrimary) {
            sb.append(this.columns[0].getValue(bean));
        } else {
            sb.append(this.columns[1].getValue(bean));
        }
        for (int i = ignorePrimary ? 2 : 1; i < this.columns.length; i++) {
            sb.append(',');
            sb.append(this.columns[i].getValue(bean));
        }
        sb.append(")");
        String sql = sb.toString();
        database.execSQL(sql);
        this.logger.d("execSql: " + sql);

        // LAST_INSERT_ROWID() gives the rowid of the last insert on this connection, repeated once
        // per table row; only the first row is read, and for an INTEGER PRIMARY KEY that rowid is
        // the new key.
        Cursor cursor = database.rawQuery(String.format("SELECT LAST_INSERT_ROWID() FROM `%s`", tableName), null);
        cursor.moveToFirst();
        long id = cursor.getLong(0);
        cursor.close();
        return id;
    }

    /**
     * Omits the key column so the database assigns it.
     */
    public long insert(SQLiteDatabase database, T bean) {
        return insert(database, bean, true);
    }

    public List<T> selectWhere(SQLiteDatabase database, int limit, int offset, Object... conditions) {
        return selectWhere(database, null, limit, offset, conditions);
    }

    /**
     * LIMIT and OFFSET are added only when positive. Result columns are matched to fields by name,
     * not position. Returns null when no row matches or when building a bean throws, in which case
     * the stack trace is printed and the cursor still closed.
     */
    public List<T> selectWhere(SQLiteDatabase database, OrderBy orderBy, int limit, int offset, Object... conditions) {
        StringBuilder sb = new StringBuilder("SELECT * FROM `");
        sb.append(this.tableName);
        sb.append("` ");
        appendWhere(sb, conditions);
        if (orderBy != null) {
            orderBy.appendSql(this, sb);
        }
        if (limit > 0) {
            sb.append(" LIMIT ");
            sb.append(limit);
        }
        if (offset > 0) {
            sb.append(" OFFSET ");
            sb.append(offset);
        }
        String sql = sb.toString();
        Cursor cursor = database.rawQuery(sql, null);
        this.logger.d("rawQuery: " + sql);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    List<T> list = new ArrayList<>(cursor.getCount());
                    int[] indexes = getIndexes(cursor, this.columns);
                    do {
                        T bean = this.beanClass.newInstance();
                        for (int i = 0; i < this.columns.length; i++) {
                            this.columns[i].setValue(bean, indexes[i], cursor);
                        }
                        list.add(bean);
                    } while (cursor.moveToNext());
                    return list;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the key values of matching rows in cursor order, read as long, or null when none
     * match.
     */
    public long[] selectIdWhere(SQLiteDatabase database, Object... conditions) {
        StringBuilder sb = new StringBuilder("SELECT ");
        this.columns[0].appendColumnName(sb);
        sb.append(" FROM `");
        sb.append(this.tableName);
        sb.append("`");
        appendWhere(sb, conditions);
        String sql = sb.toString();
        Cursor cursor = database.rawQuery(sql, null);
        this.logger.d("rawQuery: " + sql);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    long[] ids = new long[cursor.getCount()];
                    int index = cursor.getColumnIndex(this.columns[0].name);
                    int i = 0;
                    cursor.moveToFirst();
                    // The array is sized from getCount, and the loop returns as soon as moveToNext
                    // fails, so i never passes the last slot.
                    while (true) {
                        ids[i] = cursor.getLong(index);
                        if (!cursor.moveToNext()) {
                            return ids;
                        }
                        i++;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * values alternates column id and new value; for example update(db, 5, ids.name, "x") on table
     * T gives UPDATE `T` SET `NAME`='x' WHERE `ID`=5, and a null primaryValue gives WHERE `ID` IS
     * NULL.
     */
    public void update(SQLiteDatabase database, Object primaryValue, Object... values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Need values");
        }
        StringBuilder sb = createUpdateSql(values);
        sb.append(" WHERE ");
        this.columns[0].appendEquals(sb, primaryValue);
        String sql = sb.toString();
        database.execSQL(sql);
        this.logger.d("execSql: " + sql);
    }

    /**
     * With null or empty conditions no WHERE is written and every row is updated.
     */
    public void updateWhere(SQLiteDatabase database, Object[] values, Object[] conditions) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Need values");
        }
        StringBuilder sb = createUpdateSql(values);
        appendWhere(sb, conditions);
        String sql = sb.toString();
        database.execSQL(sql);
        this.logger.d("execSql: " + sql);
    }

    /**
     * Each record holds the requested columns in the order given, as Integer, Long or String
     * according to the column type. Returns null when no row matches. Exceptions are not caught
     * here, unlike in the bean-returning selectWhere.
     */
    public List<Object[]> selectWhere(SQLiteDatabase database, Object[] columnIds, Object[] conditions) {
        if (columnIds == null || columnIds.length == 0) {
            throw new IllegalArgumentException("Empty cols.");
        }
        StringBuilder sb = new StringBuilder("SELECT ");
        Column[] cols = new Column[columnIds.length];
        for (int i = 0; i < columnIds.length; i++) {
            cols[i] = getColumn(columnIds[i]);
        }
        cols[0].appendColumnName(sb);
        for (int i = 1; i < columnIds.length; i++) {
            sb.append(',');
            cols[i].appendColumnName(sb);
        }
        sb.append(" FROM `");
        sb.append(this.tableName);
        sb.append("`");
        appendWhere(sb, conditions);
        String sql = sb.toString();
        Cursor cursor = database.rawQuery(sql, null);
        this.logger.d("rawQuery: " + sql);
        if (cursor != null) {
            List<Object[]> list = null;
            if (cursor.getCount() > 0) {
                list = new ArrayList<>(cursor.getCount());
                cursor.moveToFirst();
                int[] indexes = getIndexes(cursor, cols);
                do {
                    Object[] record = new Object[cols.length];
                    for (int i = 0; i < cols.length; i++) {
                        record[i] = cols[i].getValue(indexes[i], cursor);
                    }
                    list.add(record);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return list;
        }
        return null;
    }

    /**
     * op is written as given between column and value; for example newCondition(">", 10) on a long
     * column TIME appends `TIME` > 10. The value goes through toValue(Object), so a String column
     * needs a String value or the cast throws.
     */
    public Condition newCondition(final String op, final Object value) {
        return new Condition() {
            public void appendSql(StringBuilder sb, Column column) {
                column.appendColumnName(sb);
                String s = column.toValue(value);
                sb.append(' ');
                sb.append(op);
                sb.append(' ');
                sb.append(s);
            }
        };
    }

    /**
     * With no conditions every row is deleted.
     */
    public void deleteWhere(SQLiteDatabase database, Object... conditions) {
        StringBuilder sb = new StringBuilder("DELETE FROM `");
        sb.append(this.tableName);
        sb.append("` ");
        appendWhere(sb, conditions);
        String sql = sb.toString();
        database.execSQL(sql);
        this.logger.d("execSql: " + sql);
    }

    /**
     * Cursor.getColumnIndex returns -1 for a name absent from the result.
     */
    private int[] getIndexes(Cursor cursor, Column[] columns) {
        int[] ints = new int[columns.length];
        for (int i = 0; i < columns.length; i++) {
            ints[i] = cursor.getColumnIndex(columns[i].name);
        }
        return ints;
    }

    /**
     * values must have even length, since values[i + 1] is read for each id; ids.name, "a",
     * ids.time, 3 gives SET `NAME`='a',`TIME`=3.
     */
    private StringBuilder createUpdateSql(Object[] values) {
        StringBuilder sb = new StringBuilder("UPDATE `");
        sb.append(this.tableName);
        sb.append("` SET ");
        getColumn(values[0]).appendEquals(sb, values[1]);
        for (int i = 2; i < values.length; i += 2) {
            sb.append(',');
            getColumn(values[i]).appendEquals(sb, values[i + 1]);
        }
        return sb;
    }

    /**
     * Even positions are column ids and odd positions are their values, joined only with AND;
     * ids.type, 2, ids.state, new int[]{1, 3} gives WHERE `TYPE`=2 AND `STATE` IN (1,3).
     */
    private void appendWhere(StringBuilder sb, Object[] conditions) {
        if (conditions != null && conditions.length > 0) {
            sb.append(" WHERE ");
            appendCondition(sb, conditions, 0);
            for (int i = 2; i < conditions.length; i += 2) {
                sb.append(" AND ");
                appendCondition(sb, conditions, i);
            }
        }
    }

    /**
     * A Condition is tested first, then Object[], long[] and int[] become IN lists, and any other
     * value, null included, becomes an equality or IS NULL test.
     */
    private void appendCondition(StringBuilder sb, Object[] conditions, int i) {
        Column column = getColumn(conditions[i]);
        Object value = conditions[i + 1];
        if (value instanceof Condition) {
            ((Condition) value).appendSql(sb, column);
        } else if (value instanceof Object[]) {
            column.appendIn(sb, (Object[]) value);
        } else if (value instanceof long[]) {
            column.appendIn(sb, (long[]) value);
        } else if (value instanceof int[]) {
            column.appendIn(sb, (int[]) value);
        } else {
            column.appendEquals(sb, value);
        }
    }

    /**
     * An index outside the columns array throws ArrayIndexOutOfBoundsException.
     */
    private Column getColumn(Object value) {
        return this.columns[getColumnIndex(value)];
    }

    /**
     * Each subclass sets type in its constructor; setAccessible lets private bean fields be read
     * and written.
     */
    static abstract class Column {
        String name;
        String type;
        Field field;
        boolean primaryKey;

        Column(Field field, boolean pk) {
            this.field = field;
            this.primaryKey = pk;
            this.field.setAccessible(true);
            this.name = BeanTable.dbStyleName(field.getName());
        }

        /**
         * Names are wrapped in single quotes here but in backticks in every other statement.
         */
        void appendCreateTableSql(StringBuilder sb) {
            sb.append('\'');
            sb.append(this.name);
            sb.append('\'');
            sb.append(' ');
            sb.append(this.type);
            if (this.primaryKey) {
                sb.append(" PRIMARY KEY");
            }
        }

        void appendColumnName(StringBuilder sb) {
            sb.append('`');
            sb.append(this.name);
            sb.append('`');
        }

        /**
         * null is written as IS NULL because a comparison with =NULL never matches a row in SQL.
         */
        void appendEquals(StringBuilder sb, Object value) {
            appendColumnName(sb);
            if (value == null) {
                sb.append(" IS NULL");
                return;
            }
            sb.append("=");
            sb.append(toValue(value));
        }

        /**
         * Elements go through toValue(Object), so String columns get quoted literals; a null or
         * empty array appends nothing.
         */
        void appendIn(StringBuilder sb, Object[] values) {
            if (values != null && values.length > 0) {
                appendColumnName(sb);
                sb.append(" IN (");
                sb.append(toValue(values[0]));
                for (int i = 1; i < values.length; i++) {
                    sb.append(',');
                    sb.append(toValue(values[i]));
                }
                sb.append(")");
            }
        }

        /**
         * Elements are written as plain decimals whatever the column type.
         */
        void appendIn(StringBuilder sb, long[] values) {
            if (values != null && values.length > 0) {
                appendColumnName(sb);
                sb.append(" IN (");
                sb.append(toValue(values[0]));
                for (int i = 1; i < values.length; i++) {
                    sb.append(',');
                    sb.append(toValue(values[i]));
                }
                sb.append(")");
            }
        }

        void appendIn(StringBuilder sb, int[] values) {
            if (values != null && values.length > 0) {
                appendColumnName(sb);
                sb.append(" IN (");
                sb.append(toValue(values[0]));
                for (int i = 1; i < values.length; i++) {
                    sb.append(',');
                    sb.append(toValue(values[i]));
                }
                sb.append(")");
            }
        }

        /**
         * Reads a result value as a boxed Integer, Long or String for the selectWhere that returns
         * arrays.
         */
        abstract Object getValue(int index, Cursor cursor);

        /**
         * Returns the bean's field rendered as a SQL literal for INSERT.
         */
        abstract String getValue(Object bean);

        /**
         * Writes the column position i into the field of the columnIds instance.
         */
        abstract void setIndex(Object bean, int i);

        abstract void setValue(Object bean, int index, Cursor cursor);

        abstract String toValue(Object value);

        /**
         * Used by the primitive-array IN lists.
         */
        String toValue(long v) {
            return String.valueOf(v);
        }

        String toValue(int v) {
            return String.valueOf(v);
        }
    }

    /**
     * Fields must be primitive int, since values are written and read with setInt and getInt.
     */
    static class IntColumn extends Column {
        IntColumn(Field field, boolean primary) {
            super(field, primary);
            this.type = "INTEGER";
        }

        void setValue(Object bean, int index, Cursor cursor) {
            int v = cursor.getInt(index);
            try {
                this.field.setInt(bean, v);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        Object getValue(int index, Cursor cursor) {
            return cursor.getInt(index);
        }

        void setIndex(Object bean, int i) {
            try {
                this.field.setInt(bean, i);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        String getValue(Object bean) {
            try {
                return String.valueOf(this.field.getInt(bean));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        String toValue(Object value) {
            return String.valueOf(value);
        }
    }

    /**
     * A long key is declared INTEGER, which makes it an INTEGER PRIMARY KEY in SQLite; other long
     * columns are declared BIGINT.
     */
    static class LongColumn extends Column {
        LongColumn(Field field, boolean primary) {
            super(field, primary);
            if (primary) {
                this.type = "INTEGER";
            } else {
                this.type = "BIGINT";
            }
        }

        void setValue(Object bean, int index, Cursor cursor) {
            long v = cursor.getLong(index);
            try {
                this.field.setLong(bean, v);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        Object getValue(int index, Cursor cursor) {
            return cursor.getLong(index);
        }

        /**
         * Unlike IntColumn, an access failure here is printed and the field is left unchanged
         * instead of throwing.
         */
        void setIndex(Object bean, int i) {
            try {
                this.field.setLong(bean, i);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        String getValue(Object bean) {
            try {
                return String.valueOf(this.field.getLong(bean));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        String toValue(Object value) {
            return String.valueOf(value);
        }
    }

    /**
     * A SQL NULL is read back as a null String.
     */
    static class StringColumn extends Column {
        StringColumn(Field field, boolean primary) {
            super(field, primary);
            this.type = "TEXT";
        }

        void setValue(Object bean, int index, Cursor cursor) {
            String v = cursor.getString(index);
            try {
                this.field.set(bean, v);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        Object getValue(int index, Cursor cursor) {
            return cursor.getString(index);
        }

        /**
         * Stores the position as a decimal String such as "2", which getColumnIndex parses back to
         * an int.
         */
        void setIndex(Object bean, int i) {
            try {
                this.field.set(bean, String.valueOf(i));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        String getValue(Object bean) {
            try {
                return BeanTable.dbStyleString((String) this.field.get(bean));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * The value is cast to String, so a non-String value throws ClassCastException.
         */
        String toValue(Object value) {
            return BeanTable.dbStyleString((String) value);
        }
    }
}
