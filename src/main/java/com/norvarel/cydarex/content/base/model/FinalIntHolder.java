/*
 * Wraps one int that cannot change after construction.
 */
package com.norvarel.cydarex.content.base.model;

/**
 * 不可修改值的持有者
 *
 */
public class FinalIntHolder {

    private final int value;

    public FinalIntHolder(int value) {
        this.value = value;
    }
}
