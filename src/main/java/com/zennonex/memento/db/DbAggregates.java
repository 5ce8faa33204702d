/*
 * Runs single-value aggregate queries (sum, row count and maximum) on a table that is either named
 * directly or resolved from a class through the helper's getTableName. Every method first asks the
 * helper whether the table exists and returns 0 without querying when it does not. Otherwise it
 * formats the column, table and condition text into the SQL, runs it with rawQuery on the readable
 * database, reads column 0 of the first row, and closes the cursor in finally if the body did not.
 * Any exception is printed and the default 0 is returned, so 0 can mean a real zero, a missing
 * table or a failed query.
 */
package com.zennonex.memento.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

//---------------------------------------------------------
// 聚合函数
//---------------------------------------------------------
final class DbAggregates {
    /**
     * The condition is optional. Null or empty leaves out the WHERE clause, so the sum covers the
     * whole table. For example, columnName "amount", table "t" and condition "kind=1" give "select
     * sum(amount) from t where kind=1".
     */
    static int sum2(DBHelper db, String tableName, String columnName, String condition) {
        int result = 0;
        if (!db.tableExists(tableName)) return result;
        Cursor mCursor = null;
        try {
            String SQL = String.format("select sum(%s) from %s", columnName, tableName);
            String conditionSearch = null;
            if (!TextUtils.isEmpty(condition)) conditionSearch = String.format(" where %s", condition);
            SQL = String.format("%s%s", SQL, TextUtils.isEmpty(conditionSearch) ? "" : conditionSearch);
            SQLiteDatabase db2 = db.getReadableDatabase();
            mCursor = db2.rawQuery(SQL, null);
            mCursor.moveToFirst();
            // The sum is read as an int, so a fractional result loses its fraction. For example,
            // 1.5 + 2.0 comes back as 3.
            result = mCursor.getInt(0);
            // The cursor is closed here on success. The isClosed check in finally stops a second
            // close and still covers the paths that throw.
            mCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null && !mCursor.isClosed()) mCursor.close();
        }
        return result;
    }

    /**
     * No existence check is needed here because sum2 performs it on the resolved name.
     */
    static int sumByClass(DBHelper db, Class<?> type, String columnName, String condition) {
        String tableName = db.getTableName(type);
        return sum2(db, tableName, columnName, condition);
    }

    /**
     * Unlike sum2, the condition is always placed after WHERE, so it must be a real expression.
     * Its ? placeholders are bound in order from args.
     */
    static long count(DBHelper db, String tableName, String condition, String... args) {
        long result = 0;
        if (!db.tableExists(tableName)) return result;
        Cursor mCursor = null;
        try {
            String SQL = String.format("select count(*) from %s where %s", tableName, condition);
            SQLiteDatabase db2 = db.getReadableDatabase();
            mCursor = db2.rawQuery(SQL, args);
            mCursor.moveToFirst();
            // count(*) always yields exactly one row, even when nothing matches, so moveToFirst
            // succeeds and a filter with no matches returns 0.
            result = mCursor.getLong(0);
            mCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null && !mCursor.isClosed()) mCursor.close();
        }
        return result;
    }

    /**
     * Same as count but resolves the table from the class.
     */
    static long countByClass(DBHelper db, Class<?> type, String condition, String... args) {
        long result = 0;
        String tableName = db.getTableName(type);
        // The existence check runs on the name that was resolved from the class, not on a
        // caller-supplied name.
        if (!db.tableExists(tableName)) return result;
        Cursor mCursor = null;
        try {
            String SQL = String.format("select count(*) from %s where %s", tableName, condition);
            SQLiteDatabase db2 = db.getReadableDatabase();
            mCursor = db2.rawQuery(SQL, args);
            mCursor.moveToFirst();
            result = mCursor.getLong(0);
            mCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null && !mCursor.isClosed()) mCursor.close();
        }
        return result;
    }

    /**
     * Takes an optional condition, as sum2 does, but reads the result as a long. For example,
     * values 3, 9 and 7 with no condition give 9.
     */
    static long max2(DBHelper db, String tableName, String columnName, String condition) {
        long result = 0;
        if (!db.tableExists(tableName)) return result;
        Cursor mCursor = null;
        try {
            String SQL = String.format("select max(%s) from %s", columnName, tableName);
            String conditionSearch = null;
            if (!TextUtils.isEmpty(condition)) conditionSearch = String.format(" where %s", condition);
            SQL = String.format("%s%s", SQL, TextUtils.isEmpty(conditionSearch) ? "" : conditionSearch);
            SQLiteDatabase db2 = db.getReadableDatabase();
            mCursor = db2.rawQuery(SQL, null);
            mCursor.moveToFirst();
            result = mCursor.getLong(0);
            mCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null && !mCursor.isClosed()) mCursor.close();
        }
        return result;
    }

    /**
     * Delegates to max2, which also performs the table-existence check.
     */
    static long maxByClass(DBHelper db, Class<?> type, String columnName, String condition) {
        String tableName = db.getTableName(type);
        return max2(db, tableName, columnName, condition);
    }

}
