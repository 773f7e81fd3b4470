/*
 * Exercises the real-name verification screen while signed in to the local backend: form enabling,
 * the agreement link, sending the SMS code with its countdown, and submitting. v() finds views in
 * the current activity, and start() rebuilds it and returns the action bar title, so calling it
 * again after a successful submit shows how a verified user is displayed.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.usercenter.R.id.*;
import static com.zenbefen.android.factory.TestBackend.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.zenbefen.android.backend.BackendServer;
import com.zenbefen.android.factory.base.BaseActionBar;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.usercenter.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class RealNameVerificationActivityTest {
    /**
     * MOBILE is the signed-in user's number, shown prefilled; PHONE is a different one; ID ends in
     * X, which the backend's check of 17 digits plus a digit or X accepts.
     */
    private static final String MOBILE = "13800138000", PHONE = "13900139000", ID = "11010519491231002X";
    private BackendServer server;
    private RealNameVerificationActivity a;

    @Before
    public void setUp() {
        server = TestBackend.start();
        TestBackend.signIn();
    }

    private String start(String title) {
        a = Robolectric.buildActivity(RealNameVerificationActivity.class, new Intent().putExtra("title", title)).setup().get();
        // The action bar is the first child of root_view's grandparent.
        return ((BaseActionBar) ((ViewGroup) v(root_view).getParent().getParent()).getChildAt(0)).getTitle();
    }

    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private void type(int id, String s) {
        ((TextView) v(id)).setText(s);
    }

    /**
     * Commit is checked by its enabled state and by the drawable its background was created from.
     */
    private void assertCommit(boolean on) {
        assertEquals(on, v(tv_commit).isEnabled());
        assertEquals(on ? R.drawable.real_name_verification_commited_bg : R.drawable.real_name_verification_commit_bg,
                shadowOf(v(tv_commit).getBackground()).getCreatedFromResId());
    }

    @Test
    public void formAndAgreement() {
        assertEquals("个人实名认证", start(null));
        assertEquals(MOBILE, text(edit_phone));
        assertTrue(v(tv_send_verify_code).isEnabled());
        type(edit_name, "李明");
        type(edit_id_card, ID);
        type(edit_verify_code, "123456");
        // Every field is filled but the agreement is unticked, so commit stays off; the tick turns
        // it on, and an empty phone turns off both commit and send.
        assertCommit(false);
        v(img_check).performClick();
        assertEquals(R.drawable.usercenter0_checked_icon, shadowOf(((ImageView) v(img_check)).getDrawable()).getCreatedFromResId());
        assertCommit(true);
        type(edit_phone, "");
        assertCommit(false);
        assertFalse(v(tv_send_verify_code).isEnabled());

        v(tv_real_name_verification).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("About", i.getStringExtra("page"));
        assertEquals("http://127.0.0.1:" + server.getPort() + "/page/verify_protocol.html", i.getStringExtra("url"));
    }

    @Test
    public void sendCode() throws Exception {
        start(null);
        TextView send = v(tv_send_verify_code);
        String label = a.getString(R.string.get_verify_code), userInfo = ConfigureUtils.api_map.get("userInfo");
        // This number fits the backend's rule of 1 plus ten digits, so the error toast comes from
        // the app's own check.
        type(edit_phone, "12800138000");
        send.performClick();
        assertEquals(a.getString(R.string.user_mobile_error), ShadowToast.getTextOfLatestToast());

        // An invalid answer that comes after the first tick resets the button and stops the ticker.
        CountDownLatch answer = new CountDownLatch(1);
        // This server holds the send-code request until the latch opens, then answers with a
        // no_login error, so the countdown can be seen running before the failure arrives.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", ex -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                return;
            }
            byte[] body = "{\"ErrorCode\":\"no_login\",\"ErrorText\":\"请先登录\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        slow.start();
        JSONObject api = new JSONObject(userInfo);
        ConfigureUtils.api_map.put("userInfo", api.put("m_mobile_sendcode", "http://127.0.0.1:" + slow.getAddress().getPort() + "/?a=1").toString());
        type(edit_phone, PHONE);
        send.performClick();
        waitFor(() -> "59s".equals(send.getText() + "") && !send.isEnabled());
        answer.countDown();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // Sleeping past one more tick shows the ticker was stopped, not just reset once.
        Thread.sleep(1100);
        waitFor(() -> label.equals(send.getText() + "") && send.isEnabled());
        slow.stop(0);

        // With the normal URL restored, PHONE gets a real code; typing a valid number during the
        // countdown keeps the button disabled while the count goes on to 58s.
        ConfigureUtils.api_map.put("userInfo", userInfo);
        send.performClick();
        waitFor(() -> "59s".equals(send.getText() + ""));
        type(edit_phone, MOBILE);
        assertFalse(send.isEnabled());
        waitFor(() -> "58s".equals(send.getText() + ""));
        assertNotNull(server.codeFor(PHONE));
    }

    @Test
    public void submitAndLocked() {
        start(null);
        type(edit_name, "李明");
        type(edit_id_card, ID);
        type(edit_phone, PHONE);
        v(img_check).performClick();
        v(tv_send_verify_code).performClick();
        waitFor(() -> server.codeFor(PHONE) != null);
        // Appending a digit makes the code wrong and shows the error tip; the right code then
        // shows success and writes the verified fields into the local UserBean.
        type(edit_verify_code, server.codeFor(PHONE) + "1");
        v(tv_commit).performClick();
        waitFor(() -> "验证码错误".equals(text(tv_error_tip)) && v(ll_error_tip).isShown());

        type(edit_verify_code, server.codeFor(PHONE));
        v(tv_commit).performClick();
        waitFor(() -> v(ll_verify_success).isShown());
        assertFalse(v(ll_error_tip).isShown());
        UserBean u = Util.getFinalDb().findAllByWhere(UserBean.class, null).get(0);
        assertEquals("1李明" + ID + PHONE, u.getIsVerify() + u.getName() + u.getIdentification() + u.getVarify_phone());

        // A second start with a title uses that title and shows the verified state: fields filled,
        // phone locked, and send, code, agreement and commit gone.
        assertEquals("实名", start("实名"));
        assertTrue(v(ll_verify_success).isShown());
        assertEquals("李明" + ID + PHONE, text(edit_name) + text(edit_id_card) + text(edit_phone));
        assertFalse(v(edit_phone).isEnabled());
        for (int id : new int[]{tv_send_verify_code, ll_verify_code, ll_check, tv_commit}) {
            assertEquals(View.GONE, v(id).getVisibility());
        }
    }
}
