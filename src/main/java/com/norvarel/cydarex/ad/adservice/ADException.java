package com.norvarel.cydarex.ad.adservice;

/**
 * An ad that failed to load, with the SDK's message.
 */
public class ADException extends Exception {

    public ADException(String message) {
        super(message);
    }
}
