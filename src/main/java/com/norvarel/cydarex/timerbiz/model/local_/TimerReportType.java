package com.norvarel.cydarex.timerbiz.model.local_;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface TimerReportType {

    /**
     * CLASS retention keeps this in class files, but it is not readable through reflection at
     * runtime.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface TimerReportTypeDef {
    }
}
