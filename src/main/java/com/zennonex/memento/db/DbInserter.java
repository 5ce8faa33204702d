/*
 * Writes objects as table rows by reflecting over each object's declared fields and copying
 * annotated values into ContentValues. Fields with Column are always written under their name().
 * Fields with DbColumn are written only when isKey is false, and unannotated fields are skipped.
 * Every value is stored as a string. insertAll writes a whole list inside one transaction, while
 * insert and insertInto write a single row.
 */
package com.zennonex.memento.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.List;

//---------------------------------------------------------
// 插入
//---------------------------------------------------------
final class DbInserter {
    /**
     * Returns false without writing anything if the table is missing. If reading any object's
     * fields throws, setTransactionSuccessful is never reached, so endTransaction rolls back rows
     * inserted earlier in the same call.
     */
    static <T> boolean insertAll(DBHelper db, List<T> data, String tableName) {
        if (!db.tableExists(tableName)) return false;
        SQLiteDatabase database = db.getWritableDatabase();
        database.beginTransaction();
        try {
            for (Object obj : data) {
                Class<?> type = obj.getClass();
                ContentValues values = new ContentValues();
                // getDeclaredFields returns only the fields declared on the object's own class, so
                // annotated fields inherited from a superclass are not written.
                Field[] fields = type.getDeclaredFields();
                for (Field field : fields) {
                    field.setAccessible(true);
                    // Column is checked first. A field carrying both annotations is therefore
                    // written even when its DbColumn has isKey set to true.
                    if (field.isAnnotationPresent(Column.class)) {
                        Column column = field.getAnnotation(Column.class);
                        String columnName = column.name();
                        Object val = field.get(obj);
                        // A null field is stored as the empty string, not SQL NULL. Any other
                        // value uses toString(), so an int 42 becomes "42".
                        String value = val == null ? "" : val.toString();
                        values.put(columnName, value);
                    } else if (field.isAnnotationPresent(DbColumn.class)) {
                        DbColumn dbColumn = field.getAnnotation(DbColumn.class);
                        boolean isKey = dbColumn.isKey();
                        String columnName = dbColumn.columnName();
                        if (!isKey) {
                            Object val = field.get(obj);
                            String value = val == null ? "" : val.toString();
                            values.put(columnName, value);
                        }
                    }
                }
                // The row id returned by insert is not used. The method's result reflects only
                // thrown exceptions.
                database.insert(tableName, "", values);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The catch block's return false still passes through here, so the transaction is
            // ended on both the success and failure paths.
            if (database.isOpen()) {
                database.endTransaction();
            }
        }
        return true;
    }

    static boolean insert(DBHelper db, Object obj) {
        String tableName = db.getTableName(obj.getClass());
        // The table check also runs inside insertInto. Here it short-circuits before any
        // reflection is done.
        return db.tableExists(tableName) && insertInto(db, obj, tableName);
    }

    /**
     * Returns false when the table is missing, when reading a field throws, or when the database
     * insert reports -1.
     */
    static boolean insertInto(DBHelper db, Object obj, String tableName) {
        if (!db.tableExists(tableName)) return false;
        Class<?> type = obj.getClass();
        ContentValues values = new ContentValues();
        Field[] fields = type.getDeclaredFields();
        try {
            for (Field field : fields) {
                field.setAccessible(true);
                if (field.isAnnotationPresent(Column.class)) {
                    Column column = field.getAnnotation(Column.class);
                    String columnName = column.name();
                    Object val = field.get(obj);
                    String value = val == null ? "" : val.toString();
                    values.put(columnName, value);
                } else if (field.isAnnotationPresent(DbColumn.class)) {
                    DbColumn dbColumn = field.getAnnotation(DbColumn.class);
                    boolean isKey = dbColumn.isKey();
                    String columnName = dbColumn.columnName();
                    if (!isKey) {
                        Object val = field.get(obj);
                        String value = val == null ? "" : val.toString();
                        values.put(columnName, value);
                    }
                }
            }
            // The writable database is opened only after every value has been collected, so a
            // reflection error returns before any database access.
            SQLiteDatabase database = db.getWritableDatabase();
            long result = database.insert(tableName, "", values);
            // insert 出错时返回 -1
            return result != -1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
