/*
 * Plain stand-in for the copy of Gson that the push SDK bundles in shrunk form (com.google.gson.jpush),
 * which no registry serves: only the types and members that internal/a/q.java names.
 */
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.al;
import com.google.gson.jpush.internal.ae;

import java.util.Map;

/** ReflectiveTypeAdapterFactory.Adapter: the constructor and the bound fields of one type */
public final class s<T> extends al<T> {
	final ae<T> a;
	final Map<String, t> b;

	s(ae<T> constructor, Map<String, t> boundFields, byte unused) {
		this.a = constructor;
		this.b = boundFields;
	}
}
