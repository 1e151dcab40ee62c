/*
 * Hands events to the reporters from ReportFacade: report sends through the immediate reporter,
 * and the other three methods send through the default one. Every path logs and swallows
 * exceptions, so a failed report never reaches the caller.
 */
package com.norvarel.cydarex.report;

import com.norvarel.platform.log.Logger;
import com.norvarel.qkbase.main.utils.ReportCallback;
import com.norvarel.cydarex.report.impl.ReportFacade;

import java.util.Map;

public class BaseReport {

    public static void report(ReportEvent event){
        if(event == null){
            return;
        }

        try {
            // The payload is built by event.toMap, keyed by the event's own cmd.
            ReportFacade.getImmediateReporter().report(event.getCmd(),event.toMap());
        } catch (Exception e) {
            Logger.error("base report exception, " + e.getMessage());
        }
    }

    public static void reportBatched(ReportEvent event) {
        if (event == null) {
            return;
        }

        try {
            ReportFacade.getDefaultReporter().report(event.getCmd(), event.toMap());
        } catch (Exception e) {
            Logger.error("base report exception, " + e.getMessage());
        }
    }

    public static void reportMap(int code, Map<String, Object> param){
        try {
            // Unlike the event methods, this does not check param before passing it on.
            ReportFacade.getDefaultReporter().report(code,param);
        } catch (Exception e) {
            Logger.error("base report exception, " + e.getMessage());
        }
    }

    public static void reportSupplied(int code, ReportCallback<Map<String, Object>> callback){
        try {
            // callback.get() runs inside the try, so a failing supplier or a null callback is
            // logged like a reporter failure.
            ReportFacade.getDefaultReporter().report(code,callback.get());
        } catch (Exception e) {
            Logger.error("base report exception, " + e.getMessage());
        }
    }
}
