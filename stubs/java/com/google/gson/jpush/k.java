/*
 * Plain stand-in for the copy of Gson that the push SDK bundles in shrunk form (com.google.gson.jpush),
 * which no registry serves: only the types and members that internal/a/q.java names.
 */
package com.google.gson.jpush;

import java.util.ArrayList;
import java.util.List;

/** Gson: asks its factories, in order, for a type's adapter */
public class k {
	private final List<am> factories = new ArrayList<am>();

	public k(List<am> factories) {
		this.factories.addAll(factories);
	}

	/**
	 * This asks the factories again on every call, whereas Gson caches each type's adapter.
	 */
	public <T> al<T> a(com.google.gson.jpush.a.a<T> type) {
		for (am factory : factories) {
			al<T> adapter = factory.a(this, type);
			if (adapter != null) {
				return adapter;
			}
		}
		throw new IllegalArgumentException("no adapter for " + type.b());
	}
}
