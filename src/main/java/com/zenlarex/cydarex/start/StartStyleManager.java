/*
 * Declares an empty annotation, kept only in source, nested in an otherwise empty class.
 */
package com.zenlarex.cydarex.start;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * {启动类型}
 */
public class StartStyleManager {

    @Retention(RetentionPolicy.SOURCE)
    public @interface StartStyle {
    }
}
