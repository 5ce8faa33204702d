/*
 * Turns a class's annotated fields into a CREATE TABLE statement, taking column types from
 * DBHelper, and runs it on the writable database.
 */
package com.zennonex.memento.db;

import java.lang.reflect.Field;

/**
 * table manager
 *
 */
final class TableManager {

	/**
	 * Creates the table when it does not exist yet; an existing table and its rows are left as
	 * they are. The key DbColumn becomes the auto-increment primary key, every other Column or
	 * DbColumn field a column of the type getColumnType gives (Column wins when a field has both).
	 *
	 * @param db        db
	 * @param tableName tableName
	 * @param clazz     clazz
	 */
	static void createTable(DBHelper db, String tableName, Class<?> clazz) {
		StringBuilder columns = new StringBuilder();
		// getDeclaredFields ignores superclass fields, and reflection gives no fixed field order,
		// so column order can vary.
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			String columnName = null;
			String type = db.getColumnType(field);
			if (field.isAnnotationPresent(Column.class)) {
				columnName = field.getAnnotation(Column.class).name();
			} else if (field.isAnnotationPresent(DbColumn.class)) {
				DbColumn dbColumn = field.getAnnotation(DbColumn.class);
				columnName = dbColumn.columnName();
				if (dbColumn.isKey()) type = "integer primary key autoincrement";
			}
			// Fields without either annotation, such as BackgroundColor.select, get no column.
			if (columnName == null) continue;
			if (columns.length() > 0) columns.append(", ");
			columns.append(columnName).append(" ").append(type);
		}
		try {
			// For BackgroundColor this gives "CREATE TABLE IF NOT EXISTS BackgroundColor (mid
			// integer primary key autoincrement, id …, name …)" in field order.
			String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s)", tableName, columns.toString());
			db.getWritableDatabase().execSQL(sql);
		} catch (Exception e) {
			// A failing statement is only printed, and the caller is never told that the table may
			// be missing.
			e.printStackTrace();
		}
	}
}
