// Stands in for xUtils 2 (com.lidroid.xutils): a query of DbUtils; values are bound as parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {

	private final Class<?> entityType;
	private final StringBuilder clauses = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/** e.g. where("stockCode", "=", code) */
	public Selector where(String columnName, String op, Object value) {
		clauses.append(" WHERE ").append(columnName).append(' ').append(op).append(" ?");
		args.add(String.valueOf(value));
		return this;
	}

	public Selector orderBy(String columnName, boolean desc) {
		clauses.append(" ORDER BY ").append(columnName).append(desc ? " DESC" : " ASC");
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** What follows "SELECT * FROM table": the WHERE and ORDER BY clauses with ? for each value. */
	public String getClauses() {
		return clauses.toString();
	}

	public String[] getArgs() {
		return args.toArray(new String[0]);
	}
}
