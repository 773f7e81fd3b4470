/*
 * A clickable text span that, when tapped, opens the sign/About page through Go2Util with
 * ABOUT_TYPE "0", a privacy-policy title and this span's url. PermissionBaseUtil attaches it to
 * http and https links in its permission dialog text.
 */
package com.zenbefen.android.factory.util.permission;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;

public class BaseCustomUrlSpan extends ClickableSpan {
    private Context context;
    private String url;

    public BaseCustomUrlSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("ABOUT_TYPE", "0");
        bundle.putString("about_title", "隐私政策");
        // A null or empty url falls back to the privacy URL built from ConfigureUtils.api_map
        // under userInfo/aboutprivacy.
        if (!TextUtils.isEmpty(url)) {
            bundle.putString("url", url);
        } else {
            bundle.putString("url", ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/aboutprivacy"));
        }
        Go2Util.goTo(context, Go2Util.join("sign", "About", null), "", "", bundle);
    }

}
