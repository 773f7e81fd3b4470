/*
 * join builds a link string, goTo resolves a link into an intent and starts it, and goToComment
 * chains the two. When the context is not an Activity, the intent gets FLAG_ACTIVITY_NEW_TASK,
 * which the platform requires for starting an activity from such a context.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.MainActivity;

import java.util.Map;

/**
 * In-app links are "zenbefen://sign/page?k=v": they open the host MainActivity with the sign, the
 * page, the link's parameters and the given bundle as extras. http(s) links open with ACTION_VIEW.
 */
public class Go2Util {
    public static final String SCHEME = "zenbefen://";

    public static String join(String sign, String page, Map<String, String> params) {
        String link = SCHEME + sign + (TextUtils.isEmpty(page) ? "" : "/" + page);
        return ConfigureUtils.getUrl(java.util.Collections.singletonMap("link", link), "link", params);
    }

    /**
     * The outlink goes first, then the link, then the url.
     */
    public static void goTo(Context context, String link, String outlink, String url, Bundle bundle) {
        // Null and empty values are skipped, and with all three empty nothing happens.
        String target = !TextUtils.isEmpty(outlink) ? outlink : !TextUtils.isEmpty(link) ? link : url;
        if (TextUtils.isEmpty(target)) {
            return;
        }
        Intent intent;
        if (target.startsWith("http://") || target.startsWith("https://")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        } else {
            // A bare "news/Detail" gets the scheme in front, so its first segment becomes the
            // host, which is read as the sign.
            Uri uri = Uri.parse(target.startsWith(SCHEME) ? target : SCHEME + target);
            intent = new Intent(context, MainActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // Query parameters are added after the bundle and override bundle keys of the same
            // name; sign and page, set last, override both.
            for (String key : uri.getQueryParameterNames()) {
                intent.putExtra(key, uri.getQueryParameter(key));
            }
            intent.putExtra("sign", uri.getHost());
            // Every slash is removed, so "/Detail" becomes "Detail" and "/a/b" becomes "ab".
            intent.putExtra("page", uri.getPath() == null ? "" : uri.getPath().replace("/", ""));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the comment editor of a module with the bundle's extras.
     */
    public static void goToComment(Context context, String sign, boolean isComment, Bundle bundle) {
        // Targets page CommentEdit of the sign, and only the bundle carries further data.
        goTo(context, join(sign, "CommentEdit", null), "", "", bundle);
    }
}
