/*
 * Drives the contribute screen of MainActivity against the local test backend: tag loading and
 * retry, per-tab paging, column-bar config, refresh events and back handling. open() builds the
 * activity and reads the fragment's private list by reflection, and loaded() waits for the tags
 * and the first page. rows() and clear() read and empty a tab's adapter, so a later count shows
 * whether a request was made, and settle() gives time before checks that something did not happen.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.zenbefen.android.factory.TestBackend.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.backend.BackendServer;
import com.zenbefen.android.factory.adapter.ContributeDataListStyle3;
import com.zenbefen.android.factory.base.BaseActionBar;
import com.zenbefen.android.factory.bean.ContributeTagBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ModContributeStyle3Test {
    private BackendServer server;
    private MainActivity a;
    private ModContributeStyle3AllFragment f;
    private ContributeDataListStyle3 list;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    /**
     * Tags are not requested at once: right after setup the request layout shows and tagList is
     * null, and only advancing the looper clock by 200 ms lets the delayed load run.
     */
    private void open() throws Exception {
        a = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("sign", "contribute")).setup().get();
        f = (ModContributeStyle3AllFragment) a.getFragmentManager().getFragments().get(0);
        Field d = f.getClass().getDeclaredField("dataList");
        d.setAccessible(true);
        list = (ContributeDataListStyle3) d.get(f);
        assertEquals(View.VISIBLE, f.mRequestLayout.getVisibility());
        assertNull(f.tagList);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * The backend returns ten items per page, so a full first page means the first tag's list has
     * arrived.
     */
    private void loaded() {
        waitFor(() -> f.tagList != null && rows(0) == 10);
    }

    private int rows(int p) {
        return list.getSubView(p).getAdapter().getItemCount();
    }

    private void clear(int p) {
        ((BaseSimpleRecycleAdapter<?>) list.getSubView(p).getAdapter()).clearData();
    }

    /**
     * Fifteen rounds of idle plus a 20 ms real sleep, about 300 ms, so any pending response would
     * have been posted before a negative assertion; waitFor cannot wait for nothing to happen.
     */
    private void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * The bar's first child holds the tab row at index 0 and, at index 1, a view whose
     * translationX follows the selected tab.
     */
    private ViewGroup box() {
        return (ViewGroup) list.getCompColumnBarBase().getChildAt(0);
    }

    private TextView tab(int i) {
        return (TextView) ((ViewGroup) box().getChildAt(0)).getChildAt(i);
    }

    @Test
    public void tabsLoadAfterDelayAndFailureRetries() throws Exception {
        // The port is kept because the app config points at it: stopping the server makes the
        // first tag request fail, and restarting on the same port lets the retry click succeed.
        int port = server.getPort();
        server.stop();
        open();
        waitFor(() -> f.mLoadingFailureLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, f.mRequestLayout.getVisibility());
        server = new BackendServer(port);
        server.start();
        f.mLoadingFailureLayout.performClick();
        assertEquals(View.GONE, f.mLoadingFailureLayout.getVisibility());
        loaded();
        // With the server stopped, the checks below need no requests; tab 1 is still empty because
        // a tab is fetched only when selected.
        server.stop();
        assertEquals(View.GONE, f.mRequestLayout.getVisibility());
        assertEquals(3, list.getViewPager().getAdapter().getCount());
        assertEquals("交通", tab(1).getText().toString());
        assertEquals(View.VISIBLE, list.getCompColumnBarBase().getVisibility());
        assertEquals(0, rows(1));
    }

    @Test
    public void pagesLoadOnceBySortIdAndMoreByOffset() throws Exception {
        open();
        loaded();
        ViewPager pager = list.getViewPager();
        pager.setCurrentItem(1);
        assertEquals(2, f.sortId);
        // Selecting tab 1 sets sortId and loads that tag's three items, and the moving view slides
        // to the tab's left edge.
        waitFor(() -> rows(1) == 3);
        assertEquals(tab(1).getLeft(), (int) box().getChildAt(1).getTranslationX());
        // After clearing, leaving and returning to tab 1 must not refetch, and tag 2 gets an id
        // with no items, so both stay empty and sortId stays 2.
        clear(1);
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        f.tagList.set(2, new ContributeTagBean("x", "环保"));
        tab(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        settle();
        assertEquals(2, f.sortId);
        assertEquals(0, rows(1) + rows(2));
        tab(0).performClick();
        // Scrolling to the end asks for the next page by offset: 10 rows plus the tag's remaining
        // 2 gives 12.
        list.getSubView(0).getRecyclerView().scrollBy(0, 5000);
        waitFor(() -> rows(0) == 12);
    }

    @Test
    public void columnBarDefaultFollowsSeparateShow() throws Exception {
        // config_map is shared global state; each round replaces the contribute attrs, so the
        // second round tests openColumn alone.
        for (String attrs : new String[]{"{\"isColumnSeparateShow\":\"1\"}", "{\"CompColumnBar\":{\"openColumn\":\"0\"}}"}) {
            JSONObject modules = new JSONObject(ConfigureUtils.config_map.get("modules"));
            modules.getJSONObject("contribute").put("attrs", new JSONObject(attrs));
            ConfigureUtils.config_map.put("modules", modules.toString());
            open();
            assertEquals(View.GONE, list.getCompColumnBarBase().getVisibility());
        }
    }

    @Test
    public void refreshEventReloadsCurrentPage() throws Exception {
        open();
        loaded();
        list.getViewPager().setCurrentItem(1);
        waitFor(() -> rows(1) == 3);
        clear(1);
        // A value other than "success" leaves the cleared tab empty; "success" reloads the current
        // tab.
        EventUtil.getInstance().post(new EventBean("contribute", "refrshList", "x"));
        settle();
        assertEquals(0, rows(1));
        EventUtil.getInstance().post(new EventBean("contribute", "refrshList", "success"));
        waitFor(() -> rows(1) == 3);
    }

    @Test
    public void actionBarHiddenAndBackOnlyFromFirstPage() throws Exception {
        open();
        loaded();
        // The action bar is the first sibling of the fragment's content view; back finishes the
        // activity only from the first tab.
        View bar = ((ViewGroup) f.mContentView.getParent()).getChildAt(0);
        assertTrue(bar instanceof BaseActionBar && bar.getVisibility() == View.GONE);
        list.getViewPager().setCurrentItem(1);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        list.getViewPager().setCurrentItem(0);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
