/*
 * Checks PermissionBaseUtil's privacy notice dialog in a plain activity: which permission requests
 * show it, how confirm and cancel reach the callback, and where the links in its text lead.
 * check() logs each callback as '+' for confirm or '-' for cancel and returns the latest dialog
 * Robolectric has seen, so assertSame with an earlier dialog proves no new one appeared.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseActionBar;
import com.zenbefen.android.factory.compbase.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.permission.BaseCustomUrlSpan;
import com.zenbefen.android.factory.util.permission.PermissionBaseUtil;
import com.zenbefen.android.util.rom.PermissionUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class PermissionPrivacyTest {
    /**
     * JUnit makes a new instance per test, so each test has its own activity and empty call log.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final StringBuilder calls = new StringBuilder();

    private Dialog check(String... p) {
        PermissionBaseUtil.checkPermissionAction(activity, p, new PermissionBaseUtil.PermissionCallbck() {
            public void confirm() {
                calls.append('+');
            }

            public void cancle() {
                calls.append('-');
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void noticeOncePerVersion() {
        Dialog storage = check(PermissionUtil.getStoragePermission());
        assertTrue(((TextView) storage.findViewById(R.id.privacy_content)).getText().toString().endsWith("存储权限。详见《隐私政策》"));
        // The width is 80% of the screen width with integer division first, e.g. 1080 / 10 * 8 =
        // 864.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 10 * 8, storage.getWindow().getAttributes().width);
        check(PermissionUtil.getCameraPermission());
        storage.findViewById(R.id.privacy_txt_commit).performClick();
        assertSame(storage, check(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        Dialog audio = check(PermissionUtil.getAudioPermission());
        audio.findViewById(R.id.privacy_txt_cancel).performClick();
        Dialog again = check(PermissionUtil.getAudioPermission());
        assertNotSame(audio, again);
        again.findViewById(R.id.privacy_txt_commit).performClick();
        assertSame(again, check("android.permission.UNKNOWN"));
        // Trace: storage confirm '+', storage again without a notice '+', audio cancel '-', the
        // re-shown audio notice confirmed '+', an unknown permission confirmed with no dialog '+';
        // the camera check made while the storage notice was open adds nothing.
        assertEquals("++-++", calls.toString());
    }

    @Test
    public void linksOpenAboutPage() throws Exception {
        String plant = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/aboutplant");
        String privacy = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/aboutprivacy");
        // Replaces the camera-audio notice text, in the shared config, with two links: one to the
        // aboutplant URL and one external.
        ConfigureUtils.config_map.put("api", new JSONObject(ConfigureUtils.config_map.get("api")).put("globalprivacy",
                new JSONObject().put("camera_audio", "<a href=\"" + plant + "\">a</a><a href=\"http://x.cn/a\">b</a>")).toString());
        Dialog dialog = check(PermissionUtil.getCameraAudioPermission());
        TextView content = dialog.findViewById(R.id.privacy_content);
        Spanned text = (Spanned) content.getText();
        TreeSet<String> opened = new TreeSet<>();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(content);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Each click is summed up as an optional 'S' for BaseCustomUrlSpan, then the title,
            // the url extra and the data; the TreeSet ignores order and duplicates. The expected
            // set shows aboutplant links opening the about page, the external link opening by data
            // only, and every BaseCustomUrlSpan using the privacy title.
            opened.add((span instanceof BaseCustomUrlSpan ? "S" : "") + next.getStringExtra("about_title") + next.getStringExtra("url") + next.getDataString());
        }
        assertEquals(new TreeSet<>(Arrays.asList("用户协议" + plant + "null", "S隐私政策" + plant + "null", "nullnullhttp://x.cn/a",
                "S隐私政策http://x.cn/anull", "隐私政策" + privacy + "null", "S隐私政策" + privacy + "null")), opened);
        dialog.findViewById(R.id.privacy_txt_cancel).performClick();
        // A span built with an empty url falls back to the aboutprivacy URL, which MainActivity
        // then shows as a titled WebView page.
        new BaseCustomUrlSpan(activity, "").onClick(content);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(privacy, about.getStringExtra("url"));
        ViewGroup page = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(MainActivity.class, about).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("隐私政策", ((BaseActionBar) page.getChildAt(0)).getTitle());
        assertEquals(privacy, shadowOf((WebView) ((ViewGroup) page.getChildAt(1)).getChildAt(0)).getLastLoadedUrl());
    }
}
