package com.norvarel.cydarex.service;

/**
 * Tells whether the app runs as the pure version (no ads or rewards).
 */
public interface PureVersionService {
    boolean isPureVersion();
}
