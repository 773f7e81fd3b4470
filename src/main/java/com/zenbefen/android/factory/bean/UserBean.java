/*
 * Util.getUserInfo fills this record by reflection, giving each declared field the JSON value
 * whose key equals the field's name. Renaming a field or changing its type from String therefore
 * breaks that mapping.
 */
package com.zenbefen.android.factory.bean;

/**
 * The signed-in user, stored as a FinalDb row.
 */
public class UserBean {
    /**
     * getUserInfo compares this id with stored rows to choose between update and save.
     */
    private String id;
    private String username;
    private String mobile;
    private String access_token;
    private String avatar;
    private String isVerify;
    private String name;
    private String identification;
    private String varify_phone;

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getIsVerify() {
        return isVerify;
    }

    public String getName() {
        return name;
    }

    public String getIdentification() {
        return identification;
    }

    public String getVarify_phone() {
        return varify_phone;
    }
}
