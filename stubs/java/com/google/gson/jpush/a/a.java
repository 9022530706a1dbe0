/*
 * Plain stand-in for the copy of Gson that the push SDK bundles in shrunk form (com.google.gson.jpush),
 * which no registry serves: only the types and members that internal/a/q.java names.
 */
package com.google.gson.jpush.a;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** TypeToken */
public class a<T> {
	private final Type type;
	private final Class<? super T> rawType;

	@SuppressWarnings("unchecked")
	private a(Type type) {
		this.type = type;
		// Generic arrays and wildcards become Object here, unlike in Gson's TypeToken.
		this.rawType = (Class<? super T>) (type instanceof ParameterizedType
				? ((ParameterizedType) type).getRawType() : type instanceof Class ? type : Object.class);
	}

	public static a<?> a(Type type) {
		return new a<Object>(type);
	}

	public Class<? super T> a() {
		return rawType;
	}

	public Type b() {
		return type;
	}
}
