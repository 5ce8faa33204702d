/*
 * Reads BackgroundColor rows from SQLite by building a raw SELECT from the filter, sort and paging
 * fields inherited from QueryBuilder and mapping each cursor row onto a new BackgroundColor.
 * findAll without a table name asks DBHelper for the table mapped to BackgroundColor.
 */
package com.zennonex.memento.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zennonex.memento.db.DBHelper;
import com.zennonex.memento.db.QueryBuilder;
import com.zennonex.memento.model.BackgroundColor;

import java.util.ArrayList;
import java.util.List;

public class BackgroundColorQuery extends QueryBuilder {
    /**
     * Order matters: the mapping loop reads these by index, so mid is index 0 and isVIP index 5.
     */
    private static final String[] columnNames = new String[]{"mid", "id", "name", "url", "color", "isVIP"};

    @Override
    protected Object findOne(DBHelper db) {
        return queryOne(db);
    }

    @Override
    protected Object findOne(String tableName, DBHelper db) {
        return queryOne(tableName, db);
    }

    @Override
    protected List<BackgroundColor> findAll(DBHelper db) {
        return findAll(db.getTableName(BackgroundColor.class), db);
    }

    @Override
    protected List<BackgroundColor> findAll(String tableName, DBHelper db) {
        List<BackgroundColor> list = null;
        // A missing table returns null rather than an empty list; an existing table with no
        // matching rows returns an empty list.
        if (db.tableExists(tableName)) {
            list = new ArrayList<>();

            System.currentTimeMillis();
            SQLiteDatabase dataBase;
            Cursor cursor = null;

            try {
                dataBase = db.getReadableDatabase();
                String sql = String.format("SELECT * from %s", tableName);
                String whereClause = (TextUtils.isEmpty(where)) ? null : " where " + where;
                // orderDirection fills the position after the order column; a null value puts the text
                // "null" in the SQL.
                String orderByClause = (TextUtils.isEmpty(orderBy)) ? null : String.format(" ORDER BY %s %s", orderBy, orderDirection);
                // Applied only for a non-zero limit; the values go into "limit" and "offset" in
                // the order limit, offset.
                String offsetLimitClause = (limit == 0) ? null : String.format(" limit %s offset %s", String.valueOf(limit), String.valueOf(offset));
                // Null clauses become empty strings so the final format does not print "null";
                // e.g. where "isVIP=1", orderBy "id", orderDirection "DESC", limit 10, offset 20
                // give SELECT * from t where isVIP=1 ORDER BY id DESC limit 10 offset 20.
                offsetLimitClause = TextUtils.isEmpty(offsetLimitClause) ? "" : offsetLimitClause;
                whereClause = TextUtils.isEmpty(whereClause) ? "" : whereClause;
                orderByClause = TextUtils.isEmpty(orderByClause) ? "" : orderByClause;
                sql = String.format("%s%s%s%s", sql, whereClause, orderByClause, offsetLimitClause);
                cursor = dataBase.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    BackgroundColor bean = new BackgroundColor();
                    // getColumnIndex returns -1 when a column is absent from the table; any
                    // exception from these reads lands in the catch below.
                    bean.setMid(cursor.getInt(cursor.getColumnIndex(columnNames[0])));
                    bean.setId(cursor.getInt(cursor.getColumnIndex(columnNames[1])));
                    bean.setName(cursor.getString(cursor.getColumnIndex(columnNames[2])));
                    bean.setUrl(cursor.getString(cursor.getColumnIndex(columnNames[3])));
                    bean.setColor(cursor.getString(cursor.getColumnIndex(columnNames[4])));
                    bean.setIsVIP(cursor.getInt(cursor.getColumnIndex(columnNames[5])));
                    list.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Rows already read are discarded, so a failure anywhere yields null, never a
                // partial list.
                list = null;
            } finally {
                // The cursor is closed whether or not mapping succeeded.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    protected BackgroundColor queryOne(DBHelper db) {
        return null;
    }

    protected BackgroundColor queryOne(String tableName, DBHelper db) {
        return null;
    }
}
