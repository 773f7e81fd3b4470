/*
 * Fetches weather data from one of two configured endpoints and hands the parsed result to a
 * Handler. Both public methods go through request, which differs only in the config key and in
 * which parser runs. The plain endpoint's body is read as a JSON array of WeatherBean rows, and
 * the cloud endpoint's body as one object holding a WeatherCloudBean. The answer always arrives as
 * a message on the caller's Handler, never as a return value.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Handler;

import com.zenbefen.android.factory.bean.WeatherBean;
import com.zenbefen.android.factory.bean.WeatherCloudBean;
import com.zenbefen.android.factory.bean.WeatherCloudDayBean;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the weather and answers the handler: what 1 with the parsed data, what 3 with no data
 * when the answer holds none, what 2 when the request fails.
 */
public class WeatherProcessor {

    public void getWeather(Context context, Handler handler) {
        request(context, "weather/weather_url", false, handler);
    }

    public void getCloudWeather(Context context, Handler handler) {
        request(context, "weather/cloud_weather_url", true, handler);
    }

    /**
     * The URL is looked up in ConfigureUtils.api_map by key, so each endpoint is changed in
     * configuration, not here.
     */
    private void request(final Context context, String key, final boolean cloud, final Handler handler) {
        DataRequestUtil.getInstance(context).request(ConfigureUtils.getUrl(ConfigureUtils.api_map, key), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                Object data = null;
                try {
                    // When the response fails validation, parsing is skipped and data stays null,
                    // which becomes message 3 below.
                    if (ValidateHelper.isValidData(context, response, false)) {
                        // The cloud flag decides the expected top-level JSON shape. A parse
                        // exception also leaves data null, so malformed JSON ends as message 3,
                        // the same as invalid data.
                        data = cloud ? parseCloud(new JSONObject(response)) : parse(new JSONArray(response));
                    }
                } catch (Exception e) {
                }
                // obj is a List of WeatherBean or a WeatherCloudBean, so the receiver must cast by
                // the request it made. An empty array gives an empty list, not null, so it still
                // arrives as message 1 with zero entries.
                handler.obtainMessage(data == null ? 3 : 1, data).sendToTarget();
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                handler.sendEmptyMessage(2);
            }
        });
    }

    private List<WeatherBean> parse(JSONArray array) throws Exception {
        List<WeatherBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            List<String> images = new ArrayList<>();
            JSONArray urls = obj.optJSONArray("image_url_list");
            // A missing image_url_list gives an empty image list rather than a failure.
            for (int j = 0; urls != null && j < urls.length(); j++) {
                images.add(urls.getString(j));
            }
            // optString yields an empty string for each missing field, so a row is never dropped
            // for lacking one.
            list.add(new WeatherBean(obj.optString("weather_font"), images, obj.optString("cur_temp"), obj.optString("temp_range")));
        }
        return list;
    }

    private WeatherCloudBean parseCloud(JSONObject obj) throws Exception {
        List<WeatherCloudDayBean> days = new ArrayList<>();
        JSONArray daily = obj.optJSONArray("daily");
        // A missing daily array gives a WeatherCloudBean with no days.
        for (int i = 0; daily != null && i < daily.length(); i++) {
            JSONObject day = daily.getJSONObject(i);
            days.add(new WeatherCloudDayBean(day.optString("tmp_min"), day.optString("tmp_max")));
        }
        return new WeatherCloudBean(obj.optString("typeface"), obj.optString("now_tmp"), days);
    }
}
