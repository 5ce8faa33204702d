/*
 * Base for the queries run by DBHelper.query and queryOne, which call findAll or findOne. The
 * setters only store settings for subclasses to read, and each returns the builder for chaining.
 */
package com.zennonex.memento.db;

import java.util.List;

abstract public class QueryBuilder<T> {

	protected String[] orderDirections;
	/**
	 * No setter here changes limit or offset, so they stay 0 unless a subclass sets them.
	 */
	protected int limit;
	protected int offset;
	protected String where;
	protected String[] orderColumns;
	protected String orderDirection;
	protected String orderBy;

	abstract protected List<T> findAll(DBHelper db);

	abstract protected List<T> findAll(String tableName, DBHelper db);

	abstract protected T findOne(DBHelper db);

	abstract protected T findOne(String tableName, DBHelper db);

	public QueryBuilder setWhere(String where) {
		this.where = where;
		return this;
	}

	/**
	 * Same as setWhere; both replace any earlier condition.
	 */
	public QueryBuilder where(String where) {
		return setWhere(where);
	}

	public QueryBuilder setOrderBy(String orderBy) {
		this.orderBy = orderBy;
		return this;
	}

	/**
	 * Columns of the ORDER BY, paired by index with the directions given to setOrderDirections.
	 */
	public QueryBuilder setOrderColumns(String... columns) {
		this.orderColumns = columns;
		return this;
	}

	/**
	 * Direction that follows the single orderBy column.
	 */
	public QueryBuilder setOrderDirection(String direction) {
		this.orderDirection = direction;
		return this;
	}

	public QueryBuilder setOrderDirections(String... directions) {
		orderDirections = directions;
		return this;
	}
}
