package com.norvarel.cydarex.web.model;

/**
 * Result handed to a page's callback: a state code, printed as JSON.
 */
public class CallbackResult {
    public int state;

    public CallbackResult() {
    }

    public CallbackResult(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "{\"state\":" + state + "}";
    }
}
