/*
 * Builds the navigation-bar weather widget and keeps it filled. getWeatherView picks one of four
 * layouts from two switches: cloud-service weather, read from the global config, and the view
 * style, read from the module data. It inflates that layout, binds views and colours, attaches the
 * tap handler and starts a load. loadWeatherInfo sends the request to one of two WeatherProcessor
 * calls, and their Handler callbacks fill the icon and text. The shared weatherIsLoad flag stops
 * further requests once data has arrived, and it decides whether a tap retries or opens the
 * weather page. getWeatherView must run before loadWeatherInfo, since the views filled by the
 * callbacks are bound only there.
 */
package com.zenbefen.android.factory.util.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.WeatherBean;
import com.zenbefen.android.factory.bean.WeatherCloudBean;
import com.zenbefen.android.factory.bean.WeatherCloudDayBean;
import com.zenbefen.android.factory.compbase.R;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.WeatherProcessor;
import com.zenbefen.android.util.ConvertUtils;

import java.util.List;
import java.util.Map;

public class ActionBarWeatherManager {

    /**
     * Root of the inflated layout, returned to the caller; child lookups and the tap handler both
     * go through it.
     */
    private View    weatherLayout;
    private TextView weather_info;
    /**
     * Becomes true only when a callback gets code 1 or 3 with a non-null payload; code 2 or a null
     * payload sets it back to false.
     */
    private boolean weatherIsLoad = false;//天气是否已加载成功

    //后台天气部分
    private boolean isCloudServicesWeather = false; //是否读取云服务的天气
    /**
     * Bound only in cloud mode, where the icon is a glyph drawn with the bundled icon font.
     */
    private TextView weather_icon_tv;
    /**
     * Bound only in normal mode; it shares the R.id.weather_icon id with weather_icon_tv, and the
     * chosen layout decides which view type sits there.
     */
    private ImageView weather_icon_iv;
    /**
     * A value of 1 picks the style1 layouts and, in cloud mode, current-temperature text; any
     * other value picks the default layout and the day's range.
     */
    private int         weatherViewStyle;

    public View getWeatherView(Context context, Map<String, String> module_data) {
        isCloudServicesWeather = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/isCloudServicesWeather", ""));
        // Unlike the cloud switch above, the style comes from this module's data and defaults to
        // "0".
        weatherViewStyle = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/weatherViewStyle", "0"));
        int layout;
        // Example: style 1 with cloud weather gives nav_weather_layout_cloud_style1, and style 0
        // or 2 without cloud weather gives nav_weather_layout_normal.
        if(weatherViewStyle == 1){
            if(isCloudServicesWeather){
                layout = R.layout.nav_weather_layout_cloud_style1;
            }else{
                layout = R.layout.nav_weather_layout_normal_style1;
            }
        }else {
            if(isCloudServicesWeather){
                layout = R.layout.nav_weather_layout_cloud;
            }else{
                layout = R.layout.nav_weather_layout_normal;
            }
        }

        // No parent is given, so the view is not attached here; the caller adds the returned view.
        weatherLayout = LayoutInflater.from(context).inflate(layout, null);
        initView(context, module_data);
        return weatherLayout;
    }

    private void initView(Context context, Map<String, String> module_data) {
        // Module colour first, then the global navBarTitleColor, then white; used only for the
        // normal-mode text.
        int navBarTitleColor = ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#ffffff"));
        // Read from the global config only; colours both the icon glyph and the text in cloud
        // mode.
        int weatherTextColor = ConfigureUtils.getMultiColor(ConfigureUtils.config_map,"attrs/weatherFontTextColor", "#ffffff");
        weather_info = weatherLayout.findViewById(R.id.weather_info);
        if (isCloudServicesWeather) {
            Typeface iconFont = Typeface.createFromAsset(context.getAssets(), "fonts/weathericons-regular-webfont.ttf");
            // The layout must hold a TextView under this id in cloud mode, or the assignment fails
            // with a ClassCastException.
            weather_icon_tv = weatherLayout.findViewById(R.id.weather_icon);
            weather_icon_tv.setTypeface(iconFont);
            weather_icon_tv.setTextColor(weatherTextColor);

            weather_info.setTextColor(weatherTextColor);
        } else {
            weather_icon_iv = weatherLayout.findViewById(R.id.weather_icon);
            weather_info.setTextColor(navBarTitleColor);
        }
        setListener(context);
        // The first load starts right away; if it fails, a tap on the widget retries it.
        loadWeatherInfo(context);
    }

    private void setListener(final Context context) {
        weatherLayout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Before any data has arrived a tap retries the request; afterwards it passes
                // "weather" to Go2Util.goTo.
                if (!weatherIsLoad) {
                    loadWeatherInfo(context);
                } else {
                    Go2Util.goTo(context, "", "weather", "", null);
                }
            }
        });
    }

    public boolean isWeatherIsLoad() {
        return weatherIsLoad;
    }

    /**
     * Uses the mode captured by the last getWeatherView call and fills the views bound there.
     */
    public void loadWeatherInfo(Context context){
        if (isCloudServicesWeather) {
            getWeatherCloudInfo(context);
        } else {
            getWeatherInfo(context);
        }
    }

    @SuppressLint("HandlerLeak")
    private void getWeatherInfo(final Context context) {
        // Once data has arrived no new request is made.
        if (!weatherIsLoad) {
            // The no-argument Handler binds to the calling thread's Looper, so this must be called
            // on a thread with a Looper, and the callbacks update views on that thread.
            new WeatherProcessor().getWeather(context, new Handler() {
                @Override
                @SuppressWarnings("unchecked")
                public void handleMessage(Message msg) {
                    // Codes 1 and 3 carry data and code 2 means failure; any other code is ignored
                    // and leaves the flag unchanged.
                    switch (msg.what) {
                        case 1:
                        case 3://为空即出错
                            // A null payload counts as not loaded, so a later tap sends the
                            // request again.
                            if (msg.obj == null) {
                                weatherIsLoad = false;
                                return;
                            }
                            List<WeatherBean> weatherBeans = (List<WeatherBean>) msg.obj;
                            // Only the first entry is shown. An empty list changes no view but
                            // still sets the flag below, so later taps navigate instead of
                            // retrying.
                            if (weatherBeans != null && weatherBeans.size() > 0) {
                                WeatherBean weatherBean = weatherBeans.get(0);
                                // weather_icon_tv is assigned only in cloud mode, so the normal
                                // layout skips the glyph here.
                                if (weather_icon_tv != null) {
                                    String weatherFont = weatherBean.getWeather_font();
                                    if (TextUtils.isEmpty(weatherFont)) {
                                        weather_icon_tv.setText(Html.fromHtml("&#xf002;"));
                                    } else {
                                        // weather_font is a hex code point without prefix, e.g.
                                        // "f00d" becomes "&#xf00d;". An empty value uses the
                                        // default glyph above.
                                        weather_icon_tv.setText(Html.fromHtml("&#x" + weatherFont + ";"));
                                    }
                                }
                                // The image comes from the first URL, and R.drawable.icon_weather
                                // is passed to the loader along with it.
                                if (weather_icon_iv != null && weatherBean.getImage_url_list() != null && weatherBean.getImage_url_list().size() > 0) {
                                    String url = weatherBean.getImage_url_list().get(0);
                                    ImageLoaderUtil.loadingImg(context, url, weather_icon_iv, R.drawable.icon_weather);
                                }
                                // Current temperature wins, for example "23" shows as "23 ℃";
                                // otherwise the range text is shown as given.
                                if (!TextUtils.isEmpty(weatherBean.getCur_temp())) {
                                    weather_info.setText(weatherBean.getCur_temp() + " ℃");
                                } else {
                                    weather_info.setText(weatherBean.getTemp_range());

                                }
                            }

                            weatherIsLoad = true;
                            break;
                        case 2:
                            // Failure keeps whatever text is already shown.
                            weatherIsLoad = false;
                            break;
                    }
                }
            });
        }
    }

    @SuppressLint("HandlerLeak")
    private void getWeatherCloudInfo(final Context context) {
        if (!weatherIsLoad) {
            new WeatherProcessor().getCloudWeather(context, new Handler() {
                @Override
                @SuppressWarnings("unchecked")
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                        case 3://为空即出错
                            // In cloud mode the failure state is drawn: the default glyph and the
                            // unknown-value string. The flag stays false so a tap retries.
                            if (msg.obj == null) {
                                weatherIsLoad = false;
                                weather_icon_tv.setText(Html.fromHtml("&#xf002;"));
                                weather_info.setText(Util.getString(R.string.unknow));
                                return;
                            }
                            WeatherCloudBean bean = (WeatherCloudBean) msg.obj;
                            if (bean != null) {
                                if (weather_icon_tv != null) {
                                    String weatherFont = bean.getTypeface();
                                    if (TextUtils.isEmpty(weatherFont)) {
                                        weather_icon_tv.setText(Html.fromHtml("&#xf002;"));
                                    } else {
                                        // getTypeface follows the same hex code-point form as
                                        // weather_font in the normal branch.
                                        weather_icon_tv.setText(Html.fromHtml("&#x" + weatherFont + ";"));
                                    }
                                }

                                if(weatherViewStyle == 1){
                                    // Example: now_tmp "18" shows "18°C"; an empty value shows the
                                    // literal "未知".
                                    weather_info.setText(!Util.isEmpty(bean.getNow_tmp()) ? bean.getNow_tmp() + "°C" : "未知");
                                }else{
                                    if (bean.getDailyBean() != null && bean.getDailyBean().size() > 0) {
                                        WeatherCloudDayBean weatherCloudBean = bean.getDailyBean().get(0);
                                        if (weatherCloudBean != null) {
                                            // Example: min 12 and max 20 show "12°C~20°C".
                                            weather_info.setText(weatherCloudBean.getTmpMin() + "°C"
                                                    + "~" + weatherCloudBean.getTmpMax() + "°C");
                                        }
                                    } else {
                                        // Without daily data the default style falls back to the
                                        // current temperature.
                                        weather_info.setText(!Util.isEmpty(bean.getNow_tmp()) ? bean.getNow_tmp() + "°C" : "未知");
                                    }
                                }
                            }
                            weatherIsLoad = true;
                            break;
                        case 2:
                            weatherIsLoad = false;
                            break;
                    }
                }
            });
        }
    }

}
