package com.norvarel.behavior;

import com.norvarel.behavior.item.BaseBehaviorItem;

/**
 * Told of each behaviour record added to the buffer.
 */
public interface BehaviorObserver {
    void onRecordAdded(BaseBehaviorItem record);
}
