package com.zenbefen.android.factory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.zenbefen.android.factory.compbase.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.permission.BaseCustomUrlSpan;
import com.zenbefen.android.factory.util.permission.PermissionBaseUtil;
import com.zenbefen.android.util.rom.PermissionUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class PermissionPrivacyTest {
    private Activity activity;
    private final StringBuilder calls = new StringBuilder();

    @Before
    public void setUp() {
        TestBackend.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Dialog check(String... permissions) {
        PermissionBaseUtil.checkPermissionAction(activity, permissions, new PermissionBaseUtil.PermissionCallbck() {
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
    public void noticeShowsOncePerVersionAndAgainAfterCancel() {
        Dialog storage = check(PermissionUtil.getStoragePermission());
        assertEquals("为了保存和读取图片与文件，我们需要使用您的存储权限。详见《隐私政策》",
                ((TextView) storage.findViewById(R.id.privacy_content)).getText().toString());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 10 * 8, storage.getWindow().getAttributes().width);
        check(PermissionUtil.getCameraPermission());
        assertEquals("", calls.toString());
        storage.findViewById(R.id.privacy_txt_commit).performClick();
        assertSame(storage, check(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        Dialog audio = check(PermissionUtil.getAudioPermission());
        audio.findViewById(R.id.privacy_txt_cancel).performClick();
        Dialog again = check(PermissionUtil.getAudioPermission());
        assertNotSame(audio, again);
        again.findViewById(R.id.privacy_txt_commit).performClick();
        assertSame(again, check("android.permission.UNKNOWN"));
        assertEquals("++-++", calls.toString());
    }

    @Test
    public void linksOpenAboutPage() throws Exception {
        String plant = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/aboutplant");
        String privacy = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/aboutprivacy");
        ConfigureUtils.config_map.put("api", new JSONObject(ConfigureUtils.config_map.get("api")).put("globalprivacy",
                new JSONObject().put("camera_audio", "<a href=\"" + plant + "\">协议</a><a href=\"http://x.cn/a\">外链</a>")).toString());
        Dialog dialog = check(PermissionUtil.getCameraAudioPermission());
        TextView content = dialog.findViewById(R.id.privacy_content);
        Spanned text = (Spanned) content.getText();
        TreeSet<String> opened = new TreeSet<>();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(content);
            Intent next = shadowOf(activity).getNextStartedActivity();
            opened.add((span instanceof BaseCustomUrlSpan ? "span:" : "") + next.getStringExtra("page")
                    + next.getStringExtra("about_title") + next.getStringExtra("url") + next.getDataString());
        }
        assertEquals(new TreeSet<>(Arrays.asList("About用户协议" + plant + "null", "span:About隐私政策" + plant + "null",
                "nullnullnullhttp://x.cn/a", "span:About隐私政策http://x.cn/anull",
                "About隐私政策" + privacy + "null", "span:About隐私政策" + privacy + "null")), opened);
        dialog.findViewById(R.id.privacy_txt_cancel).performClick();
        new BaseCustomUrlSpan(activity, "").onClick(content);
        assertEquals(privacy, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}
