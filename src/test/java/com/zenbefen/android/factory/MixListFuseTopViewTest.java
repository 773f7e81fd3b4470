/*
 * Tests MixListFuseTopView with one headline item and three rolling titles, advancing the main
 * looper's clock to drive the marquee. Clicking a rolling title opens that item's detail screen
 * with its extras, and clicking the headline opens its outlink. Window visibility pauses and
 * resumes the rolling.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.modmixlist.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.view.MixListFuseTopView;
import com.zenbefen.android.factory.views.MarqueeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MixListFuseTopViewTest {

    /**
     * Builds each field from n. For example, n = "2" gives the title with suffix 2, content_fromid
     * "cf2", id "2" and module "news".
     */
    private NewsBean news(String n, String outlink) {
        NewsBean bean = new NewsBean();
        bean.setTitle("标题" + n);
        bean.setContent_fromid("cf" + n);
        bean.setId(n);
        bean.setModule_id("news");
        bean.setOutlink(outlink);
        return bean;
    }

    /**
     * Advances the main looper's clock by ms and runs whatever falls due, which steps the marquee.
     */
    private void roll(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void rollsAndOpensNews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MixListFuseTopView view = new MixListFuseTopView(activity);
        activity.setContentView(view);
        view.setModule_data(ConfigureUtils.toMap("{}"));
        view.setData(news("0", "http://x.cn/0"), new ArrayList<>(Arrays.asList(news("1", null), news("2", null), news("3", null))));
        assertEquals(0xfff40404, ((TextView) view.findViewById(R.id.top_title2)).getCurrentTextColor());
        MarqueeView marquee = view.findViewById(R.id.marquee_fuse_top_title);
        // Marquee children follow the list order, so child 2 is the third item.
        assertEquals("标题3", ((TextView) marquee.getChildAt(2)).getText().toString());
        // 3100 ms is enough for exactly one step, from child 0 to child 1.
        roll(3100);
        assertEquals(1, marquee.getDisplayedChild());
        marquee.performClick();
        Bundle next = shadowOf(activity).getNextStartedActivity().getExtras();
        // Child 1 is the item built with n = "2", so the extras join to module, title, "cf2" and
        // "2".
        assertEquals("news标题2cf22", next.getString("sign") + next.getString("title") + next.getString("content_fromid") + next.getString("id"));
        // GONE pauses the marquee: 6100 ms, two steps' worth, leaves child 1 shown.
        view.setOnWindowVisibilityChangedListener(View.GONE);
        roll(6100);
        assertEquals(1, marquee.getDisplayedChild());
        // VISIBLE resumes it, and one more interval moves to child 2.
        view.setOnWindowVisibilityChangedListener(View.VISIBLE);
        roll(3100);
        assertEquals(2, marquee.getDisplayedChild());
        view.findViewById(R.id.tv_fuse_top_title).performClick();
        // A headline with an outlink opens it as the intent's data.
        assertEquals("http://x.cn/0", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
