/*
 * Carries only a coin amount, as a long.
 */
package com.zenlarex.cydarex.taskcenter.bean;

public class TaskCenterGetCoinBean {
    public long coin;
}
