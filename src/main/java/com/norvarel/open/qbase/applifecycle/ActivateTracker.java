package com.norvarel.open.qbase.applifecycle;

/**
 * Which activation reports AppLifeBroker sends: the v2 protocol, the v3 protocol, or both.
 */
public enum ActivateTracker {
    ALL, V2, V3, NONE
}
