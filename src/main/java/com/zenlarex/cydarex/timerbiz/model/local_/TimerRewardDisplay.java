/*
 * Chooses the reward badge text: a multiple above 1 shows as, for example, " 3倍 ", and otherwise
 * the count is shown.
 */
package com.zenlarex.cydarex.timerbiz.model.local_;

public class TimerRewardDisplay {

    public int count;

    public int coins;

    /**
     * -1 when unset
     */
    public long lastTime = -1;

    public int multiple;

    public String getDisplayText() {
        if (multiple > 1) {
            return " " + multiple + "倍 ";
        }
        return "" + count;
    }
}
