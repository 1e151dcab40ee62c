/*
 * Collects named text values and named timers, then sends them together as one flat JSON debug
 * event. Timers use SystemClock.elapsedRealtime, so any start time passed to startTimerAt must
 * come from that clock. If a name is used for both a text value and a timer, the timer's duration
 * wins, because timers are written last.
 */
package com.zenlarex.cydarex.content.article.template;

import android.os.SystemClock;
import android.text.TextUtils;

import com.zenlarex.cydarex.report.ReportHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class PerfTracker {
    private static class Span {
        String name;
        long startTime;
        String text;
        long durationMs;

        static Span create(String name, String text) {
            Span span = new Span();
            span.name = name;
            span.text = text;
            span.startTime = SystemClock.elapsedRealtime();
            return span;
        }

        static Span create(String name, String text, long startTime) {
            Span span = new Span();
            span.name = name;
            span.text = text;
            span.startTime = startTime;
            return span;
        }
    }
    private List<Span> textEntries = new LinkedList<>();
    private List<Span> timeEntries = new LinkedList<>();

    public void startTimer(String name) {
        startTimerAt(name, SystemClock.elapsedRealtime());
    }

    public void startTimerAt(String name, long startMs) {
        for (Span entry : timeEntries) {
            if (TextUtils.equals(name, entry.name)) {
                // Restarting a timer replaces the old entry. The break right after the removal
                // ends the loop before the iterator is used on the changed list.
                timeEntries.remove(entry);
                break;
            }
        }
        Span created = Span.create(name, "", startMs);
        timeEntries.add(created);
    }

    public void stopTimer(String name, long delta) {
        for (Span entry : timeEntries) {
            if (TextUtils.equals(name, entry.name)) {
                // A timer with a non-positive start keeps duration 0; an unknown name is ignored.
                if (entry.startTime > 0) {
                    long duration = SystemClock.elapsedRealtime() - entry.startTime - delta;
                    if (duration <= 0) {
                        // Durations are clamped to at least 1 ms. For example, 300 ms elapsed with
                        // a 500 ms delta records 1, so a stopped timer never reads the same as one
                        // never stopped (0).
                        duration = 1;
                    }
                    entry.durationMs = duration;
                }
                break;
            }
        }
    }

    public void stopTimer(String name) {
        stopTimer(name, 0);
    }

    public void recordText(String name, String value) {
        for (Span entry : textEntries) {
            if (TextUtils.equals(name, entry.name)) {
                textEntries.remove(entry);
                break;
            }
        }
        Span created = Span.create(name, value);
        textEntries.add(created);
    }

    public void report() {
        // The loops run over copies, so the report reads a snapshot of each list.
        List<Span> localCopies = new ArrayList<>(textEntries);
        JSONObject json = new JSONObject();
        for (Span entry : localCopies) {
            try {
                // String.valueOf turns a null text into the string "null".
                json.put(entry.name, String.valueOf(entry.text));
            } catch (Exception e) {
                // ignore
            }
        }
        localCopies = new ArrayList<>(this.timeEntries);
        for (Span entry : localCopies) {
            try {
                json.put(entry.name, String.valueOf(entry.durationMs));
            } catch (Exception e) {
                //ignore
            }
        }
        ReportHelper.reportDebugEvent(json, 30000, 30000);
    }
}
