/*
 * Annotation with one required string value, kept at runtime so it can be read by reflection from
 * types and methods.
 */
package com.zenlarex.cydarex.content.base.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface ATabFragment {

    String value();

}
