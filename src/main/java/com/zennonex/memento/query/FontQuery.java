/*
 * Reads Font rows from SQLite: findAll assembles a SELECT from the inherited where, orderBy,
 * orderDirection, limit and offset fields, runs it with rawQuery, and copies each column of every
 * row onto a new Font. Without an explicit table name, findAll asks DBHelper for the table mapped
 * to Font. The result is null when the table is missing or anything fails, and an empty list when
 * no row matches.
 */
package com.zennonex.memento.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zennonex.memento.db.DBHelper;
import com.zennonex.memento.db.QueryBuilder;
import com.zennonex.memento.model.Font;

import java.util.ArrayList;
import java.util.List;

public class FontQuery extends QueryBuilder {
    @Override
    protected Object findOne(DBHelper db) {
        return queryOne(db);
    }

    @Override
    protected Object findOne(String tableName, DBHelper db) {
        return queryOne(tableName, db);
    }

    @Override
    protected List<Font> findAll(DBHelper db) {
        return findAll(db.getTableName(Font.class), db);
    }

    @Override
    protected List<Font> findAll(String tableName, DBHelper db) {
        List<Font> list = null;
        // Null, not an empty list, marks a missing table.
        if (db.tableExists(tableName)) {
            list = new ArrayList<>();
            SQLiteDatabase dataBase;
            Cursor cursor = null;

            try {
                dataBase = db.getReadableDatabase();
                // Clauses are concatenated into raw SQL; where, orderBy and orderDirection are inserted
                // verbatim, with no argument binding.
                String sql = String.format("SELECT * from %s", tableName);
                String whereClause = (TextUtils.isEmpty(where)) ? null : " where " + where;
                // orderDirection is appended after the order column, so it acts as the sort direction
                // here; a null orderDirection yields the text "null".
                String orderByClause = (TextUtils.isEmpty(orderBy)) ? null : String.format(" ORDER BY %s %s", orderBy, orderDirection);
                // Limit and offset are only applied when limit is non-zero; the first placeholder
                // receives limit and the second receives offset.
                String offsetLimitClause = (limit == 0) ? null : String.format(" limit %s offset %s", String.valueOf(limit), String.valueOf(offset));
                // TextUtils.isEmpty treats null as empty, so each absent clause becomes "" and the
                // format below joins only the parts that were set; with only limit 5 and offset 0
                // the query is SELECT * from t limit 5 offset 0.
                offsetLimitClause = TextUtils.isEmpty(offsetLimitClause) ? "" : offsetLimitClause;
                whereClause = TextUtils.isEmpty(whereClause) ? "" : whereClause;
                orderByClause = TextUtils.isEmpty(orderByClause) ? "" : orderByClause;
                sql = String.format("%s%s%s%s", sql, whereClause, orderByClause, offsetLimitClause);
                cursor = dataBase.rawQuery(sql, null);
                // Each row is read by column name, so column order in the table does not matter,
                // but the names must match, since getColumnIndex gives -1 for an absent column.
                while (cursor.moveToNext()) {
                    Font font = new Font();
                    font.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                    font.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    font.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                    font.setFontName(cursor.getString(cursor.getColumnIndex("fontName")));
                    // createAt and fileSize are read as longs and letterSpacing as a float; the
                    // other numeric columns are read as int.
                    font.setCreateAt(cursor.getLong(cursor.getColumnIndex("createAt")));
                    font.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
                    font.setLetterSpacing(cursor.getFloat(cursor.getColumnIndex("letterSpacing")));
                    font.setDiffTextSize(cursor.getInt(cursor.getColumnIndex("diffTextSize")));
                    font.setFontNameCn(cursor.getString(cursor.getColumnIndex("fontNameCn")));
                    font.setIsVip(cursor.getInt(cursor.getColumnIndex("isVip")));
                    font.setPreviewImg(cursor.getString(cursor.getColumnIndex("previewImg")));
                    font.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                    font.setReplaceSpace(cursor.getInt(cursor.getColumnIndex("replaceSpace")));
                    list.add(font);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Rows already added are dropped, so a failure on any row returns null.
                list = null;
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    protected Font queryOne(DBHelper db) {
        return null;
    }

    protected Font queryOne(String tableName, DBHelper db) {
        return null;
    }
}
