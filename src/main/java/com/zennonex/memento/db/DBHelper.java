/*
 * Opens the memento.db SQLite database and maps annotated model classes onto its tables. Most
 * methods forward to package helpers, passing this helper so they can reach the readable and
 * writable database. Table names come from the class's Table annotation via getTableName, and
 * column types come from each field's Java type via getColumnType. onCreate and onUpgrade do
 * nothing, so tables are made and widened through createTable, dropTable and syncTable.
 */
package com.zennonex.memento.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		// Version 1 with an empty onUpgrade: new model columns reach existing tables only through
		// syncTable, which adds the missing ones.
		super(context, "memento.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Throws IllegalStateException unless the class itself declares a Table annotation with a
	 * non-empty name; inherited annotations are not seen, since only declared ones are read.
	 */
	public String getTableName(Class<?> clazz) {
		Annotation[] annotations = clazz.getDeclaredAnnotations();
		String tableName = null;
		if (annotations.length == 0) {
			throw new IllegalStateException("you must use Table annotation for bean" + clazz.getName());
		}
		for (Annotation annotation : annotations) {
			if (annotation instanceof Table) {
				tableName = ((Table) annotation).name();
			}
		}
		// Also catches classes whose annotations include none of type Table, because tableName
		// then stays null.
		if (TextUtils.isEmpty(tableName)) {
			throw new IllegalStateException("you must use Table annotation for bean" + clazz.getName());
		}
		return tableName;
	}

	/**
	 * Despite the name, creates the class's table when it is missing and keeps its rows: the
	 * splash calls it for every model at each start, and syncTable then only adds new columns.
	 */
	public void dropTable(Class<?> clazz) {
		TableManager.createTable(this, getTableName(clazz), clazz);
	}

	public void createTable(String t, Class<?> clazz) {
		TableManager.createTable(this, t, clazz);
	}


	public boolean update(Object entity, String where, String... params) {
		return DbUpdater.updateByObject(this, entity, where, params);
	}

	public boolean update(String tableName, Object entity, String where, String... params) {
		return DbUpdater.updateRow(this, entity, tableName, where, params);
	}

	private <T> boolean insertList(List<T> list, String tableName) {
		return DbInserter.insertAll(this, list, tableName);
	}

	public boolean insert(Object obj) {
		return DbInserter.insert(this, obj);
	}

	public boolean insert(String tableName, Object obj) {
		return DbInserter.insertInto(this, obj, tableName);
	}

	public <T> boolean insertAll(List<T> list, String tableName) {
		// Returns false without inserting anything when the table does not exist yet, since the
		// existence check runs first.
		return tableExists(tableName) && insertList(list, tableName);
	}

	public long count(Class<?> clazz, String where, String... params) {
		return DbAggregates.countByClass(this, clazz, where, params);
	}

	/**
	 * The largest value of the column among the rows that match the condition.
	 */
	public long max(Class<?> clazz, String column, String where) {
		return DbAggregates.maxByClass(this, clazz, column, where);
	}

	public long count(String tableName, String where, String... params) {
		return DbAggregates.count(this, tableName, where, params);
	}

	public boolean exists(String tableName, String where, String... params) {
		return DbQueries.hasRows(this, tableName, where, params);
	}

	/**
	 * getTableName throws for an unannotated class; RowDeleter returns false when the table is
	 * missing.
	 */
	public boolean clearTable(Class<?> clazz) {
		String tableName = getTableName(clazz);
		return RowDeleter.clearTable(this, tableName);
	}

	public boolean deleteAll(Class<?> clazz) {
		return clearTable(clazz);
	}

	public boolean update(Class<?> clazz, String colName, Object val, String where) {
		return DbUpdater.updateField(this, clazz, colName, val, where);
	}

	public boolean update(String tableName, String colName, Object val, String where) {
		return DbUpdater.updateTableField(this, tableName, colName, val, where);
	}

	public boolean update(String tableName, String colName, Object val,
						  String colName2, Object val2, String where) {
		return DbUpdater.updateTwoFields(this, tableName, colName, val, colName2, val2, where);
	}

	public boolean update(String tableName, String colName, Object val,
						  String colName2, Object val2, String colName3, Object val3, String where) {
		return DbUpdater.updateThreeFields(this, tableName, colName, val, colName2, val2,
				colName3, val3, where);
	}

	public boolean update(String tableName, String[] colNames, Object[] values, String where) {
		return DbUpdater.updateFields(this, tableName, colNames, values, where);
	}

	/**
	 * sync model and table
	 *
	 * @param clazz clazz
	 * @return boolean
	 */
	public boolean syncTable(Class<?> clazz) {
		// Returns whether the table exists. Only then are columns added for Column-annotated
		// fields missing from it; columns are never removed or retyped.
		return SchemaHelper.checkTable(this, clazz);
	}

	/**
	 * 同步model和表
	 */
	public boolean syncTable(String tableName, Class<?> clazz) {
		return SchemaHelper.syncColumns(this, tableName, clazz);
	}

	/**
	 * 表是否存在
	 *
	 * @param tableName tableName
	 * @return boolean
	 */
	public boolean tableExists(String tableName) {
		return DbQueries.tableExists(this, tableName);
	}

	/**
	 * Maps a field's Java type to the SQL type used when adding a column: int gives integer,
	 * String gives text and long gives long. Float and double share one type, and any other type,
	 * such as boolean or Integer, falls back to varchar.
	 */
	public String getColumnType(Field field) {
		String type;
		Class<?> columnType = field.getType();
		if ((columnType.equals(int.class))) {
			type = "integer";
		} else if (columnType.equals(String.class)) {
			type = "text";
		} else if (columnType.equals(long.class)) {
			type = "long";
		} else if (columnType.equals(float.class)) {
			type = "feal";
		} else if (columnType.equals(double.class)) {
			type = "feal";
		} else {
			type = "varchar";
		}
		return type;
	}

	public <T> List<T> query(QueryBuilder<T> builder) {
		return builder.findAll(this);
	}

	public <T> List<T> query(String tableName, QueryBuilder<T> builder) {
		return builder.findAll(tableName, this);
	}

	/**
	 * The builder is raw and the cast unchecked, so T is whatever the caller assigns the result
	 * to.
	 */
	public <T> T queryOne(QueryBuilder builder) {
		return (T) builder.findOne(this);
	}

	public <T> T queryOne(String tableName, QueryBuilder builder) {
		return (T) builder.findOne(tableName, this);
	}

	public <T> List<T> query(Class<T> clazz, String where) {
		return query(null, clazz, where, null, null, 0, 0);
	}

	public <T> List<T> query(Class<T> clazz, String where, String groupBy, String orderBy) {
		return query(null, clazz, where, groupBy, orderBy, 0, 0);
	}

	public <T> T queryOne(Class<T> clazz, String where) {
		return DbQueries.findFirst(this, clazz, where);
	}

	public <T> List<T> query(String tableName, Class<T> clazz, String where, String groupBy, String orderBy,
							 int offset, int size) {
		return DbQueries.findList(this, tableName, clazz, where, groupBy, orderBy, offset, size);
	}

	public boolean deleteRows(Class<?> clazz, String where, String... params) {
		return RowDeleter.deleteRows(this, clazz, where, params);
	}

	public boolean deleteRows(String table, String where, String... params) {
		return RowDeleter.deleteRows(this, table, where, params);
	}

	/**
	 * Despite its name, returns the column's sum over the matching rows, as sum shows by
	 * delegating here.
	 */
	public int count2(Class<?> clazz, String column, String where) {
		return DbAggregates.sumByClass(this, clazz, column, where);
	}

	/**
	 * The sum of the column over the rows that match the condition.
	 */
	public int sum(Class<?> clazz, String column, String where) {
		return count2(clazz, column, where);
	}
}
