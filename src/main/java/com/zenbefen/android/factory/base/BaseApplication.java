/*
 * Runs once at process start. It keeps the instance for getInstance and loads the config. It
 * copies the display size and density into Variable. It reads a few config values into static
 * fields and restores the saved user token, id and mobile from shared preferences.
 * ConfigureUtils.load must come before every config read below.
 */
package com.zenbefen.android.factory.base;

import android.app.Application;
import android.util.DisplayMetrics;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.ThirdPlatVariable;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.SharedPreferenceService;

/**
 * Loads the config at start, sets the screen figures and restores the signed-in user.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ConfigureUtils.load(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Variable.WIDTH = dm.widthPixels;
        Variable.HEIGHT = dm.heightPixels;
        Variable.DESITY = dm.density;
        // "0" is the value converted when the config has no such attribute.
        Variable.videoPlayEffectiveTime = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/videoPlayEffectiveTime", "0"));
        Variable.URLPRIVACY = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/aboutprivacy");
        ThirdPlatVariable.WEIXIN_APP_ID = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/weixin_app_id", "");
        SharedPreferenceService sp = SharedPreferenceService.getInstance(this);
        Variable.SETTING_USER_TOKEN = sp.get("SETTING_USER_TOKEN", "");
        Variable.SETTING_USER_ID = sp.get("SETTING_USER_ID", "");
        Variable.SETTING_USER_MOBILE = sp.get("SETTING_USER_MOBILE", "");
    }
}
