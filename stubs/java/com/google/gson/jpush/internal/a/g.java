/*
 * Plain stand-in for the copy of Gson that the push SDK bundles in shrunk form (com.google.gson.jpush),
 * which no registry serves: only the types and members that internal/a/q.java names.
 */
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.al;
import com.google.gson.jpush.k;
import com.google.gson.jpush.annotations.b;
import com.google.gson.jpush.internal.f;

/** JsonAdapterAnnotationTypeAdapterFactory: this stand-in's annotation names no adapter, so none is made */
final class g {
	static al a(f constructorConstructor, k gson, com.google.gson.jpush.a.a<?> type, b annotation) {
		return null;
	}
}
