/*
 * Wraps the default EventBus with a single shared instance. Events are EventBean values, and
 * subscribers tell them apart by sign and action.
 */
package com.zenbefen.android.library;

import android.text.TextUtils;

import com.zenbefen.android.library.bean.EventBean;

import org.greenrobot.eventbus.EventBus;

public class EventUtil {
    private static final EventUtil instance = new EventUtil();

    public static EventUtil getInstance() {
        return instance;
    }

    public void register(Object subscriber) {
        // The check is needed because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public void post(EventBean event) {
        EventBus.getDefault().post(event);
    }

    /**
     * TextUtils.equals is null-safe, so a null sign matches only a null sign, and a null event
     * never matches.
     */
    public static boolean isEvent(EventBean event, String sign, String action) {
        return event != null && TextUtils.equals(event.sign, sign) && TextUtils.equals(event.action, action);
    }
}
