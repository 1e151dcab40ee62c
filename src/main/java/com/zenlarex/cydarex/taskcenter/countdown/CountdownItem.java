/*
 * Base countdown state: a row position and the seconds still left.
 */
package com.zenlarex.cydarex.taskcenter.countdown;

public class CountdownItem {

    /**
     * 位置
     */
    public int position;

    /**
     * Seconds
     * */
    public long remainingSeconds;

}
