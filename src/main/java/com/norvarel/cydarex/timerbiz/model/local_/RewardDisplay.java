/*
 * Describes one reward to show, with count, expiry time, reward type and multiplier.
 */
package com.norvarel.cydarex.timerbiz.model.local_;

public class RewardDisplay {
    public int count;
    public long expireTime = -1;
    public int rewardType;
    public int multiple;

    /**
     * 倍数大于1时显示倍数，否则显示数量
     */
    public String getDisplayText() {
        // Example: multiple 3 gives " 3倍 " with padding spaces; multiple 1 or 0 with count 5 gives
        // "5".
        if (multiple > 1) return " " + multiple + "倍 ";
        return count + "";
    }
}
