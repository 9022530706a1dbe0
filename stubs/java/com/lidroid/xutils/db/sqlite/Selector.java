// Stand-in for xUtils 2's Selector (shrunk to db.sqlite.e): names the entity class whose rows the
// database class b finds; a(Class) is Selector.from(Class).
package com.lidroid.xutils.db.sqlite;

public class e {

	private final Class<?> entityType;

	private e(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static e a(Class<?> entityType) {
		return new e(entityType);
	}

	public Class<?> getEntityType() {
		return entityType;
	}
}
