/*
 * Holds Action, a marker annotation with no members that is kept only in source.
 */
package com.zenlarex.cydarex.taskcenter.report;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TaskCenterActionManager {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
    }
}
