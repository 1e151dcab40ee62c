/*
 * Holds a process-wide, synchronized rolling history of behavior items and forwards each new one
 * to an optional observer.
 */
package com.norvarel.behavior;

import com.norvarel.behavior.item.BaseBehaviorItem;

import java.util.ArrayList;

public class BehaviorBuffer {
    private static BehaviorObserver sink;
    private static ArrayList<BaseBehaviorItem> records = new ArrayList<>();

    public static synchronized void addRecord(BaseBehaviorItem record) {
        if (record == null) {
            return;
        }

        // At 350 entries the oldest is dropped first, so the list never grows past 350.
        if (records.size() >= 350) {
            records.remove(0);
        }
        records.add(record);
        if (sink != null) {
            sink.onRecordAdded(record);
        }
    }
}
