/*
 * Reads rows back into objects and checks whether rows or tables exist. findFirstInTable and
 * findList take an explicit table name, or fall back to getTableName for the class. They confirm
 * the table exists and build a SELECT * with optional WHERE, ORDER BY and LIMIT/OFFSET clauses.
 * For each row they create an instance through the no-argument constructor and fill every field
 * annotated with Column or DbColumn from the result column of that name. Only int, String, long,
 * float and double fields are filled. Errors are printed and produce a null result, just as a
 * missing table does.
 */
package com.zennonex.memento.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

//---------------------------------------------------------
// 查询/存在性检查
//---------------------------------------------------------
final class DbQueries {
    /**
     * Returns true as soon as the filtered SELECT yields a first row. The condition is required,
     * and its ? placeholders bind to args. There is no existence check here, so a missing table
     * makes rawQuery throw, which is printed and yields false.
     */
    static boolean hasRows(DBHelper db, String tableName, String condition, String... args) {
        SQLiteDatabase database = db.getWritableDatabase();
        boolean result = false;
        Cursor c = null;
        try {
            c = database.rawQuery(String.format("SELECT * FROM %s where %s", tableName, condition), args);
            if (c.moveToNext()) result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) c.close();
        }
        return result;
    }

    static <T> T findFirst(DBHelper db, Class<T> type, String condition) {
        // Passing a null table makes findFirstInTable use the table name resolved from the class.
        return findFirstInTable(db, null, type, condition);
    }

    /**
     * Returns null when the table is missing, when no row matches, or on any error. The condition
     * is optional, as it is in findList.
     */
    static <T> T findFirstInTable(DBHelper db, String table, Class<T> type, String condition) {
        String tableName = TextUtils.isEmpty(table) ? db.getTableName(type) : table;
        if (!db.tableExists(tableName)) return null;
        T obj = null;
        Cursor c = null;
        try {
            SQLiteDatabase database = db.getReadableDatabase();
            String SQL = String.format("SELECT * from %s", tableName);
            String conditionSearch = null;
            if (!TextUtils.isEmpty(condition)) conditionSearch = String.format(" where %s", condition);
            SQL = String.format("%s%s", SQL, TextUtils.isEmpty(conditionSearch) ? "" : conditionSearch);
            c = database.rawQuery(SQL, null);
            Field[] fields = type.getDeclaredFields();
            // Only the first row is read. Without ORDER BY, SQL does not define which matching row
            // comes first.
            if (c.moveToNext()) {
                // The type needs an accessible no-argument constructor. If it has none, the
                // exception lands in the catch and the result is null.
                obj = type.newInstance();
                for (Field field : fields) {
                    field.setAccessible(true);
                    String columnName = "";
                    // Column takes precedence over DbColumn. DbColumn fields are read whatever
                    // their isKey value, so key columns are filled on read even though insert and
                    // update skip them.
                    if (field.isAnnotationPresent(Column.class)) {
                        Column column = field.getAnnotation(Column.class);
                        columnName = column.name();
                    } else if (field.isAnnotationPresent(DbColumn.class)) {
                        DbColumn dbColumn = field.getAnnotation(DbColumn.class);
                        columnName = dbColumn.columnName();
                    }
                    // An empty name means the field carries neither annotation, so it is left at
                    // its default.
                    if (!TextUtils.isEmpty(columnName)) {
                        Class<?> fieldType = field.getType();
                        // getColumnIndex returns -1 for a column the result lacks, and reading
                        // that index throws, which turns the whole result into null. Fields of
                        // other types, including boxed Integer, match none of these branches and
                        // keep their default.
                        if (fieldType.equals(int.class))
                            field.set(obj, c.getInt(c.getColumnIndex(columnName)));
                        else if (fieldType.equals(String.class))
                            field.set(obj, c.getString(c.getColumnIndex(columnName)));
                        else if (fieldType.equals(long.class))
                            field.set(obj, c.getLong(c.getColumnIndex(columnName)));
                        else if (fieldType.equals(float.class))
                            field.set(obj, c.getFloat(c.getColumnIndex(columnName)));
                        else if (fieldType.equals(double.class))
                            field.set(obj, c.getDouble(c.getColumnIndex(columnName)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            obj = null;
        } finally {
            if (c != null && !c.isClosed()) c.close();
        }
        return obj;
    }

    /**
     * Returns an empty list when the table exists but no row matches, and null when the table is
     * missing or any step fails. orderWay is appended right after orderBy, for example "DESC", and
     * is used only when orderBy is non-empty.
     */
    static <T> List<T> findList(DBHelper db, String table, Class<T> type, String condition, String orderBy, String orderWay, int pageSize, int pageIndex) {
        String tableName = TextUtils.isEmpty(table) ? db.getTableName(type) : table;
        boolean exists = db.tableExists(tableName);
        if (!exists) return null;
        List<T> objs = null;
        Cursor c = null;
        try {
            objs = new ArrayList<>();
            SQLiteDatabase database = db.getReadableDatabase();
            String SQL = String.format("SELECT * from %s", tableName);
            String conditionSearch = null;
            if (!TextUtils.isEmpty(condition)) conditionSearch = String.format(" where %s", condition);
            String conditionOrderBy = null;
            if (!TextUtils.isEmpty(orderBy)) conditionOrderBy = String.format(" ORDER BY %s %s", orderBy, orderWay);
            String conditionPage = null;
            // A pageSize of 0 disables paging. pageIndex becomes the OFFSET directly, so it counts
            // rows to skip, not pages. For example, pageSize 20 with pageIndex 2 gives "limit 20
            // offset 2", which returns rows 3 to 22.
            if (pageSize != 0) conditionPage = String.format(" limit %s offset %s", String.valueOf(pageSize), String.valueOf(pageIndex));
            // For example, table "t", condition "a=1", orderBy "id" with "DESC", and pageSize 10
            // with pageIndex 0 give "SELECT * from t where a=1 ORDER BY id DESC limit 10 offset
            // 0".
            SQL = String.format("%s%s%s%s", SQL, TextUtils.isEmpty(conditionSearch) ? "" : conditionSearch, TextUtils.isEmpty(conditionOrderBy) ? "" : conditionOrderBy, TextUtils.isEmpty(conditionPage) ? "" : conditionPage);
            c = database.rawQuery(SQL, null);
            // The field list is fetched once and reused for every row.
            Field[] fields = type.getDeclaredFields();
            while (c.moveToNext()) {
                T obj = type.newInstance();
                for (Field field : fields) {
                    field.setAccessible(true);
                    String columnName = "";
                    if (field.isAnnotationPresent(Column.class)) {
                        Column column = field.getAnnotation(Column.class);
                        columnName = column.name();
                    } else if (field.isAnnotationPresent(DbColumn.class)) {
                        DbColumn dbColumn = field.getAnnotation(DbColumn.class);
                        columnName = dbColumn.columnName();
                    }
                    if (!TextUtils.isEmpty(columnName)) {
                        Class<?> fieldType = field.getType();
                        if (fieldType.equals(int.class))
                            field.set(obj, c.getInt(c.getColumnIndex(columnName)));
                        else if (fieldType.equals(String.class))
                            field.set(obj, c.getString(c.getColumnIndex(columnName)));
                        else if (fieldType.equals(long.class))
                            field.set(obj, c.getLong(c.getColumnIndex(columnName)));
                        else if (fieldType.equals(float.class))
                            field.set(obj, c.getFloat(c.getColumnIndex(columnName)));
                        else if (fieldType.equals(double.class))
                            field.set(obj, c.getDouble(c.getColumnIndex(columnName)));
                    }
                }
                objs.add(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any error, objects already built are discarded and the caller sees null rather
            // than a partial list.
            objs = null;
        } finally {
            if (c != null && !c.isClosed()) c.close();
        }
        return objs;
    }

    /**
     * Looks up the name in sqlite_master with a bound parameter, and returns false for a null or
     * empty name without querying. The lookup does not filter on type, so an index, view or
     * trigger with the same name also counts.
     */
    static boolean tableExists(DBHelper db, String tableName) {
        if (TextUtils.isEmpty(tableName)) return false;
        Cursor cursor = null;
        boolean result = false;
        String sql = "select * from sqlite_master where name=?";
        try {
            SQLiteDatabase database = db.getReadableDatabase();
            cursor = database.rawQuery(sql, new String[]{tableName});
            if (cursor.getCount() != 0) result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return result;
    }
}
