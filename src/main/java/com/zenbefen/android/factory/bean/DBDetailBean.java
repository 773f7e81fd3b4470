/*
 * Of the fields, only data can be read here; the other three have no accessors.
 */
package com.zenbefen.android.factory.bean;

/**
 * A detail answer cached in FinalDb by its url.
 */
public class DBDetailBean {
    private int _id;
    private String url;
    private String data;
    private String save_time;

    public String getData() {
        return data;
    }
}
