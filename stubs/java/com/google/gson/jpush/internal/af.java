/*
 * Plain stand-in for the copy of Gson that the push SDK bundles in shrunk form (com.google.gson.jpush),
 * which no registry serves: only the types and members that internal/a/q.java names.
 */
package com.google.gson.jpush.internal;

import java.lang.reflect.Type;

/** Primitives */
public final class af {
	public static boolean a(Type type) {
		return type instanceof Class && ((Class<?>) type).isPrimitive();
	}
}
