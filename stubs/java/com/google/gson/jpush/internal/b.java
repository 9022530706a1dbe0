/*
 * Plain stand-in for the copy of Gson that the push SDK bundles in shrunk form (com.google.gson.jpush),
 * which no registry serves: only the types and members that internal/a/q.java names.
 */
package com.google.gson.jpush.internal;

import java.lang.reflect.Type;

/** $Gson$Types: this stand-in resolves no type variables and returns the type as declared */
public final class b {
	public static Type a(Type context, Class<?> rawType, Type toResolve) {
		return toResolve;
	}
}
