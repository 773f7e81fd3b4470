/*
 * One day's minimum and maximum temperature, kept as the strings given to the constructor.
 */
package com.zenbefen.android.factory.bean;

public class WeatherCloudDayBean {
    private String tmpMin;
    private String tmpMax;

    public WeatherCloudDayBean(String tmpMin, String tmpMax) {
        this.tmpMin = tmpMin;
        this.tmpMax = tmpMax;
    }

    public String getTmpMin() {
        return tmpMin;
    }

    public String getTmpMax() {
        return tmpMax;
    }
}
