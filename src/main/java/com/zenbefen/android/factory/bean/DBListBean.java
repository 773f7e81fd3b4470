/*
 * The same four fields as DBDetailBean; only data has a getter.
 */
package com.zenbefen.android.factory.bean;

/**
 * A list answer cached in FinalDb by its url.
 */
public class DBListBean {
    private int _id;
    private String url;
    private String data;
    private String save_time;

    public String getData() {
        return data;
    }
}
