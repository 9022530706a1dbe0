/*
 * Plain stand-in for the copy of Gson that the push SDK bundles in shrunk form (com.google.gson.jpush),
 * which no registry serves: only the types and members that internal/a/q.java names.
 */
package com.google.gson.jpush.internal;

import com.google.gson.jpush.a.a;

/** ConstructorConstructor: makes objects through their no-argument constructor */
public final class f {
	public <T> ae<T> a(final a<T> type) {
		return new ae<T>() {
			@SuppressWarnings("unchecked")
			@Override
			public T a() {
				try {
					// Without a no-argument constructor this throws, whereas Gson falls back to
					// Unsafe allocation.
					java.lang.reflect.Constructor<? super T> constructor = type.a().getDeclaredConstructor();
					constructor.setAccessible(true);
					return (T) constructor.newInstance();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
	}
}
