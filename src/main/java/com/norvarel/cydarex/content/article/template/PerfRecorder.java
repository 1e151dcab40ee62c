/*
 * Collects named string facts and named timings for one page load and sends them as a single debug
 * event. start or startAt opens a timing, stopAt closes it with an amount taken off, setInfo
 * records a value, and flush writes everything into one JSON object. Within each list a tag is
 * unique: adding it again replaces the old entry and moves it to the end.
 */
package com.norvarel.cydarex.content.article.template;

import android.os.SystemClock;
import android.text.TextUtils;

import com.norvarel.cydarex.report.EventReport;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class PerfRecorder {
    private List<PerfEntry> infos;
    private List<PerfEntry> timings;

    public PerfRecorder() {
        this.infos = new LinkedList<>();
        this.timings = new LinkedList<>();
    }

    public void start(String tag) {
        startAt(tag, SystemClock.elapsedRealtime());
    }

    public void startAt(String tag, long pastMs) {
        PerfEntry find = null;
        for (PerfEntry entry : timings) {
            if (TextUtils.equals(tag, entry.name)) {
                find = entry;
                break;
            }
        }
        if (find != null) {
            timings.remove(find);
        }
        timings.add(PerfEntry.createAt(tag, "", pastMs));
    }

    /**
     * Duration is now minus start minus fastMs, floored at 1, so a stopped timing never reports 0.
     * For example, start 1,000, now 1,500 and fastMs 200 give 300. An unknown tag is ignored, and
     * a second call overwrites the earlier duration.
     */
    public void stopAt(String tag, long fastMs) {
        PerfEntry find = null;
        for (PerfEntry entry : timings) {
            if (TextUtils.equals(tag, entry.name)) {
                find = entry;
                break;
            }
        }
        if (find != null && find.startTime > 0) {
            long duration = SystemClock.elapsedRealtime() - find.startTime - fastMs;
            find.duration = duration <= 0 ? 1L : duration;
        }
    }

    public void setInfo(String tag, String info) {
        PerfEntry find = null;
        for (PerfEntry entry : infos) {
            if (TextUtils.equals(tag, entry.name)) {
                find = entry;
                break;
            }
        }
        if (find != null) {
            infos.remove(find);
        }
        infos.add(PerfEntry.create(tag, info));
    }

    /**
     * Iterates over copies of both lists. Timings are written after infos, so a timing whose tag
     * matches an info tag wins. A timing that was never stopped is sent as "0", and a null info is
     * sent as "null".
     */
    public void flush() {
        JSONObject params = new JSONObject();
        ArrayList<PerfEntry> infosC = new ArrayList<>(infos);
        for (PerfEntry entry : infosC) {
            try {
                params.put(entry.name, String.valueOf(entry.info));
            } catch (Exception e) {
            }
        }
        ArrayList<PerfEntry> timingsC = new ArrayList<>(timings);
        for (PerfEntry entry : timingsC) {
            try {
                params.put(entry.name, String.valueOf(entry.duration));
            } catch (Exception e) {
            }
        }
        EventReport.reportDebug(params, 30000, 30000);
    }

    private static class PerfEntry {
        String name;
        String info;
        long startTime;
        long duration;

        /**
         * Stamps the current time even though info entries only use name and info.
         */
        static PerfEntry create(String tag, String info) {
            PerfEntry entry = new PerfEntry();
            entry.name = tag;
            entry.info = info;
            entry.startTime = SystemClock.elapsedRealtime();
            return entry;
        }

        static PerfEntry createAt(String tag, String info, long fromTime) {
            PerfEntry entry = new PerfEntry();
            entry.name = tag;
            entry.info = info;
            entry.startTime = fromTime;
            return entry;
        }
    }
}
