/*
 * Callback contract through which completed per-activity create/destroy resource pairs are
 * delivered.
 */
package com.norvarel.behavior;

import com.norvarel.behavior.item.ActivityResourceRecord;

public interface BehaviorListener {
    /**
     * 行为数据回调
     *
     * @param record 行为数据
     */
    void onItemRecorded(ActivityResourceRecord record);
}
