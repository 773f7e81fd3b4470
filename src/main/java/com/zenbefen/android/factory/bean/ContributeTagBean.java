/*
 * One contribution tag's id and name, as read in loadTab; ConvertUtils.toInt turns the id into
 * sortId.
 */
package com.zenbefen.android.factory.bean;

public class ContributeTagBean {
    private String dataId;
    private String name;

    public ContributeTagBean(String dataId, String name) {
        this.dataId = dataId;
        this.name = name;
    }

    public String getDataId() {
        return dataId;
    }

    public String getName() {
        return name;
    }
}
