/*
 * Deletes rows for DBHelper and reports success as a boolean; a missing table or an SQLite
 * exception gives false instead of an error.
 */
package com.zennonex.memento.db;

/**
 * row deleter
 *
 */
final class RowDeleter {

	/**
	 * getTableName can still throw here for a class without a Table annotation.
	 */
	static boolean deleteRows(DBHelper db, Class<?> clazz, String whereClause, String... args) {
		return deleteRows(db, db.getTableName(clazz), whereClause, args);
	}

	static boolean deleteRows(DBHelper db, String tableName, String whereClause, String... args) {
		boolean flag = false;
		if (db.tableExists(tableName)) {
			try {
				int count = db.getWritableDatabase().delete(tableName, whereClause, args);
				// A condition that matches no rows also gives false.
				if (count > 0) {
					flag = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * 删除表中数据
	 *
	 * @param db       db
	 * @param tableName tableName
	 * @return boolean
	 */
	static boolean clearTable(DBHelper db, String tableName) {
		boolean flag = false;
		if (db.tableExists(tableName)) {
			try {
				String sql = String.format("DELETE from '%s'", tableName);
				db.getReadableDatabase().execSQL(sql);
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
}
