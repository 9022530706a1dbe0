/*
 * Plain stand-in for the copy of Gson that the push SDK bundles in shrunk form (com.google.gson.jpush),
 * which no registry serves: only the types and members that internal/a/q.java names.
 */
package com.google.gson.jpush;

/** TypeAdapterFactory */
public interface am {
	<T> al<T> a(k gson, com.google.gson.jpush.a.a<T> type);
}
