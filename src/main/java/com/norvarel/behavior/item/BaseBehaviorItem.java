/*
 * Base for behavior log entries: stamps each item with its creation time as text, and offers time
 * formatting and a helper that keeps the part of a description after '@'.
 */
package com.norvarel.behavior.item;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 行为实体基类
 */
public class BaseBehaviorItem {
    protected String time;
    protected String extra;

    public BaseBehaviorItem() {
        this.time = formatCurrentTime();
    }

    protected String formatCurrentTime() {
        long current = System.currentTimeMillis();
        return formatTime(current);
    }

    protected String formatTime(long current) {
        // A new formatter per call means no SimpleDateFormat instance is shared between threads;
        // the pattern has no year, and the trailing ": " lets subclasses append directly.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd:HH:mm:ss");
        return sdf.format(new Date(current)) + ": ";

    }

    /**
     * 主要是为了提取出Activity的内存（或hashCode）地址信息
     * 例如：从LoginActivity@3830dd6f 中提取出3830dd6f
     *
     * @param activityDesc Activity描述
     * @return 格式化后的内存（或hashCode）地址信息
     */
    protected String extractHash(String activityDesc) {
        if (TextUtils.isEmpty(activityDesc)) {
            return "";
        }
        int atIndex = activityDesc.indexOf('@');
        if (atIndex >= 0 && activityDesc.length() > (atIndex + 1)) {
            return activityDesc.substring(atIndex + 1);
        }

        // With no '@', or with '@' as the last character, the input comes back unchanged, e.g.
        // "Main@" stays "Main@".
        return activityDesc;
    }
}
