package com.norvarel.cydarex.ui.span;

import android.text.SpannableStringBuilder;

/**
 * Styled text made with a SpanUtils builder.
 */
public class SpanText extends SpannableStringBuilder {

    public static SpanUtils.Builder builder() {
        return SpanUtils.builder();
    }

    public static SpanUtils.Builder create() {
        return SpanUtils.builder();
    }
}
