/*
 * Holds a group title with its MXUDataBean modules. AppsModuleJsonUtil.getLifeModuleList builds
 * one per JSON group, and the getter hands back the list itself.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

public class LifeModuleBean {
    private String title;
    private ArrayList<MXUDataBean> modules;

    public LifeModuleBean(String title, ArrayList<MXUDataBean> modules) {
        this.title = title;
        this.modules = modules;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<MXUDataBean> getModules() {
        return modules;
    }
}
