/*
 * Declares the BackType marker annotation, which has no members and is kept only in source, never
 * in class files.
 */
package com.norvarel.cydarex.content.report;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BackTypeManager {

    @Retention(RetentionPolicy.SOURCE)
    public @interface BackType {

    }

}
