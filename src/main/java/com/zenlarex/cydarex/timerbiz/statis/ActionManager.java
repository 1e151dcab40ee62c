/*
 * Declares Action, an empty marker annotation kept only at source level.
 */
package com.zenlarex.cydarex.timerbiz.statis;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ActionManager {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {

    }

}
