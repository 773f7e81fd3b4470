/*
 * Callback for Util.getUserInfo: success carries the stored user, and error covers network,
 * validation and parse failures.
 */
package com.zenbefen.android.factory.interfaces;

import com.zenbefen.android.factory.bean.UserBean;

public interface LoadUserInfoListener {
    void success(UserBean userBean);

    void error();
}
