/*
 * Holds only the title text of one tab.
 */
package com.zenbefen.android.factory.bean;

public class TabData {
    private String title;

    public TabData(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
