/*
 * Holds current weather for display: a text field, a list of image urls, the current temperature
 * and a temperature range. All of them are strings kept exactly as the constructor received them,
 * with no parsing or checks.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

public class WeatherBean {
    private String weather_font;
    private List<String> image_url_list;
    private String cur_temp;
    private String temp_range;

    public WeatherBean(String weather_font, List<String> image_url_list, String cur_temp, String temp_range) {
        this.weather_font = weather_font;
        this.image_url_list = image_url_list;
        this.cur_temp = cur_temp;
        this.temp_range = temp_range;
    }

    public String getWeather_font() {
        return weather_font;
    }

    public List<String> getImage_url_list() {
        return image_url_list;
    }

    public String getCur_temp() {
        return cur_temp;
    }

    public String getTemp_range() {
        return temp_range;
    }
}
