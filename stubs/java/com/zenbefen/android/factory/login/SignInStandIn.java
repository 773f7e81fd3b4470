/*
 * Stand-in for the sign-in service and its login page, which are not rebuilt here: it signs in
 * the backend's user at once, the way a finished sign-in leaves the app (Variable.SETTING_USER_*
 * set and stored, the user's row saved), then calls the listener.
 */
package com.zenbefen.android.factory.login;

import android.content.Context;

import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.interfaces.LoadUserInfoListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.SharedPreferenceService;

import org.json.JSONObject;

/**
 * Calls the login endpoint and copies its access_token, id and optional mobile into Variable and
 * shared preferences, then loads the user's info. The listener runs only if that load succeeds; a
 * bad response or a failed load ends silently with no callback.
 */
public class SignInStandIn {

    public static void signIn(final Context context, final ILoginListener listener) {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/login");
        DataRequestUtil.getInstance(context).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    JSONObject user = new JSONObject(response);
                    Variable.SETTING_USER_TOKEN = user.getString("access_token");
                    Variable.SETTING_USER_ID = user.getString("id");
                    Variable.SETTING_USER_MOBILE = user.optString("mobile");
                } catch (Exception e) {
                    return;
                }
                SharedPreferenceService sp = SharedPreferenceService.getInstance(context);
                sp.put("SETTING_USER_TOKEN", Variable.SETTING_USER_TOKEN);
                sp.put("SETTING_USER_ID", Variable.SETTING_USER_ID);
                sp.put("SETTING_USER_MOBILE", Variable.SETTING_USER_MOBILE);
                Util.getUserInfo(context, new LoadUserInfoListener() {
                    @Override
                    public void success(UserBean userBean) {
                        if (listener != null) {
                            listener.onLoginSuccess(context);
                        }
                    }

                    @Override
                    public void error() {
                    }
                });
            }
        }, null);
    }
}
