/*
 * Loads PDF records from an SQLite table into PDF objects, using the query pieces the superclass
 * keeps: the where text, one order column with its direction, the limit and the offset. findAll
 * without a table name looks the table up from the PDF class and forwards to the named-table
 * version. The findOne overrides route to loadPdf.
 */
package com.zennonex.memento.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zennonex.memento.db.DBHelper;
import com.zennonex.memento.db.QueryBuilder;
import com.zennonex.memento.model.PDF;

import java.util.ArrayList;
import java.util.List;

public class PdfLoader extends QueryBuilder {

    @Override
    protected Object findOne(DBHelper dbHelper) {
        return loadPdf(dbHelper);
    }

    @Override
    protected Object findOne(String tableName, DBHelper dbHelper) {
        return loadPdf(tableName, dbHelper);
    }

    @Override
    protected List<PDF> findAll(DBHelper dbHelper) {
        // DBHelper resolves the table name from the model class, so callers that don't know the
        // table can use this overload.
        String tabName = dbHelper.getTableName(PDF.class);
        return findAll(tabName, dbHelper);
    }

    @Override
    protected List<PDF> findAll(String tableName, DBHelper dbHelper) {
        // On a missing table nothing is queried and null is returned, unlike the empty list
        // returned for a table with no matching rows.
        if (dbHelper.tableExists(tableName)) {
            List<PDF> models = new ArrayList<>();
            System.currentTimeMillis();
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                String sql = String.format("SELECT * from %s", tableName);
                // A non-empty filter gets the " where " prefix. An empty or null one passes
                // through unchanged and is dropped when the statement is joined below.
                String where = TextUtils.isEmpty(this.where) ? this.where : " where " + this.where;
                String orderBy = TextUtils.isEmpty(this.orderBy) ? null
                        : String.format(" ORDER BY %s %s", this.orderBy, orderDirection);
                // A limit of zero means no paging. For example, limit 20 with offset 40 gives "
                // limit 20 offset 40", appended after any ordering.
                String limit = this.limit == 0 ? null
                        : String.format(" limit %s offset %s", String.valueOf(this.limit), String.valueOf(offset));
                // The pieces are joined in SQL clause order: select, where, order by, limit. For
                // example, table pdf with where "uid = 3", no order and no limit yields "SELECT *
                // from pdf where uid = 3".
                String selectSql = String.format("%s%s%s%s", sql,
                        TextUtils.isEmpty(where) ? "" : where,
                        TextUtils.isEmpty(orderBy) ? "" : orderBy,
                        TextUtils.isEmpty(limit) ? "" : limit);
                cursor = db.rawQuery(selectSql, null);
                while (cursor.moveToNext()) {
                    PDF m = new PDF();
                    m.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                    m.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                    m.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                    m.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
                    m.setCreateDate(cursor.getLong(cursor.getColumnIndex("createDate")));
                    m.setSize(cursor.getLong(cursor.getColumnIndex("size")));
                    m.setCount(cursor.getInt(cursor.getColumnIndex("count")));
                    m.setBackgroundColor(cursor.getString(cursor.getColumnIndex("backgroundColor")));
                    models.add(m);
                }
                return models;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed on every path, including the early return of the list.
                if (cursor != null && !cursor.isClosed()) cursor.close();
            }
        }
        return null;
    }

    protected PDF loadPdf(DBHelper dbHelper) {
        return null;
    }


    protected PDF loadPdf(String tableName, DBHelper dbHelper) {
        return null;
    }
}
