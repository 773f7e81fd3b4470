package com.zenbefen.android.factory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.compbase.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ui.ActionBarWeatherManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionBarWeatherTest {
    private String host;
    private Activity activity;
    private ActionBarWeatherManager manager;
    private View view;

    @Before
    public void setUp() {
        host = "http://127.0.0.1:" + TestBackend.start().getPort();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private TextView show(String style) {
        manager = new ActionBarWeatherManager();
        view = manager.getWeatherView(activity, ConfigureUtils.toMap("{\"attrs\":{\"weatherViewStyle\":\"" + style + "\",\"navBarTitleColor\":\"#123456\"}}"));
        activity.setContentView(view);
        return view.findViewById(R.id.weather_info);
    }

    private void cloud() throws Exception {
        ConfigureUtils.config_map.put("attrs", new JSONObject(ConfigureUtils.config_map.get("attrs")).put("isCloudServicesWeather", "1").toString());
    }

    @Test
    public void normalWeatherShowsTemperatureIconAndOpensModule() {
        TextView info = show("0");
        TestBackend.waitFor(manager::isWeatherIsLoad);
        assertEquals("23 ℃", info.getText().toString());
        assertEquals(0xff123456, info.getCurrentTextColor());
        assertEquals(host + "/img/weather.png", ((ImageView) view.findViewById(R.id.weather_icon)).getTag());
        view.performClick();
        assertEquals("weather", shadowOf(activity).getNextStartedActivity().getStringExtra("sign"));
    }

    @Test
    public void cloudWeatherStyles() throws Exception {
        cloud();
        TextView info = show("0");
        TestBackend.waitFor(manager::isWeatherIsLoad);
        assertEquals("17°C~27°C", info.getText().toString());
        TextView icon = view.findViewById(R.id.weather_icon);
        assertEquals("\uf013", icon.getText().toString());
        assertNotNull(icon.getTypeface());
        info = show("1");
        TestBackend.waitFor(manager::isWeatherIsLoad);
        assertEquals("22°C", info.getText().toString());
    }

    @Test
    public void noDataShowsUnknownAndTapRetries() throws Exception {
        cloud();
        String weather = ConfigureUtils.api_map.put("weather", "{\"cloud_weather_url\":\"" + host + "/comment/layered_comments\"}");
        TextView info = show("0");
        TestBackend.waitFor(() -> "未知".equals(info.getText().toString()));
        assertEquals("\uf002", ((TextView) view.findViewById(R.id.weather_icon)).getText().toString());
        view.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        ConfigureUtils.api_map.put("weather", weather);
        view.performClick();
        TestBackend.waitFor(manager::isWeatherIsLoad);
        assertEquals("17°C~27°C", info.getText().toString());
    }
}
