/*
 * Binding adapters for TextView: autoSize turns on uniform auto-sizing, and htmlText hands the
 * text to ClickableTextHelper.setLinkText.
 */
package com.zenlarex.cydarex.elder.binding;

import android.databinding.BindingAdapter;
import android.support.v4.widget.TextViewCompat;
import android.widget.TextView;

import com.zenlarex.cydarex.elder.utils.ClickableTextHelper;

public class TextBindings {

    @BindingAdapter("autoSize")
    public static void setAutoSize(TextView textView, boolean autoSize) {
        // A false value does nothing, so it does not turn off auto-sizing already enabled on the
        // view.
        if (autoSize) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
    }

    @BindingAdapter("htmlText")
    public static void setHtmlText(TextView textView, String text) {
        ClickableTextHelper.setLinkText(textView, text);
    }
}
