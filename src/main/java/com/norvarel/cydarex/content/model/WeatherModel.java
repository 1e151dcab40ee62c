package com.norvarel.cydarex.content.model;

import android.support.annotation.Keep;

/**
 * today and future share one type, and temp is a string.
 */
@Keep
public class WeatherModel {
    public TodayWeatherModel today;
    public TodayWeatherModel future;
    public String bg_image;
    public String temp;
}
