package com.norvarel.cydarex.ui.span;

/**
 * The SpanUtils builder under the name the timer uses.
 */
public class SpanHelper {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends SpanUtils.Builder {
    }
}
