/*
 * Loads one WidgetBean from SQLite through a DBHelper, using the builder's inherited filter,
 * ordering and paging values to build the SELECT. The findOne overrides call findWidget. The
 * one-argument findWidget resolves the table name from the WidgetBean class and passes it to the
 * two-argument form, which maps only the first row of the result.
 */
package com.zennonex.memento.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zennonex.memento.db.DBHelper;
import com.zennonex.memento.db.QueryBuilder;
import com.zennonex.memento.view.desktop.day.WidgetBean;

import java.util.List;

public class WidgetQuery extends QueryBuilder {
    protected WidgetBean findWidget(DBHelper dbHelper) {
        // The table name comes from the WidgetBean class, so the caller must have no table name of
        // its own to pass.
        String tableName = dbHelper.getTableName(WidgetBean.class);
        return findWidget(tableName, dbHelper);
    }

    protected WidgetBean findWidget(String tableName, DBHelper dbHelper) {
        WidgetBean widgetBean = null;
        // A table that does not exist yields null, just as an empty result or a failure does.
        if (!dbHelper.tableExists(tableName)) {
            return widgetBean;
        }

        Cursor cursor = null;

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            String sql = String.format("SELECT * from %s", tableName);
            // The clauses are built as in the other query builders: each empty setting is skipped,
            // and a limit of 0 leaves out paging, so offset has no effect.
            String whereSql = TextUtils.isEmpty(where) ? null : (" where " + where);
            String orderBySql = TextUtils.isEmpty(orderBy) ? null : String.format(" ORDER BY %s %s", orderBy, orderDirection);
            String pagingSql = limit == 0 ? null : String.format(" limit %s offset %s", String.valueOf(limit), String.valueOf(offset));

            sql = String.format("%s%s%s%s", sql, (TextUtils.isEmpty(whereSql) ? "" : whereSql), (TextUtils.isEmpty(orderBySql) ? "" : orderBySql), (TextUtils.isEmpty(pagingSql) ? "" : pagingSql));

            cursor = db.rawQuery(sql, null);

            // Only the first row is mapped and any further rows are ignored. With no rows,
            // widgetBean stays null.
            if (cursor.moveToNext()) {
                widgetBean = new WidgetBean();

                widgetBean.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                widgetBean.setWidgetId(cursor.getInt(cursor.getColumnIndex("widgetId")));
                // The id fields dataId and mementoId are read as long, and their local
                // counterparts are read as String.
                widgetBean.setDataId(cursor.getLong(cursor.getColumnIndex("dataId")));
                widgetBean.setDataLocalId(cursor.getString(cursor.getColumnIndex("dataLocalId")));
                widgetBean.setMementoId(cursor.getLong(cursor.getColumnIndex("mementoId")));
                widgetBean.setMementoLocalId(cursor.getString(cursor.getColumnIndex("mementoLocalId")));
                widgetBean.setWidgetType(cursor.getInt(cursor.getColumnIndex("widgetType")));
                widgetBean.setWidgetSizeType(cursor.getInt(cursor.getColumnIndex("widgetSizeType")));
            }

            return widgetBean;
        } catch (Exception e) {
            // After the stack trace is printed, the method falls through to return null.
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on both the success path and the failure path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return null;
    }

    @Override
    protected Object findOne(DBHelper dbHelper) {
        return findWidget(dbHelper);
    }

    @Override
    protected Object findOne(String tableName, DBHelper dbHelper) {
        return findWidget(tableName, dbHelper);
    }

    @Override
    protected List<WidgetBean> findAll(DBHelper dbHelper) {
        return null;
    }

    @Override
    protected List<WidgetBean> findAll(String tableName, DBHelper dbHelper) {
        return null;
    }
}
