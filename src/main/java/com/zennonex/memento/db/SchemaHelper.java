package com.zennonex.memento.db;

import android.database.Cursor;

import java.lang.reflect.Field;

/**
 * schema helper
 *
 */
final class SchemaHelper {

	/**
	 * add a column in table
	 *
	 * @param db        db
	 * @param tableName tableName
	 * @param field     field
	 * @param fType     fType
	 */
	static void addColumn(DBHelper db, String tableName, String field, String fType) {
		if (db.tableExists(tableName)) {
			try {
				if (!hasColumn(db, tableName, field)) {
					//add column
					String sql = String.format("ALTER TABLE %s ADD %s %s", tableName, field, fType);
					db.getWritableDatabase().execSQL(sql);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * model是否同步，没有同步就执行同步
	 *
	 * @param db    db
	 * @param clazz clazz
	 * @return boolean
	 */
	static boolean checkTable(DBHelper db, Class<?> clazz) {
		String tableName = db.getTableName(clazz);
		return syncColumns(db, tableName, clazz);
	}

	/**
	 * 为表添加model中缺少的列
	 *
	 * @param db        db
	 * @param tableName tableName
	 * @param clazz     clazz
	 * @return 表是否存在
	 */
	static boolean syncColumns(DBHelper db, String tableName, Class<?> clazz) {
		// Returns whether the table exists, not whether any column was added; fields without a
		// Column annotation are skipped.
		boolean flag = false;
		if (db.tableExists(tableName)) {
			flag = true;
			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				if (field.isAnnotationPresent(Column.class)) {
					Column column = field.getAnnotation(Column.class);
					String fieldName = column.name();
					if (!hasColumn(db, tableName, fieldName)) {
						addColumn(db, tableName, fieldName,
								db.getColumnType(field));
					}
				}
			}
		}
		return flag;
	}

	/**
	 * if column exists in table
	 *
	 * @param col       field
	 * @param tableName tableName
	 * @return boolean
	 */
	static boolean hasColumn(DBHelper db, String tableName, String col) {
		boolean flag = false;
		Cursor cursor = null;
		try {
			// LIMIT 0 reads no rows but still yields the column names, so getColumnIndex can check
			// the schema cheaply.
			String query = "SELECT * FROM " + tableName + " LIMIT 0";
			cursor = db.getReadableDatabase().rawQuery(query, null);
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndex(col);
				// getColumnIndex returns -1 for an unknown column; any error leaves the result
				// false.
				flag = columnIndex != -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return flag;
	}
}
