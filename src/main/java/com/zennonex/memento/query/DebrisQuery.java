/*
 * Reads Debris rows from SQLite into model objects, using the filter, sort and paging fields kept
 * by the QueryBuilder base class. The two findAll overloads return every matching row as a list,
 * while findOne and selectFirst return only the first row or null. Each query path first checks
 * that the table exists. It then builds a raw SELECT by appending where, ORDER BY and limit
 * fragments in that fixed order, and maps every column by name onto a Debris. The builder fields
 * must be set before a find call, since they are read at query time and not reset here.
 */
package com.zennonex.memento.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zennonex.memento.db.DBHelper;
import com.zennonex.memento.db.QueryBuilder;
import com.zennonex.memento.model.Debris;

import java.util.ArrayList;
import java.util.List;

public class DebrisQuery extends QueryBuilder {

    /**
     * Returns a Debris or null through selectFirst, using the table mapped to the Debris class;
     * the Object return type comes from the overridden base signature.
     */
    @Override
    protected Object findOne(DBHelper dbHelper) {
        return selectFirst(dbHelper);
    }

    /**
     * Same as the overload above but queries the named table, so callers can read Debris rows from
     * a table other than the one mapped to the class.
     */
    @Override
    protected Object findOne(String tableName, DBHelper dbHelper) {
        return selectFirstFromTable(tableName, dbHelper);
    }

    /**
     * Resolves the table name mapped to Debris and delegates, so both overloads build and run the
     * same SQL.
     */
    @Override
    protected List<Debris> findAll(DBHelper dbHelper) {
        String tableName = dbHelper.getTableName(Debris.class);
        return findAll(tableName, dbHelper);
    }

    /**
     * Returns null when the table is missing or any step throws, an empty list when the query
     * matches no rows, and otherwise one Debris per row in cursor order.
     */
    @Override
    protected List<Debris> findAll(String tableName, DBHelper dbHelper) {
        List<Debris> datas = null;
        if (!dbHelper.tableExists(tableName)) {
            return datas;
        }
        datas = new ArrayList<>();
        System.currentTimeMillis();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String tableSelect = String.format("SELECT * from %s", tableName);

            // The where field is appended as raw SQL, so it must already be a complete condition;
            // for example "uid = 5" gives " where uid = 5". A null or empty where adds nothing.
            String whereSelect = !TextUtils.isEmpty(where) ? (" where " + where) : null;

            String orderSelect = null;
            // OrderBy list
            if (orderColumns != null && orderColumns.length > 0) {
                // Each entry of orderColumns becomes one ORDER BY term, paired by index with
                // orderDirections. orderDirections must hold at least as many entries as
                // orderColumns. If it holds fewer, the loop throws and the method returns null. For
                // example, labels {"a","b"} with directions {"ASC","DESC"} give " ORDER BY a ASC ,
                // b DESC".
                StringBuilder labels = new StringBuilder();
                labels.append(" ORDER BY ");
                for (int i = 0; i < orderColumns.length; i++) {
                    String label = orderColumns[i];
                    labels.append(String.format("%s %s", label, orderDirections[i]));
                    if (i < orderColumns.length - 1) {
                        labels.append(" , ");
                    }
                }
                orderSelect = labels.toString();
            }

            String limitSelect = null;

            // When limit is zero, no limit clause is added and all matching rows are returned.
            if (limit == 0) {
                limitSelect = null;
            } else {
                // With limit 20 and offset 40 this gives " limit 20 offset 40", skipping 40 rows
                // and returning up to 20; offset only takes effect when limit is nonzero.
                limitSelect = String.format(" limit %s offset %s", String.valueOf(limit), String.valueOf(offset));
            }


            // SQL requires WHERE, then ORDER BY, then LIMIT
            String querySql = String.format("%s%s%s%s", tableSelect
                    , TextUtils.isEmpty(whereSelect) ? "" : whereSelect
                    , TextUtils.isEmpty(orderSelect) ? "" : orderSelect
                    , TextUtils.isEmpty(limitSelect) ? "" : limitSelect);


            // For example, where "uid = 5", orderColumns {"createDate"} with orderDirections
            // {"DESC"}, limit 10 and offset 0 on table t run as "SELECT * from t where uid = 5
            // ORDER BY createDate DESC limit 10 offset 0".
            cursor = db.rawQuery(querySql, null);

            while (cursor.moveToNext()) {
                Debris item = new Debris();
                // Columns are looked up by name, so their order in the table does not matter, but
                // every name below must exist; a missing one gives index -1, the read at that
                // index fails, and the catch makes the whole call return null.
                item.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                item.setId(cursor.getLong(cursor.getColumnIndex("id")));
                item.setLocalId(cursor.getString(cursor.getColumnIndex("localId")));
                item.setLocalMementoId(cursor.getString(cursor.getColumnIndex("localMementoId")));
                item.setMementoId(cursor.getLong(cursor.getColumnIndex("mementoId")));
                item.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                item.setContent(cursor.getString(cursor.getColumnIndex("content")));
                item.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                item.setWriteDate(cursor.getLong(cursor.getColumnIndex("writeDate")));
                item.setCreateDate(cursor.getLong(cursor.getColumnIndex("createDate")));
                item.setUpdateDate(cursor.getLong(cursor.getColumnIndex("updateDate")));
                item.setTextCount(cursor.getInt(cursor.getColumnIndex("textCount")));
                item.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                item.setSyncStatus(cursor.getInt(cursor.getColumnIndex("syncStatus")));
                item.setDeleteStatus(cursor.getInt(cursor.getColumnIndex("deleteStatus")));
                item.setSyncTimestamp(cursor.getLong(cursor.getColumnIndex("syncTimestamp")));
                item.setOverhead(cursor.getInt(cursor.getColumnIndex("overhead")));
                item.setCoverId(cursor.getString(cursor.getColumnIndex("coverId")));
                item.setWeather(cursor.getString(cursor.getColumnIndex("weather")));
                item.setMood(cursor.getString(cursor.getColumnIndex("mood")));
                item.setDayType(cursor.getInt(cursor.getColumnIndex("dayType")));
                item.setIsAlert(cursor.getInt(cursor.getColumnIndex("isAlert")));
                item.setAlertTime(cursor.getLong(cursor.getColumnIndex("alertTime")));
                item.setCalendarType(cursor.getInt(cursor.getColumnIndex("calendarType")));
                item.setRepeatType(cursor.getInt(cursor.getColumnIndex("repeatType")));
                item.setLongitude(cursor.getLong(cursor.getColumnIndex("longitude")));
                item.setLatitude(cursor.getLong(cursor.getColumnIndex("latitude")));
                item.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));
                item.setBackgroundColor(cursor.getString(cursor.getColumnIndex("backgroundColor")));
                item.setShowTemplate(cursor.getString(cursor.getColumnIndex("showTemplate")));
                datas.add(item);
            }
            // The list is returned from inside the try, so a caller only sees it after every row
            // has been mapped; a failure partway drops the partial list.
            return datas;
        } catch (Exception e) {
            // Exceptions are printed and swallowed; the finally block still closes the cursor
            // before null is returned below.
            e.printStackTrace();
        } finally {
            // Runs on both the normal return and the failure path, so the cursor is closed
            // whichever way the method exits.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Looks up the table mapped to Debris and delegates; the result is the first matching row or
     * null.
     */
    protected Debris selectFirst(DBHelper dbHelper) {
        String tableName = dbHelper.getTableName(Debris.class);
        return selectFirstFromTable(tableName, dbHelper);
    }

    /**
     * Returns null when the table is missing, when no row matches, or when any step throws;
     * otherwise returns a Debris built from the first row of the query.
     */
    protected Debris selectFirstFromTable(String tableName, DBHelper dbHelper) {

        Debris entity = null;

        if (!dbHelper.tableExists(tableName)) {
            return entity;
        }

        System.currentTimeMillis();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String tableSelect = String.format("SELECT * from %s", tableName);

            // Same raw-SQL where handling as in findAll: the text is appended unchanged after "
            // where ".
            String whereSelect = !TextUtils.isEmpty(where) ? " where " + where : null;

            String orderSelect = null;
            // Here the ORDER BY text comes from orderBy followed by orderDirection, not from orderColumns
            // and orderDirections. As a result, this method and findAll can sort the same builder
            // state differently.
            if (!TextUtils.isEmpty(orderBy)) {
                orderSelect = String.format(" ORDER BY %s %s", orderBy, orderDirection);
            }
            String limitSelect = null;

            // As in findAll, zero adds no limit clause, so the query can return every matching row
            // even though only the first is read below.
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

            // Only the first row of the cursor is mapped, and any further rows are ignored. The
            // limit clause is still added only when limit is nonzero.
            if (cursor.moveToNext()) {
                entity = new Debris();
                entity.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                entity.setId(cursor.getLong(cursor.getColumnIndex("id")));
                entity.setLocalId(cursor.getString(cursor.getColumnIndex("localId")));
                entity.setLocalMementoId(cursor.getString(cursor.getColumnIndex("localMementoId")));
                entity.setMementoId(cursor.getLong(cursor.getColumnIndex("mementoId")));
                entity.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                entity.setContent(cursor.getString(cursor.getColumnIndex("content")));
                entity.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                entity.setWriteDate(cursor.getLong(cursor.getColumnIndex("writeDate")));
                entity.setCreateDate(cursor.getLong(cursor.getColumnIndex("createDate")));
                entity.setUpdateDate(cursor.getLong(cursor.getColumnIndex("updateDate")));
                entity.setTextCount(cursor.getInt(cursor.getColumnIndex("textCount")));
                entity.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                entity.setSyncStatus(cursor.getInt(cursor.getColumnIndex("syncStatus")));
                entity.setDeleteStatus(cursor.getInt(cursor.getColumnIndex("deleteStatus")));
                entity.setSyncTimestamp(cursor.getLong(cursor.getColumnIndex("syncTimestamp")));
                entity.setOverhead(cursor.getInt(cursor.getColumnIndex("overhead")));
                entity.setCoverId(cursor.getString(cursor.getColumnIndex("coverId")));
                entity.setWeather(cursor.getString(cursor.getColumnIndex("weather")));
                entity.setMood(cursor.getString(cursor.getColumnIndex("mood")));
                entity.setDayType(cursor.getInt(cursor.getColumnIndex("dayType")));
                entity.setIsAlert(cursor.getInt(cursor.getColumnIndex("isAlert")));
                entity.setAlertTime(cursor.getLong(cursor.getColumnIndex("alertTime")));
                entity.setCalendarType(cursor.getInt(cursor.getColumnIndex("calendarType")));
                entity.setRepeatType(cursor.getInt(cursor.getColumnIndex("repeatType")));
                entity.setLongitude(cursor.getLong(cursor.getColumnIndex("longitude")));
                entity.setLatitude(cursor.getLong(cursor.getColumnIndex("latitude")));
                entity.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));
                entity.setBackgroundColor(cursor.getString(cursor.getColumnIndex("backgroundColor")));
                entity.setShowTemplate(cursor.getString(cursor.getColumnIndex("showTemplate")));
            }
            // entity is still null here when the query matched no rows.
            return entity;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // Reached only when an exception was caught above.
        return null;
    }

}
