/*
 * Robolectric tests for the action-bar weather view from ActionBarWeatherManager, loading from
 * TestBackend. The normal style shows the temperature, stores the icon URL as a tag, and opens a
 * screen with sign "weather" on click. With isCloudServicesWeather set, data comes from
 * cloud_weather_url. Pointing that URL at an unrelated endpoint shows the unknown state, and a
 * click then retries instead of navigating. Restoring the URL loads a temperature range, and style
 * "1" shows the current temperature.
 */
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionBarWeatherTest {
    /**
     * JUnit builds a new instance for each test, so the backend is started and its port read
     * before every test.
     */
    private final String host = "http://127.0.0.1:" + TestBackend.start().getPort();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private ActionBarWeatherManager manager;
    private View view;

    /**
     * Each call builds a new manager and view, so isWeatherIsLoad and view always refer to the
     * latest one. The style is passed as attrs.weatherViewStyle.
     */
    private TextView show(String style) {
        manager = new ActionBarWeatherManager();
        view = manager.getWeatherView(activity, ConfigureUtils.toMap("{\"attrs\":{\"weatherViewStyle\":\"" + style + "\"}}"));
        activity.setContentView(view);
        return view.findViewById(R.id.weather_info);
    }

    @Test
    public void normalWeather() {
        TextView info = show("0");
        TestBackend.waitFor(manager::isWeatherIsLoad);
        assertEquals("23 ℃", info.getText().toString());
        assertEquals(0xffffffff, info.getCurrentTextColor());
        // The icon's URL is kept as the ImageView's tag and compared with the backend's image
        // path.
        assertEquals(host + "/img/weather.png", ((ImageView) view.findViewById(R.id.weather_icon)).getTag());
        view.performClick();
        assertEquals("weather", shadowOf(activity).getNextStartedActivity().getStringExtra("sign"));
    }

    @Test
    public void cloudWeather() throws Exception {
        // Parses the shared attrs JSON, adds the cloud flag and writes it back into the static
        // config map.
        ConfigureUtils.config_map.put("attrs", new JSONObject(ConfigureUtils.config_map.get("attrs")).put("isCloudServicesWeather", "1").toString());
        // put returns the previous weather API entry, which is kept so it can be restored before
        // the next click.
        String weather = ConfigureUtils.api_map.put("weather", "{\"cloud_weather_url\":\"" + host + "/comment/layered_comments\"}");
        TextView info = show("0");
        // The endpoint returns data that is not weather, so the view falls back to the unknown
        // text.
        TestBackend.waitFor(() -> "未知".equals(info.getText().toString()));
        TextView icon = view.findViewById(R.id.weather_icon);
        assertEquals("\uf002", icon.getText().toString());
        // Clearing the text lets the next wait see the unknown text appear again, which proves the
        // click started a new load.
        info.setText("");
        view.performClick();
        TestBackend.waitFor(() -> "未知".equals(info.getText().toString()));
        // While the weather is missing, a click reloads and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ConfigureUtils.api_map.put("weather", weather);
        view.performClick();
        TestBackend.waitFor(manager::isWeatherIsLoad);
        assertEquals("17°C~27°C", info.getText().toString());
        assertEquals("\uf013", icon.getText().toString());
        // Style "1" builds a new view that shows the current temperature instead of the range.
        TextView now = show("1");
        TestBackend.waitFor(manager::isWeatherIsLoad);
        assertEquals("22°C", now.getText().toString());
    }
}
