/*
 * Mixed helpers for sizes, views, network state and version info, plus the app's FinalDb with a
 * url-keyed cache and user storage built on it. getFinalDb opens zenbefen.db once per
 * BaseApplication instance. getUserInfo, find and save read and write FinalDb rows through it,
 * using reflection to move values between JSON or plain strings and bean fields.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.interfaces.LoadUserInfoListener;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONObject;

import java.lang.reflect.Field;

public class Util {
    /**
     * The cached database and the application it was opened with; getFinalDb rebuilds both when
     * that instance changes.
     */
    private static FinalDb finalDb;
    private static Context finalDbContext;

    public static int dip2px(float dp) {
        // Rounds to the nearest pixel: 1.5dp at density 3 gives 4.5 + 0.5, which becomes 5.
        return (int) (dp * BaseApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int toDip(float dp) {
        return dip2px(dp);
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static TextView getNewTextView(Context context) {
        return new TextView(context);
    }

    public static boolean isEmpty(String str) {
        // The literal text "null" also counts as empty.
        return TextUtils.isEmpty(str) || "null".equals(str);
    }

    public static Handler getHandler(Context context) {
        // Returns a new main-looper Handler on every call.
        return new Handler(Looper.getMainLooper());
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // view must be non-null, since its context and window token are read.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * synchronized, so two threads cannot open the database at the same time.
     */
    public static synchronized FinalDb getFinalDb() {
        // Compares references, so it reopens only on the first call or when BaseApplication
        // returns a different instance.
        if (finalDbContext != BaseApplication.getInstance()) {
            finalDbContext = BaseApplication.getInstance();
            finalDb = FinalDb.create(finalDbContext, "zenbefen.db");
        }
        return finalDb;
    }

    /**
     * Fetches the signed-in user's info and keeps it in the UserBean row of that user.
     */
    public static void getUserInfo(final Context context, final LoadUserInfoListener listener) {
        // The token is appended with "&", so the configured user_detail url must already contain
        // "?"; a missing entry gives a url that starts with "&".
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/user_detail") + "&access_token=" + Variable.SETTING_USER_TOKEN;
        DataRequestUtil.getInstance(context).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Runs on the main thread, where DataRequestUtil posts answers; an invalid answer
                // calls error and shows no toast.
                if (!ValidateHelper.isValidData(context, response, false)) {
                    listener.error();
                    return;
                }
                UserBean userBean = new UserBean();
                try {
                    JSONObject json = new JSONObject(response);
                    // Every declared UserBean field, private ones included, takes the JSON value
                    // named after it, and missing keys become "". A field that is not a String
                    // makes set throw, and the listener then gets error.
                    for (Field field : UserBean.class.getDeclaredFields()) {
                        field.setAccessible(true);
                        field.set(userBean, json.optString(field.getName()));
                    }
                } catch (Exception e) {
                    listener.error();
                    return;
                }
                FinalDb fdb = getFinalDb();
                boolean stored = false;
                // Scans every stored user: a matching id updates that row, and otherwise a new row
                // is saved.
                for (UserBean bean : fdb.findAllByWhere(UserBean.class, null)) {
                    // |= keeps stored true once any row matches.
                    stored |= TextUtils.equals(bean.getId(), userBean.getId());
                }
                if (stored) {
                    fdb.update(userBean);
                } else {
                    fdb.save(userBean);
                }
                listener.success(userBean);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                listener.error();
            }
        });
    }

    /**
     * The cached answer (a DBListBean or DBDetailBean row) of a url, or null.
     */
    public static Object find(FinalDb fdb, Class<?> clazz, String url) {
        try {
            // The class must declare a String field named url; otherwise the exception is printed
            // and null returned.
            Field urlField = field(clazz, "url");
            // Linear scan over every row of the class, returning the first whose url equals the
            // given one.
            for (Object bean : fdb.findAllByWhere(clazz, null)) {
                if (TextUtils.equals(url, (String) urlField.get(bean))) {
                    return bean;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void save(FinalDb fdb, Class<?> clazz, String data, String url) {
        try {
            // Reuses the row for this url, or creates one with the no-argument constructor and
            // sets its url.
            Object bean = find(fdb, clazz, url);
            boolean isNew = bean == null;
            if (isNew) {
                bean = clazz.getDeclaredConstructor().newInstance();
                field(clazz, "url").set(bean, url);
            }
            field(clazz, "data").set(bean, data);
            // save_time is the current time in milliseconds, stored as a string.
            field(clazz, "save_time").set(bean, String.valueOf(System.currentTimeMillis()));
            if (isNew) {
                fdb.save(bean);
            } else {
                fdb.update(bean);
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, so a failed cache write leaves the caller
            // unaware.
            e.printStackTrace();
        }
    }

    private static Field field(Class<?> clazz, String name) throws NoSuchFieldException {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Returns 0 and "" when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getDebug() {
        // The debuggable flag, as "1" or "0".
        return (BaseApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? "1" : "0";
    }
}
