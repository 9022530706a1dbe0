// Stand-in for xUtils 2's Selector: names the entity class whose rows DbUtils finds.
package com.lidroid.xutils.db.sqlite;

/**
 * xUtils's Selector also builds where, orderBy and limit clauses.
 */
public class Selector {

	private final Class<?> entityType;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Class<?> getEntityType() {
		return entityType;
	}
}
