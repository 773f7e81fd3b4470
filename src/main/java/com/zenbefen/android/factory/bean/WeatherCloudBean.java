/*
 * Weather snapshot made of a typeface string, the current temperature as text, and a list of
 * WeatherCloudDayBean entries that hold each day's minimum and maximum.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

public class WeatherCloudBean {
    private String typeface;
    private String now_tmp;
    private List<WeatherCloudDayBean> dailyBean;

    public WeatherCloudBean(String typeface, String now_tmp, List<WeatherCloudDayBean> dailyBean) {
        this.typeface = typeface;
        this.now_tmp = now_tmp;
        this.dailyBean = dailyBean;
    }

    public String getTypeface() {
        return typeface;
    }

    public String getNow_tmp() {
        return now_tmp;
    }

    public List<WeatherCloudDayBean> getDailyBean() {
        return dailyBean;
    }
}
