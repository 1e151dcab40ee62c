package com.norvarel.cydarex.content.model;

import android.support.annotation.Keep;

/**
 * 天气
 */
@Keep
public class TodayWeatherModel {
    /**
     * 温度
     */
    public String temperature;
    /**
     * 天气描述（如 阵雨）
     */
    public String weather;
    /**
     * 风向风速（如 30m/s）
     */
    public String wind;
    /**
     * 天气图标
     */
    public String icon;
    public String icon_s;
}
