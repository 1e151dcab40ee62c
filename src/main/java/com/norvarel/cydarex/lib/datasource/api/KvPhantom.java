package com.norvarel.cydarex.lib.datasource.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a key-value store class. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface KvPhantom {
}
