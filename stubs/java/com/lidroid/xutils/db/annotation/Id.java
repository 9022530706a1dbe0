// Stand-in for xUtils 2's id annotation: marks the field that DbUtils stores as the table's
// primary key, INTEGER PRIMARY KEY AUTOINCREMENT when it is an int or long.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
}
