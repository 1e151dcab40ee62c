package com.norvarel.cydarex.content.model;

import android.support.annotation.Keep;

/**
 * Plain holder with public fields and no parsing code.
 */
@Keep
public class WeatherDataModel {
    public WeatherModel weather;
    public String city;

}
