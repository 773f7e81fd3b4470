/*
 * Drives CreditTimerManager while signed in to TestBackend. Each startTimerCredit call is given a
 * hidden TextView, and the manager makes it visible with the award text when credit is granted.
 * endTimerCredit ends the current timer before the next one starts. The test checks which views
 * appear and then reads the user's credit balance straight from the backend.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.util.credit.CreditTimerManager;
import com.zenbefen.android.factory.variable.Variable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class CreditTimerTest {

    @Test
    public void creditScheduledOnceAndShown() throws Exception {
        int port = TestBackend.start().getPort();
        TestBackend.signIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every view starts GONE, so becoming VISIBLE can only come from an award.
        TextView[] views = new TextView[4];
        for (int i = 0; i < 4; i++) {
            (views[i] = new TextView(activity)).setVisibility(View.GONE);
        }
        CreditTimerManager manager = new CreditTimerManager();
        // A zero effective play time lets the video_play credit be granted without waiting.
        Variable.videoPlayEffectiveTime = 0;
        manager.startTimerCredit(activity, "c1", "video_play", views[0]);
        // This share on content c1 passes view 1. That view is still GONE at the end, so none of
        // the share attempts is granted.
        manager.startTimerCredit(activity, "c1", "share", 0, views[1]);
        TestBackend.waitFor(() -> views[0].getVisibility() == View.VISIBLE);
        assertEquals("+5积分", views[0].getText().toString());
        manager.endTimerCredit();
        // This share has a 300 ms delay and is ended straight away.
        manager.startTimerCredit(activity, "c1", "share", 300, views[1]);
        manager.endTimerCredit();
        // The read on content c2 with the 600 ms delay is awaited until its view appears, then
        // ended before the second read starts.
        manager.startTimerCredit(activity, "t1", "c2", "read", 600, views[2]);
        TestBackend.waitFor(() -> views[2].getVisibility() == View.VISIBLE);
        manager.endTimerCredit();
        // A second read on c2 with a different first argument and no delay is granted as well and
        // shows "+2积分".
        manager.startTimerCredit(activity, "t2", "c2", "read", 0, views[3]);
        TestBackend.waitFor(() -> views[3].getVisibility() == View.VISIBLE);
        assertEquals("+2积分", views[3].getText().toString());
        assertEquals(View.GONE, views[1].getVisibility());
        // Queries the user's detail with the signed-in token. The balance of 9 must cover every
        // award granted in this test.
        URL user = new URL("http://127.0.0.1:" + port + "/user/detail?access_token=" + Variable.SETTING_USER_TOKEN);
        assertEquals(9, new JSONObject(new String(user.openStream().readAllBytes(), "UTF-8")).getInt("credit"));
    }
}
