/*
 * Reads message rows from SQLite through a DBHelper and maps each row of the cursor onto a
 * Message. The SQL is assembled from the builder's inherited where, orderBy, orderDirection, limit
 * and offset values. The one-argument findAll resolves the table for the Message class and passes
 * it to the two-argument form. The findOne overrides hand their work to findMessage.
 */
package com.zennonex.memento.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zennonex.memento.db.DBHelper;
import com.zennonex.memento.db.QueryBuilder;
import com.zennonex.memento.model.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageQuery extends QueryBuilder {
    protected Message findMessage(DBHelper dbHelper) {
        return null;
    }

    protected Message findMessage(String tableName, DBHelper dbHelper) {
        return null;
    }

    @Override
    protected Object findOne(DBHelper dbHelper) {
        return findMessage(dbHelper);
    }

    @Override
    protected Object findOne(String tableName, DBHelper dbHelper) {
        return findMessage(tableName, dbHelper);
    }

    @Override
    protected List<Message> findAll(DBHelper dbHelper) {
        // The table is looked up from the Message class, so callers can query without knowing its
        // name.
        String tableName = dbHelper.getTableName(Message.class);
        return findAll(tableName, dbHelper);
    }

    /**
     * The loop reads these names by index: 0 to 2 as int, 3 to 6 as String and 7 as long.
     */
    private static final String[] columns = {"mid", "id", "type", "title", "content", "url", "label", "createDate"};

    @Override
    protected List<Message> findAll(String tableName, DBHelper dbHelper) {
        List<Message> messageList = null;
        // A missing table yields null rather than an empty list, so callers must handle both
        // results.
        if (!dbHelper.tableExists(tableName)) {
            return messageList;
        }
        messageList = new ArrayList<>();
        long startTime = System.currentTimeMillis();

        Cursor cursor = null;

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            String sql = String.format("SELECT * from %s", tableName);
            // Each optional clause stays null when it is unset and is then left out of the final
            // SQL.
            String whereSql = TextUtils.isEmpty(where) ? null : (" where " + where);
            String orderBySql = TextUtils.isEmpty(orderBy) ? null : String.format(" ORDER BY %s %s", orderBy, orderDirection);
            // A limit of 0 means no paging at all, and offset is then ignored, so limit 20 with
            // offset 40 gives " limit 20 offset 40".
            String pagingSql = limit == 0 ? null : String.format(" limit %s offset %s", String.valueOf(limit), String.valueOf(offset));

            // For example, where "type = 1", orderBy "createDate", direction "DESC" and limit 10
            // with offset 0 give "SELECT * from T where type = 1 ORDER BY createDate DESC limit 10
            // offset 0".
            sql = String.format("%s%s%s%s", sql, (TextUtils.isEmpty(whereSql) ? "" : whereSql), (TextUtils.isEmpty(orderBySql) ? "" : orderBySql), (TextUtils.isEmpty(pagingSql) ? "" : pagingSql));

            cursor = db.rawQuery(sql, null);

            // Each row becomes a new Message, and a query that matches nothing returns an empty
            // list.
            while (cursor.moveToNext()) {
                Message message = new Message();
                message.setMid(cursor.getInt(cursor.getColumnIndex(columns[0])));
                message.setId(cursor.getInt(cursor.getColumnIndex(columns[1])));
                message.setType(cursor.getInt(cursor.getColumnIndex(columns[2])));
                message.setTitle(cursor.getString(cursor.getColumnIndex(columns[3])));
                message.setContent(cursor.getString(cursor.getColumnIndex(columns[4])));
                message.setUrl(cursor.getString(cursor.getColumnIndex(columns[5])));
                message.setLabel(cursor.getString(cursor.getColumnIndex(columns[6])));
                message.setCreateDate(cursor.getLong(cursor.getColumnIndex(columns[7])));
                messageList.add(message);
            }

            return messageList;
        } catch (Exception e) {
            // The exception is only printed, and control falls through to return null.
            e.printStackTrace();
        } finally {
            // Because this runs in finally, it also closes the cursor after the early return of
            // the list.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return null;
    }
}
