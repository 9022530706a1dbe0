/*
 * Plain stand-in for the copy of Gson that the push SDK bundles in shrunk form (com.google.gson.jpush),
 * which no registry serves: only the types and members that internal/a/q.java names.
 */
package com.google.gson.jpush.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** JsonAdapter */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface b {
}
