/*
 * Source-retention Cmd annotation with no members; the compiler discards it.
 */
package com.zenlarex.cydarex.report;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ContentCmdManager {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Cmd {
    }
}
