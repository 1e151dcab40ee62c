package com.norvarel.cydarex.content.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "double gold" banner of the news list: its image and the page a tap opens.
 */
@Keep
public class DoubleGoldBannerModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("double_gold_banner_image_url")
    public String doubleGoldBannerImageUrl;

    @SerializedName("double_gold_banner_skip_url")
    public String doubleGoldBannerSkipUrl;

    /** Seconds the banner stays before it collapses (NewsAdapter). */
    @SerializedName("show_time")
    public int showTime;
}
