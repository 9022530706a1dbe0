/*
 * Plain stand-in for the copy of Gson that the push SDK bundles in shrunk form (com.google.gson.jpush),
 * which no registry serves: only the types and members that internal/a/q.java names.
 */
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.al;
import com.google.gson.jpush.k;

import java.lang.reflect.Field;

/** the BoundField that q makes for one field, with the field's adapter */
final class r extends t {
	final Field a;
	final al b;
	final boolean c;

	r(q factory, String name, boolean serialize, boolean deserialize, k gson, Field field,
			com.google.gson.jpush.a.a<?> fieldType, boolean isPrimitive) {
		super(name, serialize, deserialize);
		this.a = field;
		this.b = q.getFieldAdapter(factory, gson, field, fieldType);
		this.c = isPrimitive;
	}
}
