/*
 * Plain stand-in for the copy of Gson that the push SDK bundles in shrunk form (com.google.gson.jpush),
 * which no registry serves: only the types and members that internal/a/q.java names.
 */
package com.google.gson.jpush.internal.a;

/** ReflectiveTypeAdapterFactory.BoundField */
abstract class t {
	final String g;
	final boolean h;
	final boolean i;

	protected t(String name, boolean serialized, boolean deserialized) {
		this.g = name;
		this.h = serialized;
		this.i = deserialized;
	}
}
