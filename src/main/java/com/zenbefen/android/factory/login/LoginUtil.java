/*
 * Each getInstance call makes a new LoginUtil that keeps only the given context. post forwards an
 * event to the EventUtil singleton, and goLogin hands the context and listener to
 * SignInStandIn.signIn.
 */
package com.zenbefen.android.factory.login;

import android.content.Context;

import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;

/**
 * Hands sign-in results on to the event bus and asks for a sign-in where a job needs one.
 */
public class LoginUtil {
    private final Context mContext;

    private LoginUtil(Context context) {
        mContext = context;
    }

    public static LoginUtil getInstance(Context context) {
        return new LoginUtil(context);
    }

    public void post(EventBean eventBean) {
        EventUtil.getInstance().post(eventBean);
    }

    public void goLogin(String sign, ILoginListener listener) {
        SignInStandIn.signIn(mContext, listener);
    }
}
