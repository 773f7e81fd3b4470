/*
 * Robolectric tests for the apps module's style-9 screen in MainActivity, loaded from TestBackend.
 * They check that the list loads and is cached in the database under its request URL, the slider's
 * images, titles and click target, and what happens when a response is invalid, the server fails
 * or the data is empty. repoint rewrites the shared module config to send one API path to another
 * backend endpoint. listUrl rebuilds the URL used as the cache key, and find and text search the
 * view tree.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.backend.BackendServer;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.*;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.comp.slider.*;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.util.SharedPreferenceService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ModAppsStyle9FragmentTest {
    private static final String FAIL = "加载失败，点击重试", SLIDE1 = "城东大道快速化改造工程完工通车";
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // listUrl sends the same "ad1" value as its adimg parameter, so the URL it builds matches
        // the key the screen caches under.
        SharedPreferenceService.getInstance(BaseApplication.getInstance()).put("AD_IMG", "ad1");
    }

    @Test
    public void list() {
        MainActivity a = start();
        RecyclerViewLayout rv = find(a, RecyclerViewLayout.class).get(0);
        // The list is ready when both items are present and both section texts are shown.
        TestBackend.waitFor(() -> rv.getAdapter().getItemCount() == 2 && text(rv, "公积金") != null && text(rv, "政务办事") != null);
        // A finished load leaves the response in the database under listUrl().
        assertNotNull(Util.find(Util.getFinalDb(), DBListBean.class, listUrl()));
        assertEquals(Util.toDip(50 + 10), rv.getPaddingBottom());
        ((View) text(rv, "公交查询").getParent()).performClick();
        // Clicking an app entry opens its backend page as the intent's data.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/page/bus.html", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void slider() {
        MainActivity a = start();
        TestBackend.waitFor(() -> find(a, SliderImageViewItem.class).size() == 2);
        SliderImageViewBase s = find(a, SliderImageViewBase.class).get(0);
        List<SliderImageViewItem> pages = find(s, SliderImageViewItem.class);
        String img = "http://127.0.0.1:" + server.getPort() + "/img/";
        assertEquals(img + "slide1.png", pages.get(0).getImageView().getTag());
        // The second image URL carries half-size dimensions. With a WIDTH of 1080, w is 540 and h
        // is (int) 546.48 = 546, halved to 273.
        assertEquals(img + "slide2.png?w=" + Variable.WIDTH / 2 + "&h=" + (int) (Variable.WIDTH * 0.506f) / 2, pages.get(1).getImageView().getTag());
        assertNotNull(text(s, SLIDE1));
        // Moving the pager to the second page shows that slide's title.
        find(s, ViewPager.class).get(0).setCurrentItem(1);
        assertNotNull(text(s, "第五届江滨马拉松开始报名"));
        pages.get(1).getImageView().performClick();
        var i = shadowOf(a).getNextStartedActivity();
        assertEquals("news", i.getStringExtra("sign"));
        assertEquals("1002", i.getStringExtra("content_fromid"));
        assertEquals("702", i.getStringExtra("id"));
    }

    @Test
    public void invalidClearsAndFailureShowsCache() {
        RecyclerViewLayout rv = find(start(), RecyclerViewLayout.class).get(0);
        TestBackend.waitFor(() -> rv.getAdapter().getItemCount() == 2 && text(rv, SLIDE1) != null);
        // Keeps the cached data from the good load for later reuse.
        String data = ((DBListBean) Util.find(Util.getFinalDb(), DBListBean.class, listUrl())).getData();
        // listUrl() is derived from the module config, so after repointing it returns the new
        // endpoint's URL. Saving here gives that key a cached copy.
        repoint("/apps/app_list", "/comment/layered_comments");
        Util.save(Util.getFinalDb(), DBListBean.class, data, listUrl());
        RecyclerViewLayout rv2 = find(start(), RecyclerViewLayout.class).get(0);
        // The repointed endpoint's response is not a valid list, so the list empties even though a
        // cached copy exists.
        TestBackend.waitFor(() -> rv2.getAdapter().getItemCount() == 0);
        // With the server down, the third start shows a toast, both items from the cache including
        // the slider text, and no load-failure view.
        server.stop();
        RecyclerViewLayout rv3 = find(start(), RecyclerViewLayout.class).get(0);
        TestBackend.waitFor(() -> ShadowToast.shownToastCount() > 0 && text(rv3, "公积金") != null && text(rv3, SLIDE1) != null);
        assertTrue(text(rv3, "公积金").isShown() && !text(rv3, FAIL).isShown());
        assertEquals(2, rv3.getAdapter().getItemCount());
    }

    @Test
    public void emptyShowsEmptyViewAndRemovesHeader() {
        // Both the list and the slider are pointed at an endpoint that returns no usable data.
        repoint("/apps/app_list", "/contribute/list");
        repoint("/apps/slider", "/contribute/list");
        // A cached slider entry under the news_top_pic_find URL lets a header appear before the
        // empty response removes it.
        Util.save(Util.getFinalDb(), DBDetailBean.class, "[{\"title\":\"缓存\"}]", ConfigureUtils.getUrl(api(), "news_top_pic_find"));
        MainActivity a = start();
        RecyclerViewLayout rv = find(a, RecyclerViewLayout.class).get(0);
        // The counter forces more than 25 checks, so the cached header has time to appear and be
        // removed before the condition can pass.
        int[] n = {0}; // lets the cached header come and go
        TestBackend.waitFor(() -> ++n[0] > 25 && !rv.getRecyclerView().isShown());
        assertTrue(find(a, SliderImageViewBase.class).isEmpty());
        assertFalse(text(rv, FAIL).isShown());
        // Child 1 is the empty view shown in place of the list, and clicking it starts nothing.
        rv.getChildAt(1).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void repoint(String from, String to) {
        // The modules config stores slashes escaped as "\/", so both paths are escaped the same
        // way before replacing. Every occurrence is replaced, and the change stays in the static
        // map.
        ConfigureUtils.config_map.put("modules", ConfigureUtils.config_map.get("modules").replace(from.replace("/", "\\/"), to.replace("/", "\\/")));
    }

    private static Map<String, String> api() {
        return ConfigureUtils.toMap(ConfigureUtils.getModuleData("apps").get("api"));
    }

    private static String listUrl() {
        // These parameters match those the screen adds to its list request, so the resulting URL
        // equals its cache key.
        Map<String, String> m = new HashMap<>();
        m.put("version_code", "1");
        m.put("version", "1.0");
        m.put("debug", Util.getDebug());
        m.put("adimg", "ad1");
        return ConfigureUtils.getUrl(api(), "app_list", m);
    }

    private static TextView text(View root, String s) {
        for (TextView t : find(root, TextView.class)) {
            // contentEquals compares the full text of any CharSequence, including styled text. The
            // first match in depth-first order wins, and null means no view matched.
            if (s.contentEquals(t.getText())) return t;
        }
        return null;
    }

    private static <T extends View> List<T> find(android.app.Activity a, Class<T> c) {
        return find(a.getWindow().getDecorView(), c);
    }

    /**
     * Collects matches in depth-first order, starting with v itself when it has the requested
     * type.
     */
    private static <T extends View> List<T> find(View v, Class<T> c) {
        List<T> out = new ArrayList<>();
        if (c.isInstance(v)) out.add(c.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(find(((ViewGroup) v).getChildAt(i), c));
        }
        return out;
    }
}
