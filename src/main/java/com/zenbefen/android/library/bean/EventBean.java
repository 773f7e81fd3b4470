/*
 * An event sent through EventUtil.post, made of a sign and an action that isEvent matches, plus an
 * untyped payload.
 */
package com.zenbefen.android.library.bean;

public class EventBean {
    public String sign;
    public String action;
    public Object object;

    public EventBean(String sign, String action, Object object) {
        this.sign = sign;
        this.action = action;
        this.object = object;
    }
}
