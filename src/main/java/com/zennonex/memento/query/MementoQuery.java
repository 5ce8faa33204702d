/*
 * Reads Memento rows from SQLite into model objects, using the filter, sort and paging fields kept
 * by the QueryBuilder base class. findAll returns every matching row as a list, while findOne and
 * selectFirst return the first row or null; both paths first check that the table exists. Each
 * builds one raw SELECT from where, from orderBy with orderDirection, and from limit with offset,
 * appended in that order, then maps each column by name onto a Memento. Unlike the Debris query,
 * both paths here sort by the same orderBy and orderDirection fields.
 */
package com.zennonex.memento.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zennonex.memento.db.DBHelper;
import com.zennonex.memento.db.QueryBuilder;
import com.zennonex.memento.model.Memento;

import java.util.ArrayList;
import java.util.List;

public class MementoQuery extends QueryBuilder {

    /**
     * Returns a Memento or null through selectFirst; the Object return type follows the overridden
     * base signature.
     */
    @Override
    protected Object findOne(DBHelper dbHelper) {
        return selectFirst(dbHelper);
    }

    /**
     * Queries the given table rather than the one mapped to Memento.
     */
    @Override
    protected Object findOne(String tableName, DBHelper dbHelper) {
        return selectFirstFromTable(tableName, dbHelper);
    }

    /**
     * Resolves the table mapped to Memento and delegates to the named-table overload.
     */
    @Override
    protected List<Memento> findAll(DBHelper dbHelper) {
        String tableName = dbHelper.getTableName(Memento.class);
        return findAll(tableName, dbHelper);
    }

    /**
     * Returns null when the table is missing or any step throws, an empty list when nothing
     * matches, and otherwise one Memento per row in cursor order.
     */
    @Override
    protected List<Memento> findAll(String tableName, DBHelper dbHelper) {
        List<Memento> datas = null;
        if (!dbHelper.tableExists(tableName)) {
            return datas;
        }
        datas = new ArrayList<>();
        System.currentTimeMillis();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String tableSelect = String.format("SELECT * from %s", tableName);

            // where is inserted as raw SQL, so it must be a full condition; "sealStatus = 1"
            // becomes " where sealStatus = 1".
            String whereSelect = !TextUtils.isEmpty(where) ? (" where " + where) : null;

            String orderSelect = null;
            // The sort clause is orderBy followed by orderDirection, separated by a space. It is added
            // only when orderBy is non-empty, so orderDirection alone has no effect.
            if (!TextUtils.isEmpty(orderBy)) {
                orderSelect = String.format(" ORDER BY %s %s", orderBy, orderDirection);
            }

            String limitSelect = null;

            // A limit of zero leaves out the limit clause, which returns every matching row.
            if (limit == 0) {
                limitSelect = null;
            } else {
                // For limit 20 and offset 40 this appends " limit 20 offset 40"; offset is ignored
                // whenever limit is zero, because no clause is written.
                limitSelect = String.format(" limit %s offset %s", String.valueOf(limit), String.valueOf(offset));
            }


            // SQL requires WHERE, then ORDER BY, then LIMIT
            String querySql = String.format("%s%s%s%s", tableSelect
                    , TextUtils.isEmpty(whereSelect) ? "" : whereSelect
                    , TextUtils.isEmpty(orderSelect) ? "" : orderSelect
                    , TextUtils.isEmpty(limitSelect) ? "" : limitSelect);

            // With where "uid = 5", orderBy "sort", orderDirection "ASC" and limit 0 on table t,
            // the query is "SELECT * from t where uid = 5 ORDER BY sort ASC".
            cursor = db.rawQuery(querySql, null);

            while (cursor.moveToNext()) {
                Memento item = new Memento();
                // Every column is found by name, so table column order is free, but each name must
                // exist; a missing one yields index -1, the read fails, and the catch makes the
                // call return null.
                item.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                item.setId(cursor.getLong(cursor.getColumnIndex("id")));
                item.setLocalId(cursor.getString(cursor.getColumnIndex("localId")));
                item.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                item.setName(cursor.getString(cursor.getColumnIndex("name")));
                item.setContent(cursor.getString(cursor.getColumnIndex("content")));
                item.setWriteDate(cursor.getLong(cursor.getColumnIndex("writeDate")));
                item.setCreateDate(cursor.getLong(cursor.getColumnIndex("createDate")));
                item.setUpdateDate(cursor.getLong(cursor.getColumnIndex("updateDate")));
                item.setPrivatePwd(cursor.getString(cursor.getColumnIndex("privatePwd")));
                item.setMementoStatus(cursor.getInt(cursor.getColumnIndex("mementoStatus")));
                item.setSealDate(cursor.getLong(cursor.getColumnIndex("sealDate")));
                item.setSealStatus(cursor.getInt(cursor.getColumnIndex("sealStatus")));
                item.setBlur(cursor.getInt(cursor.getColumnIndex("blur")));
                item.setSyncStatus(cursor.getInt(cursor.getColumnIndex("syncStatus")));
                item.setDeleteStatus(cursor.getInt(cursor.getColumnIndex("deleteStatus")));
                item.setSyncTimestamp(cursor.getLong(cursor.getColumnIndex("syncTimestamp")));
                item.setOverhead(cursor.getInt(cursor.getColumnIndex("overhead")));
                item.setCoverId(cursor.getString(cursor.getColumnIndex("coverId")));
                item.setSort(cursor.getLong(cursor.getColumnIndex("sort")));
                datas.add(item);
            }
            // Returned only after all rows are mapped; a failure partway discards the partial
            // list.
            return datas;
        } catch (Exception e) {
            // Errors are printed and swallowed; finally closes the cursor and the method returns
            // null.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Looks up the table mapped to Memento and returns its first matching row or null.
     */
    protected Memento selectFirst(DBHelper dbHelper) {
        String tableName = dbHelper.getTableName(Memento.class);
        return selectFirstFromTable(tableName, dbHelper);
    }

    /**
     * Returns null if the table is missing, no row matches or any step throws; otherwise returns a
     * Memento built from the first row.
     */
    protected Memento selectFirstFromTable(String tableName, DBHelper dbHelper) {

        Memento entity = null;

        if (!dbHelper.tableExists(tableName)) {
            return entity;
        }

        System.currentTimeMillis();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String tableSelect = String.format("SELECT * from %s", tableName);

            String whereSelect = !TextUtils.isEmpty(where) ? " where " + where : null;

            String orderSelect = null;
            if (!TextUtils.isEmpty(orderBy)) {
                orderSelect = String.format(" ORDER BY %s %s", orderBy, orderDirection);
            }
            String limitSelect = null;

            if (limit == 0) {
                limitSelect = null;
            } else {
                limitSelect = String.format(" limit %s offset %s", String.valueOf(limit), String.valueOf(offset));
            }


            // SQL requires WHERE, then ORDER BY, then LIMIT
            String querySql = String.format("%s%s%s%s", tableSelect
                    , TextUtils.isEmpty(whereSelect) ? "" : whereSelect
                    , TextUtils.isEmpty(orderSelect) ? "" : orderSelect
                    , TextUtils.isEmpty(limitSelect) ? "" : limitSelect);
            cursor = db.rawQuery(querySql, null);

            // Only the first row is read; any other rows the query returns are ignored.
            if (cursor.moveToNext()) {
                entity = new Memento();
                entity.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                entity.setId(cursor.getLong(cursor.getColumnIndex("id")));
                entity.setLocalId(cursor.getString(cursor.getColumnIndex("localId")));
                entity.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                entity.setName(cursor.getString(cursor.getColumnIndex("name")));
                entity.setContent(cursor.getString(cursor.getColumnIndex("content")));
                entity.setWriteDate(cursor.getLong(cursor.getColumnIndex("writeDate")));
                entity.setCreateDate(cursor.getLong(cursor.getColumnIndex("createDate")));
                entity.setUpdateDate(cursor.getLong(cursor.getColumnIndex("updateDate")));
                entity.setPrivatePwd(cursor.getString(cursor.getColumnIndex("privatePwd")));
                entity.setMementoStatus(cursor.getInt(cursor.getColumnIndex("mementoStatus")));
                entity.setSealDate(cursor.getLong(cursor.getColumnIndex("sealDate")));
                entity.setSealStatus(cursor.getInt(cursor.getColumnIndex("sealStatus")));
                entity.setBlur(cursor.getInt(cursor.getColumnIndex("blur")));
                entity.setSyncStatus(cursor.getInt(cursor.getColumnIndex("syncStatus")));
                entity.setDeleteStatus(cursor.getInt(cursor.getColumnIndex("deleteStatus")));
                entity.setSyncTimestamp(cursor.getLong(cursor.getColumnIndex("syncTimestamp")));
                entity.setOverhead(cursor.getInt(cursor.getColumnIndex("overhead")));
                entity.setCoverId(cursor.getString(cursor.getColumnIndex("coverId")));
                entity.setSort(cursor.getLong(cursor.getColumnIndex("sort")));
            }
            // Null here means the query ran but matched no rows.
            return entity;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // Reached only after an exception was caught.
        return null;
    }

}
