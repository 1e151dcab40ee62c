package com.norvarel.cydarex.basic;

/**
 * EventBus event with the network state: the value 2 means disconnected, 3 mobile data (as the
 * subscribers read it).
 */
public class BaseInfo {

    private final int value;

    public BaseInfo(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
