/*
 * Robolectric tests that launch WXEntryActivity with an intent carrying a WeChat SDK response or
 * request. They then check the EventBean posted on the "weixin" channel, the latest toast, and any
 * activity started or finished. The test instance subscribes to the event bus around each test and
 * records every event. start() serializes the message into intent extras, and event() asserts on
 * the newest recorded event and returns its payload.
 */
package com.android.app.daning.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.app.daning.R;
import com.tencent.mm.opensdk.modelbase.*;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.*;
import com.zenbefen.android.factory.variable.*;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;

import org.greenrobot.eventbus.Subscribe;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Collects every event delivered while this instance is registered. Tests compare its size to
     * prove that a second launch posted nothing new.
     */
    private final List<EventBean> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventBean e) {
        events.add(e);
    }

    @Before
    public void setUp() {
        // Registering before any activity is started means events posted during launch are
        // recorded. Unregistering afterwards keeps this instance out of later tests.
        EventUtil.getInstance().register(this);
    }

    @After
    public void tearDown() {
        EventUtil.getInstance().unregister(this);
    }

    /**
     * A null message gives a bare intent with no message extras, which plainIntent uses. Any
     * object that is not a BaseResp is cast to BaseReq.
     */
    private Activity start(Object m) throws Exception {
        Intent i = new Intent();
        if (m != null) {
            Bundle b = new Bundle();
            if (m instanceof BaseResp) {
                ((BaseResp) m).toBundle(b);
            } else {
                ((BaseReq) m).toBundle(b);
            }
            String content = "weixin://sendresp?appid=" + ThirdPlatVariable.WEIXIN_APP_ID, pkg = "com.tencent.mm";
            // The checksum is an MD5 digest of characters 1 to 8 of a string built from the
            // content, the sdkVersion value 1, the package and a fixed suffix. The same content,
            // version and package are sent in the extras below.
            byte[] md5 = MessageDigest.getInstance("MD5").digest((content + 1 + pkg + "mMcShCsTr").substring(1, 9).getBytes());
            i.putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_appPackage", pkg)
                    .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 1)
                    .putExtra("_mmessage_checksum", String.format("%032x", new BigInteger(1, md5)).getBytes());
        }
        // setup() runs create, start and resume, so the intent has been handled before the
        // activity is returned.
        return Robolectric.buildActivity(WXEntryActivity.class, i).setup().get();
    }

    private Object event(String action) {
        // Reads the most recent event, and fails with an exception if none was posted.
        EventBean e = events.get(events.size() - 1);
        assertTrue(EventUtil.isEvent(e, "weixin", action));
        return e.object;
    }

    @Test
    public void authCode() throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "c0de";
        // A non-empty auth code finishes the activity and posts the code without showing a toast.
        assertTrue(start(resp).isFinishing());
        assertEquals("c0de", event("weixin_entry_action"));
        assertNull(ShadowToast.getLatestToast());
        // An empty code posts nothing, so the count stays at the single event from the first
        // launch.
        resp.code = "";
        start(resp);
        assertEquals(1, events.size());
    }

    @Test
    public void shareAnswers() throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        start(resp);
        // A new response carries errCode 0, which is posted as the share-success payload.
        assertEquals(0, event("weixin_share_action"));
        assertNull(ShadowToast.getLatestToast());
        // Each row pairs a failure errCode with the string resource whose text must be the latest
        // toast. The failure event must carry that same code.
        int[][] cases = {{-2, R.string.errcode_cancel}, {-4, R.string.errcode_deny}, {-1, R.string.errcode_unknown}};
        for (int[] c : cases) {
            resp.errCode = c[0];
            assertEquals(start(resp).getString(c[1]), ShadowToast.getTextOfLatestToast());
            assertEquals(c[0], event("weixin_share_fail_action"));
        }
    }

    @Test
    public void miniProgram() throws Exception {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "{\"page\":\"index\"}";
        start(resp);
        assertEquals(resp.extMsg, event("weixin_launch_mini_program"));
    }

    @Test
    public void showMessage() throws Exception {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        // The artLink field of messageExt is stored in Variable.OPEN_APP_OUTLINK_FROM_WEIXIN, then
        // opened with an ACTION_VIEW intent before the activity finishes.
        req.message.messageExt = "{\"artLink\":\"http://news.example/a/7\"}";
        Activity a = start(req);
        assertEquals("http://news.example/a/7", Variable.OPEN_APP_OUTLINK_FROM_WEIXIN);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Variable.OPEN_APP_OUTLINK_FROM_WEIXIN, intent.getDataString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void plainIntent() throws Exception {
        // An intent without a message still finishes the activity and posts no event.
        assertTrue(start(null).isFinishing());
        assertTrue(events.isEmpty());
    }
}
