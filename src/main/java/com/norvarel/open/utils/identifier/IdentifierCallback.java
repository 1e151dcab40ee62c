package com.norvarel.open.utils.identifier;

/**
 * Result of reading the device's advertising identifier (OAID).
 */
public interface IdentifierCallback {
    void onIdentifierReady(String oaid, String requestId, String extra);

    void onIdentifierError(long errCode);
}
