/*
 * Holds a Metric annotation with no elements, which the compiler discards.
 */
package com.zenlarex.cydarex.content.report;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ContentMetricManager {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Metric {
    }
}
