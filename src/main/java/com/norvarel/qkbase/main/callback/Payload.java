/*
 * Empty marker type for the data handed to EventCallback.onEvent.
 */
package com.norvarel.qkbase.main.callback;

public interface Payload {

}
