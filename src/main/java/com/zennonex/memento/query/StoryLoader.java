/*
 * Reads Story rows from an SQLite table, either with every column or with a narrower column set,
 * chosen once by the constructor flag. findAll resolves the table from the Story class when none
 * is given and then dispatches on that flag. findOne goes through loadStory, which maps only the
 * first matching row. Each query is built from state the superclass holds (where text, order
 * columns and directions or a single order column, limit and offset), so those must be set before
 * a find call. A missing table or any exception yields null rather than a list or a story.
 */
package com.zennonex.memento.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zennonex.memento.db.DBHelper;
import com.zennonex.memento.db.QueryBuilder;
import com.zennonex.memento.model.Story;

import java.util.ArrayList;
import java.util.List;

public class StoryLoader extends QueryBuilder {

    /**
     * Fixed at construction. True makes findAll read every column into each Story; false makes it
     * read only the names in columnNames, leaving the other fields at the Story defaults.
     */
    private boolean allColumns;

    public StoryLoader(boolean allColumns) {
        this.allColumns = allColumns;
    }

    @Override
    protected Object findOne(DBHelper dbHelper) {
        return loadStory(dbHelper);
    }

    @Override
    protected Object findOne(String tableName, DBHelper dbHelper) {
        return loadStory(tableName, dbHelper);
    }

    @Override
    protected List<Story> findAll(DBHelper dbHelper) {
        // The table name comes from DBHelper's mapping of the Story class, the same lookup
        // loadStory uses.
        String tabName = dbHelper.getTableName(Story.class);
        return findAll(tabName, dbHelper);
    }

    @Override
    protected List<Story> findAll(String tableName, DBHelper dbHelper) {
        // Only findAll honours this flag; loadStory always selects every column.
        if (allColumns) {
            return queryAllStories(tableName, dbHelper);
        }
        return queryStoryColumns(tableName, dbHelper);
    }

    private List<Story> queryAllStories(String tableName, DBHelper dbHelper) {
        // Returns null on a missing table, and an empty list when the table exists but no row
        // matches.
        if (dbHelper.tableExists(tableName)) {
            List<Story> models = new ArrayList<>();
            System.currentTimeMillis();
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                String sql = String.format("SELECT * from %s", tableName);
                // A null or empty filter stays empty and is skipped when the statement is joined.
                // Any other text is appended verbatim after " where ".
                String where = TextUtils.isEmpty(this.where) ? this.where : " where " + this.where;
                String orderBy = null;
                // Ordering here reads the superclass arrays, and orderDirections must hold at
                // least as many entries as orderColumns because each index is read from both. The
                // single orderBy field used by loadStory is not consulted in this method.
                if (orderColumns != null && orderColumns.length > 0) {
                    StringBuilder order = new StringBuilder();
                    order.append(" ORDER BY ");
                    for (int i = 0; i < orderColumns.length; i++) {
                        // For columns {"writeDate", "mid"} and directions {"DESC", "ASC"}, the
                        // loop builds " ORDER BY writeDate DESC , mid ASC".
                        order.append(String.format("%s %s", orderColumns[i], orderDirections[i]));
                        if (i < orderColumns.length - 1) {
                            order.append(" , ");
                        }
                    }
                    orderBy = order.toString();
                }
                // Zero disables paging. A limit of 10 with offset 30 appends " limit 10 offset
                // 30", keeping LIMIT before OFFSET as SQLite's syntax requires.
                String limit = this.limit == 0 ? null : String.format(" limit %s offset %s", String.valueOf(this.limit), String.valueOf(offset));
                // The parts are joined in clause order (select, where, order by, limit), and each
                // is omitted when empty.
                String selectSql = String.format("%s%s%s%s", sql,
                        TextUtils.isEmpty(where) ? "" : where,
                        TextUtils.isEmpty(orderBy) ? "" : orderBy,
                        TextUtils.isEmpty(limit) ? "" : limit);
                cursor = db.rawQuery(selectSql, null);
                // Each row becomes a new Story filled by column name, so the physical column order
                // of the table does not matter.
                while (cursor.moveToNext()) {
                    Story m = new Story();
                    m.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                    m.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    m.setLocalId(cursor.getString(cursor.getColumnIndex("localId")));
                    m.setLocalMementoId(cursor.getString(cursor.getColumnIndex("localMementoId")));
                    m.setMementoId(cursor.getLong(cursor.getColumnIndex("mementoId")));
                    m.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                    m.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    m.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    m.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
                    m.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                    m.setWriteDate(cursor.getLong(cursor.getColumnIndex("writeDate")));
                    m.setCreateDate(cursor.getLong(cursor.getColumnIndex("createDate")));
                    m.setUpdateDate(cursor.getLong(cursor.getColumnIndex("updateDate")));
                    m.setFont(cursor.getString(cursor.getColumnIndex("font")));
                    m.setTextCount(cursor.getInt(cursor.getColumnIndex("textCount")));
                    m.setMediaCount(cursor.getInt(cursor.getColumnIndex("mediaCount")));
                    m.setVideoCount(cursor.getInt(cursor.getColumnIndex("videoCount")));
                    m.setAudioCount(cursor.getInt(cursor.getColumnIndex("audioCount")));
                    m.setImageCount(cursor.getInt(cursor.getColumnIndex("imageCount")));
                    m.setMediaSpace(cursor.getInt(cursor.getColumnIndex("mediaSpace")));
                    m.setPublicStatus(cursor.getInt(cursor.getColumnIndex("publicStatus")));
                    m.setSyncStatus(cursor.getInt(cursor.getColumnIndex("syncStatus")));
                    m.setDeleteStatus(cursor.getInt(cursor.getColumnIndex("deleteStatus")));
                    m.setSyncTimestamp(cursor.getLong(cursor.getColumnIndex("syncTimestamp")));
                    m.setOverhead(cursor.getInt(cursor.getColumnIndex("overhead")));
                    m.setWeather(cursor.getString(cursor.getColumnIndex("weather")));
                    m.setMood(cursor.getString(cursor.getColumnIndex("mood")));
                    m.setCoverId(cursor.getString(cursor.getColumnIndex("coverId")));
                    m.setMediaKeys(cursor.getString(cursor.getColumnIndex("mediaKeys")));
                    m.setShowTemplate(cursor.getString(cursor.getColumnIndex("showTemplate")));
                    models.add(m);
                }
                return models;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every exit, including the return of the list above, so the cursor is
                // closed before the caller gets the result.
                if (cursor != null && !cursor.isClosed()) cursor.close();
            }
        }
        return null;
    }


    /**
     * These are the columns for the lighter query. The mapping loop in queryStoryColumns reads
     * exactly these names, so adding or removing one here needs a matching setter line there.
     */
    private static final String[] columnNames = {
            "mid", "id", "localId", "localMementoId", "mementoId", "uid", "title", "summary", "writeDate",
            "createDate", "font", "updateDate", "syncStatus", "deleteStatus", "coverId", "overhead"
    };


    /**
     * Applies the same filter, ordering and paging as queryAllStories but selects only
     * columnNames, so fields such as content, address and the media counts stay unset on the
     * returned stories.
     */
    private List<Story> queryStoryColumns(String tableName, DBHelper dbHelper) {
        if (dbHelper.tableExists(tableName)) {
            List<Story> models = new ArrayList<>();
            System.currentTimeMillis();
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // only the list columns, without content and media details
                StringBuilder column = new StringBuilder();
                // Joins the names with ", " and no trailing separator, giving "mid, id, localId,
                // ..., overhead".
                for (int i = 0; i < columnNames.length; i++) {
                    column.append(columnNames[i]);
                    if (i < columnNames.length - 1) {
                        column.append(", ");
                    }
                }
                // For example, for table story this yields "SELECT mid, id, localId, ..., overhead
                // from story", followed by any where, order and limit parts.
                String sql = String.format("SELECT %s from %s", column.toString(), tableName);
                String where = TextUtils.isEmpty(this.where) ? this.where : " where " + this.where;
                String orderBy = null;
                if (orderColumns != null && orderColumns.length > 0) {
                    StringBuilder order = new StringBuilder();
                    order.append(" ORDER BY ");
                    for (int i = 0; i < orderColumns.length; i++) {
                        order.append(String.format("%s %s", orderColumns[i], orderDirections[i]));
                        if (i < orderColumns.length - 1) {
                            order.append(" , ");
                        }
                    }
                    orderBy = order.toString();
                }
                String limit = this.limit == 0 ? null : String.format(" limit %s offset %s", String.valueOf(this.limit), String.valueOf(offset));
                String selectSql = String.format("%s%s%s%s", sql,
                        TextUtils.isEmpty(where) ? "" : where,
                        TextUtils.isEmpty(orderBy) ? "" : orderBy,
                        TextUtils.isEmpty(limit) ? "" : limit);
                cursor = db.rawQuery(selectSql, null);
                // The reads below cover only names present in the select list, since
                // getColumnIndex finds only columns the query returned.
                while (cursor.moveToNext()) {
                    Story m = new Story();
                    m.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                    m.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    m.setLocalId(cursor.getString(cursor.getColumnIndex("localId")));
                    m.setLocalMementoId(cursor.getString(cursor.getColumnIndex("localMementoId")));
                    m.setMementoId(cursor.getLong(cursor.getColumnIndex("mementoId")));
                    m.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                    m.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    m.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
                    m.setWriteDate(cursor.getLong(cursor.getColumnIndex("writeDate")));
                    m.setCreateDate(cursor.getLong(cursor.getColumnIndex("createDate")));
                    m.setUpdateDate(cursor.getLong(cursor.getColumnIndex("updateDate")));
                    m.setFont(cursor.getString(cursor.getColumnIndex("font")));
                    m.setSyncStatus(cursor.getInt(cursor.getColumnIndex("syncStatus")));
                    m.setDeleteStatus(cursor.getInt(cursor.getColumnIndex("deleteStatus")));
                    m.setCoverId(cursor.getString(cursor.getColumnIndex("coverId")));
                    m.setOverhead(cursor.getInt(cursor.getColumnIndex("overhead")));
                    models.add(m);
                }
                return models;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) cursor.close();
            }
        }
        return null;
    }

    /**
     * Resolves the table from the Story class, as findAll does, before the single-row query.
     */
    protected Story loadStory(DBHelper dbHelper) {
        String tabName = dbHelper.getTableName(Story.class);
        return loadStory(tabName, dbHelper);
    }


    /**
     * Ordering here uses the single orderBy field with orderDirection, not the arrays used by
     * findAll, so a caller sorting for findOne must set those instead.
     */
    protected Story loadStory(String tableName, DBHelper dbHelper) {
        if (dbHelper.tableExists(tableName)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                String sql = String.format("SELECT * from %s", tableName);
                String where = TextUtils.isEmpty(this.where) ? this.where : " where " + this.where;
                String orderBy = TextUtils.isEmpty(this.orderBy) ? null
                        : String.format(" ORDER BY %s %s", this.orderBy, orderDirection);
                // The query is not forced to one row; limit and offset apply as set, and only the
                // first returned row is used.
                String limit = this.limit == 0 ? null
                        : String.format(" limit %s offset %s", String.valueOf(this.limit), String.valueOf(offset));
                String selectSql = String.format("%s%s%s%s", sql,
                        TextUtils.isEmpty(where) ? "" : where,
                        TextUtils.isEmpty(orderBy) ? "" : orderBy,
                        TextUtils.isEmpty(limit) ? "" : limit);
                cursor = db.rawQuery(selectSql, null);
                // Maps only the first row and returns it at once. If there are no rows, control
                // falls through to return null.
                if (cursor.moveToNext()) {
                    Story m = new Story();
                    m.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                    m.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    m.setLocalId(cursor.getString(cursor.getColumnIndex("localId")));
                    m.setLocalMementoId(cursor.getString(cursor.getColumnIndex("localMementoId")));
                    m.setMementoId(cursor.getLong(cursor.getColumnIndex("mementoId")));
                    m.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                    m.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    m.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    m.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
                    m.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                    m.setWriteDate(cursor.getLong(cursor.getColumnIndex("writeDate")));
                    m.setCreateDate(cursor.getLong(cursor.getColumnIndex("createDate")));
                    m.setUpdateDate(cursor.getLong(cursor.getColumnIndex("updateDate")));
                    m.setFont(cursor.getString(cursor.getColumnIndex("font")));
                    m.setTextCount(cursor.getInt(cursor.getColumnIndex("textCount")));
                    m.setMediaCount(cursor.getInt(cursor.getColumnIndex("mediaCount")));
                    m.setMediaSpace(cursor.getInt(cursor.getColumnIndex("mediaSpace")));
                    m.setPublicStatus(cursor.getInt(cursor.getColumnIndex("publicStatus")));
                    m.setSyncStatus(cursor.getInt(cursor.getColumnIndex("syncStatus")));
                    m.setDeleteStatus(cursor.getInt(cursor.getColumnIndex("deleteStatus")));
                    m.setSyncTimestamp(cursor.getLong(cursor.getColumnIndex("syncTimestamp")));
                    m.setOverhead(cursor.getInt(cursor.getColumnIndex("overhead")));
                    m.setWeather(cursor.getString(cursor.getColumnIndex("weather")));
                    m.setMood(cursor.getString(cursor.getColumnIndex("mood")));
                    m.setCoverId(cursor.getString(cursor.getColumnIndex("coverId")));
                    m.setMediaKeys(cursor.getString(cursor.getColumnIndex("mediaKeys")));
                    m.setShowTemplate(cursor.getString(cursor.getColumnIndex("showTemplate")));
                    return m;
                }
            } catch (Exception e) {
                // Errors are printed and end in null, the same result as a missing table or no
                // match, so callers cannot tell these cases apart.
                e.printStackTrace();
            } finally {
                // Closes the cursor on every exit, including the return of the mapped story from
                // inside the try.
                if (cursor != null && !cursor.isClosed()) cursor.close();
            }
        }
        return null;
    }
}
