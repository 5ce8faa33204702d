/*
 * Updates existing rows in two ways. updateRow and updateByObject reflect over an object's
 * declared fields. They collect Column fields not also marked Ignore, plus DbColumn fields whose
 * isKey is false, as string values. Those values go to SQLiteDatabase.update with the caller's
 * WHERE clause and arguments. The other methods format an "UPDATE ... SET col=?" statement with
 * the caller's WHERE text inserted as is, and bind each value's toString() result. Every method
 * checks the table first, and reports a missing table or a thrown exception only by returning
 * false.
 */
package com.zennonex.memento.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

//---------------------------------------------------------
// 更新
//---------------------------------------------------------
final class DbUpdater {
    /**
     * The ? placeholders in condition bind to args, and a null condition updates every row. Once
     * update runs, the method returns true, even when zero rows matched.
     */
    static boolean updateRow(DBHelper db, Object obj, String tableName, String condition, String[] args) {
        if (!db.tableExists(tableName)) return false;
        Class<?> type = obj.getClass();
        ContentValues values = new ContentValues();
        Field[] fields = type.getDeclaredFields();
        try {
            SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
            for (Field field : fields) {
                field.setAccessible(true);
                // Ignore is consulted only for Column fields. A DbColumn field with isKey false is
                // written even if it is also marked Ignore.
                if (field.isAnnotationPresent(Column.class) && !field.isAnnotationPresent(Ignore.class)) {
                    Column column = field.getAnnotation(Column.class);
                    String columnName = column.name();
                    Object val = field.get(obj);
                    // A null field overwrites the column with the empty string, not SQL NULL.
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
            // The count of changed rows returned by update is discarded.
            sqLiteDatabase.update(tableName, values, condition, args);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    static boolean updateByObject(DBHelper db, Object obj, String conditionWhere, String... args) {
        String tableName = db.getTableName(obj.getClass());
        // The varargs args arrive here as an array, and the table name comes from the object's
        // class.
        return updateRow(db, obj, tableName, conditionWhere, args);
    }

    /**
     * Sets one column on the matching rows of the class's table, binding obj.toString(). A null
     * obj throws inside the try, so it is printed and the method returns false.
     */
    static boolean updateField(DBHelper db, Class<?> type, String columnName, Object obj, String conditionWhere) {
        boolean result = false;
        String tableName = db.getTableName(type);
        if (!db.tableExists(tableName)) return result;
        try {
            SQLiteDatabase database = db.getReadableDatabase();
            // For example, table "t", column "state" and conditionWhere "id=5" give "UPDATE t SET
            // state=? where id=5", with ? bound to obj's string.
            String SQL = String.format("UPDATE %s SET %s=? where %s", tableName, columnName, conditionWhere);
            database.execSQL(SQL, new Object[]{obj.toString()});
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Behaves like updateField, except the table name is passed directly instead of resolved from
     * a class.
     */
    static boolean updateTableField(DBHelper db, String tableName, String columnName, Object obj, String conditionWhere) {
        boolean result = false;
        if (!db.tableExists(tableName)) return result;
        try {
            SQLiteDatabase database = db.getReadableDatabase();
            String SQL = String.format("UPDATE %s SET %s=? where %s", tableName, columnName, conditionWhere);
            database.execSQL(SQL, new Object[]{obj.toString()});
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    static boolean updateTwoFields(DBHelper db, String tableName, String columnName1, Object obj1, String columnName2, Object obj2, String conditionWhere) {
        boolean result = false;
        if (!db.tableExists(tableName)) return result;
        try {
            SQLiteDatabase database = db.getWritableDatabase();
            String SQL = String.format("UPDATE %s SET %s=?, %s=? WHERE %s", tableName, columnName1, columnName2, conditionWhere);
            // Values bind by position, so obj1 goes to columnName1 and obj2 goes to columnName2.
            database.execSQL(SQL, new Object[]{obj1.toString(), obj2.toString()});
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    static boolean updateThreeFields(DBHelper db, String tableName, String columnName1, Object obj1, String columnName2, Object obj2, String columnName3, Object obj3, String conditionWhere) {
        boolean result = false;
        if (!db.tableExists(tableName)) return result;
        try {
            String SQL = String.format("UPDATE %s SET %s=?,%s=?,%s=? where %s", tableName, columnName1, columnName2, columnName3, conditionWhere);
            // Each value is bound in the same order as its column appears in the SET list.
            Object[] bindArgs = new Object[]{obj1.toString(), obj2.toString(), obj3.toString()};
            SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
            sqLiteDatabase.execSQL(SQL, bindArgs);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * columnNameArray and objArray are paired by index. An objArray shorter than columnNameArray
     * throws, which yields false. An empty columnNameArray leaves the SET list blank, so the
     * statement fails and the method returns false.
     */
    static boolean updateFields(DBHelper db, String tableName, String[] columnNameArray, Object[] objArray, String conditionWhere) {
        boolean result = false;
        if (!db.tableExists(tableName)) return result;
        try {
            StringBuilder sb = new StringBuilder();
            Object[] bindArgs = new Object[columnNameArray.length];
            for (int i = 0; i < columnNameArray.length; i++) {
                sb.append(String.format("%s=?", columnNameArray[i]));
                bindArgs[i] = objArray[i].toString();
                // Commas separate the pairs but do not trail the last one. For example, {"a","b"}
                // with {1,"x"} gives "a=?,b=?" with bound values {"1","x"}.
                if (i != columnNameArray.length - 1) sb.append(",");
            }
            String SQL = String.format("UPDATE %s SET %s where %s", tableName, sb.toString(), conditionWhere);
            SQLiteDatabase sqLiteDatabase = db.getReadableDatabase();
            sqLiteDatabase.execSQL(SQL, bindArgs);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
