/*
 * Mutable description of one timer event: enabled by default, a name, report and timer types
 * limited by typedef annotations, and free-form extras.
 */
package com.norvarel.cydarex.timerbiz.model.local_;

import com.norvarel.cydarex.timerbiz.sdk.TimerType;
import com.zenlarex.cydarex.timerbiz.model.local_.TimerReportType;

import java.util.HashMap;

public class TimerEventParams {
    public boolean enabled = true;
    public String name;
    @TimerReportType.TimerReportTypeDef
    public int reportType;
    @TimerType.TimerTypeDef
    public int timerType;
    /**
     * Not initialized, so extras stays null until a map is assigned.
     */
    public HashMap<String, Object> extras;
}
