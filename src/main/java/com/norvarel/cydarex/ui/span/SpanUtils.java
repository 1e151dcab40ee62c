package com.norvarel.cydarex.ui.span;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.norvarel.cydarex.utils.text.CustomTypefaceSpan;

/**
 * Builds styled text piece by piece: append a piece, then style it (size in dp, color, typeface).
 */
public class SpanUtils {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private final SpanText text = new SpanText();
        private int start;

        /** Adds a piece; the setters that follow style this piece. */
        public Builder append(CharSequence piece) {
            start = text.length();
            text.append(piece == null ? "" : piece);
            return this;
        }

        private Builder span(Object what) {
            if (text.length() > start) {
                text.setSpan(what, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

        public Builder setTextSize(int dp) {
            return span(new AbsoluteSizeSpan(dp, true));
        }

        public Builder setFontSize(int dp) {
            return setTextSize(dp);
        }

        public Builder textSize(int dp) {
            return setTextSize(dp);
        }

        public Builder setForegroundColor(int color) {
            return span(new ForegroundColorSpan(color));
        }

        public Builder setColor(int color) {
            return setForegroundColor(color);
        }

        public Builder setTextColor(int color) {
            return setForegroundColor(color);
        }

        public Builder textColor(int color) {
            return setForegroundColor(color);
        }

        public Builder setTypeface(Typeface typeface) {
            return span(new CustomTypefaceSpan(typeface, 0));
        }

        public SpanText build() {
            return text;
        }

        public SpanText create() {
            return build();
        }
    }
}
