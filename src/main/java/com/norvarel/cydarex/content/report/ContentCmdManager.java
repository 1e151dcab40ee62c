/*
 * Declares the Cmd marker annotation, which has no members and is kept only in source, never in
 * class files.
 */
package com.norvarel.cydarex.content.report;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ContentCmdManager {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Cmd {

    }

}
