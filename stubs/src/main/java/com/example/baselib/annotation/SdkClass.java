// Stand-in for the base library's marker annotation of SDK-facing types (no behaviour).
package com.example.baselib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface SdkClass {
}
