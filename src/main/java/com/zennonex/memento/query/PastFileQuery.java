/*
 * Reads PastFile records from a SQLite table through a DBHelper, building one raw SELECT from the
 * where, ordering, limit and offset fields inherited from QueryBuilder. The findOne overloads pass
 * straight to queryOne, and the overloads without a table name first resolve it from
 * PastFile.class. findAll turns every returned row into a PastFile, while queryOne keeps only the
 * first row. Both return null when the table does not exist or the query throws, and both close
 * their cursor in a finally block.
 */
package com.zennonex.memento.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zennonex.memento.db.DBHelper;
import com.zennonex.memento.db.QueryBuilder;
import com.zennonex.memento.model.PastFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the PastFile row mapping for QueryBuilder; the query fields are read when a find method
 * runs, so they must be set on the builder before that call.
 */
public class PastFileQuery extends QueryBuilder<PastFile>{

    @Override
    protected PastFile findOne(DBHelper dbHelp) {
        // Returns at most one row, and its ordering comes from orderBy and orderDirection rather
        // than from orderColumns.
        return queryOne(dbHelp);
    }

    @Override
    protected PastFile findOne(String tableName, DBHelper dbHelp) {
        return queryOne(tableName,dbHelp);
    }

    @Override
    protected List<PastFile> findAll(DBHelper dbHelp) {
        // Resolves the table from the model class, so callers need not know the table name.
        String tableName = dbHelp.getTableName(PastFile.class);
        return findAll(tableName, dbHelp);
    }

    @Override
    protected List<PastFile> findAll(String tableName,DBHelper dbHelp) {
        List<PastFile> list = null;
        // A missing table gives null, while an existing table with no matching rows gives an empty
        // list, so callers must handle both results.
        if (!dbHelp.tableExists(tableName)) {
            return list;
        }
        list = new ArrayList<PastFile>();
        long current = System.currentTimeMillis();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelp.getReadableDatabase();
            String sql = String.format("SELECT * from %s",tableName);
            // The where text goes into the SQL verbatim after " where ", and rawQuery gets no
            // bound arguments, so the text must be a complete SQL expression with its values
            // already written in.
            String condition = TextUtils.isEmpty(where) ? null : " where "+ where;
            String orderStr = null;
            // Sort clauses come only from orderColumns here. orderBy is not read in this method.
            if (orderColumns!= null && orderColumns.length > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(" ORDER BY ");
                for (int i = 0; i < orderColumns.length; i++) {
                    // Each entry of orderColumns is a sort column paired with orderDirections at the
                    // same index, so orderDirections must be at least as long as orderColumns. For
                    // example, columns {"writeDate","id"} with {"DESC","ASC"} give " ORDER BY
                    // writeDate DESC , id ASC".
                    sb.append(String.format("%s %s",orderColumns[i],orderDirections[i]));
                    if (i < orderColumns.length -1) {
                        sb.append(" , ");
                    }
                }
                orderStr = sb.toString();
            }
            // A paging clause is added only when limit is non-zero. With limit 0 the query
            // returns every matching row.
            String limitStr = limit == 0 ? null :  String.format(" limit %s offset %s",String.valueOf(limit), String.valueOf(offset));
            // Clauses are joined in the order SQLite requires: where, then ORDER BY, then limit.
            // For example, table past with where "uid=5", orderColumns {"writeDate"},
            // orderDirections {"DESC"}, limit 20 and offset 40 gives "SELECT * from past where
            // uid=5 ORDER BY writeDate DESC limit 20 offset 40".
            sql = String.format("%s%s%s%s",sql, TextUtils.isEmpty(condition)?"":condition, TextUtils.isEmpty(orderStr)?"":orderStr, TextUtils.isEmpty(limitStr)?"":limitStr);
            cursor = db.rawQuery(sql, null);
            // Each row becomes a new PastFile. If a column is absent, getColumnIndex returns -1,
            // reading that index throws, and the catch below turns the whole call into null.
            while (cursor.moveToNext()) {
                PastFile obj = new PastFile();
                // A SQL NULL in a numeric column is read by getInt or getLong as 0, while
                // getString returns null for it.
                obj.setMid(cursor.getInt(cursor.getColumnIndex("mid")));

                obj.setId(cursor.getLong(cursor.getColumnIndex("id")));
                obj.setLocalId(cursor.getString(cursor.getColumnIndex("localId")));
                obj.setLocalMementoId(cursor.getString(cursor.getColumnIndex("localMementoId")));
                obj.setMementoId(cursor.getLong(cursor.getColumnIndex("mementoId")));
                obj.setUid(cursor.getLong(cursor.getColumnIndex("uid")));

                obj.setName(cursor.getString(cursor.getColumnIndex("name")));
                obj.setContent(cursor.getString(cursor.getColumnIndex("content")));
                obj.setWriteDate(cursor.getLong(cursor.getColumnIndex("writeDate")));
                obj.setCreateDate(cursor.getLong(cursor.getColumnIndex("createDate")));
                obj.setUpdateDate(cursor.getLong(cursor.getColumnIndex("updateDate")));

                obj.setTextCount(cursor.getInt(cursor.getColumnIndex("textCount")));
                obj.setCoverId(cursor.getString(cursor.getColumnIndex("coverId")));
                obj.setMedias(cursor.getString(cursor.getColumnIndex("medias")));
                obj.setMediaCount(cursor.getInt(cursor.getColumnIndex("mediaCount")));
                obj.setMediaSpace(cursor.getInt(cursor.getColumnIndex("mediaSpace")));

                obj.setSyncStatus(cursor.getInt(cursor.getColumnIndex("syncStatus")));
                obj.setDeleteStatus(cursor.getInt(cursor.getColumnIndex("deleteStatus")));
                obj.setSyncTimestamp(cursor.getLong(cursor.getColumnIndex("syncTimestamp")));
                obj.setOverhead(cursor.getInt(cursor.getColumnIndex("overhead")));
                obj.setMediaKeys(cursor.getString(cursor.getColumnIndex("mediaKeys")));

                obj.setShowTemplate(cursor.getString(cursor.getColumnIndex("showTemplate")));

                list.add(obj);
            }
        }catch (Exception e) {
            e.printStackTrace();
            // a failed query yields no list at all, not a partial one
            return null;
        }finally {
            // Runs on the normal path and also after the early return in the catch block, so the
            // cursor is closed either way.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    protected PastFile queryOne(DBHelper dbHelp) {
        String tableName = dbHelp.getTableName(PastFile.class);
        return queryOne(tableName, dbHelp);
    }

    /**
     * Builds the same kind of SQL as findAll, but reads only the first row of the result.
     */
    protected PastFile queryOne(String tableName, DBHelper dbHelp) {
        if (!dbHelp.tableExists(tableName)) {
            return null;
        }
        PastFile obj = null;
        long current = System.currentTimeMillis();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelp.getReadableDatabase();
            String sql = String.format("SELECT * from %s",tableName);
            String condition = TextUtils.isEmpty(where) ? null : " where "+ where;
            // The text after the ORDER BY column is taken from orderDirection, so orderDirection must hold valid
            // SQL text for that position.
            String orderStr = TextUtils.isEmpty(orderBy) ? null : String.format(" ORDER BY %s %s",orderBy, orderDirection);
            // Limit and offset still apply here, so limit 1 with offset 3 returns the fourth
            // matching row. With limit 0 the whole result is fetched, but only its first row is
            // used.
            String limitStr = limit == 0 ? null :  String.format(" limit %s offset %s",String.valueOf(limit), String.valueOf(offset));
            sql = String.format("%s%s%s%s",sql, TextUtils.isEmpty(condition)?"":condition, TextUtils.isEmpty(orderStr)?"":orderStr, TextUtils.isEmpty(limitStr)?"":limitStr);
            cursor = db.rawQuery(sql, null);
            // If is used rather than while, so only the first row is mapped. No matching row
            // leaves obj null, which callers cannot tell apart from a missing table or a failed
            // query.
            if (cursor.moveToNext()) {
                obj = new PastFile();
                obj.setMid(cursor.getInt(cursor.getColumnIndex("mid")));

                obj.setId(cursor.getLong(cursor.getColumnIndex("id")));
                obj.setLocalId(cursor.getString(cursor.getColumnIndex("localId")));
                obj.setLocalMementoId(cursor.getString(cursor.getColumnIndex("localMementoId")));
                obj.setMementoId(cursor.getLong(cursor.getColumnIndex("mementoId")));
                obj.setUid(cursor.getLong(cursor.getColumnIndex("uid")));

                obj.setName(cursor.getString(cursor.getColumnIndex("name")));
                obj.setContent(cursor.getString(cursor.getColumnIndex("content")));
                obj.setWriteDate(cursor.getLong(cursor.getColumnIndex("writeDate")));
                obj.setCreateDate(cursor.getLong(cursor.getColumnIndex("createDate")));
                obj.setUpdateDate(cursor.getLong(cursor.getColumnIndex("updateDate")));

                obj.setTextCount(cursor.getInt(cursor.getColumnIndex("textCount")));
                obj.setCoverId(cursor.getString(cursor.getColumnIndex("coverId")));
                obj.setMedias(cursor.getString(cursor.getColumnIndex("medias")));
                obj.setMediaCount(cursor.getInt(cursor.getColumnIndex("mediaCount")));
                obj.setMediaSpace(cursor.getInt(cursor.getColumnIndex("mediaSpace")));

                obj.setSyncStatus(cursor.getInt(cursor.getColumnIndex("syncStatus")));
                obj.setDeleteStatus(cursor.getInt(cursor.getColumnIndex("deleteStatus")));
                obj.setSyncTimestamp(cursor.getLong(cursor.getColumnIndex("syncTimestamp")));
                obj.setOverhead(cursor.getInt(cursor.getColumnIndex("overhead")));
                obj.setMediaKeys(cursor.getString(cursor.getColumnIndex("mediaKeys")));

                obj.setShowTemplate(cursor.getString(cursor.getColumnIndex("showTemplate")));
            }
        }catch (Exception e) {
            e.printStackTrace();
            // a partly filled row is not returned
            return null;
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return obj;
    }
}
