/*
 * Source-retention Metric annotation with no members, kept only in source.
 */
package com.zenlarex.cydarex.report;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ContentMetricManager {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Metric {
    }

}
