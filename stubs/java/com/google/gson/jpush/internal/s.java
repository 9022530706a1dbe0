/*
 * Plain stand-in for the copy of Gson that the push SDK bundles in shrunk form (com.google.gson.jpush),
 * which no registry serves: only the types and members that internal/a/q.java names.
 */
package com.google.gson.jpush.internal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Excluder: leaves out anonymous and local classes, and static, transient and synthetic fields */
public final class s {
	public boolean a(Class<?> clazz, boolean serialize) {
		return clazz.isAnonymousClass() || clazz.isLocalClass();
	}

	public boolean a(Field field, boolean serialize) {
		return (field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || field.isSynthetic();
	}
}
