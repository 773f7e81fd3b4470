/*
 * Holds a ViewPager of SliderImageViewItem pages and a single title bar shown over the bottom
 * edge. Callers set the titles and the start page, fill the slides through setImages, and then
 * call show, which builds the adapter from the items as they are at that moment. The title follows
 * the pager through onPageSelected and through the explicit call in show.
 */
package com.zenbefen.android.factory.views.comp.slider;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.bean.MXUDataBean;
import com.zenbefen.android.factory.views.comp.ViewListPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A pager of slides with the current slide's title along the bottom. */
public class SliderImageViewBase extends FrameLayout {
    private ViewPager viewPager;
    private TextView titleView;
    /**
     * The empty default lets showTitle work even when setTitles is never called.
     */
    private List<String> titles = new ArrayList<>();
    private List<MXUDataBean> headItems;
    private List<SliderImageViewItem> items = new ArrayList<>();
    private int page;

    public SliderImageViewBase(Context context) {
        super(context);
        viewPager = new ViewPager(context);
        // The pager fills the frame, and the title is added afterwards so it draws on top of the
        // images.
        addView(viewPager, -1, -1);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        // The translucent backing keeps the white text readable over any image.
        titleView.setBackgroundColor(0x66000000);
        titleView.setSingleLine();
        titleView.setPadding(20, 10, 20, 10);
        addView(titleView, new LayoutParams(-1, -2, Gravity.BOTTOM));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
    }

    public void setAttr(Context context, Map<String, String> module_data, int width, int height) {
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    /** The page shown first. */
    public void setPageIndicator(int page) {
        this.page = page;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public void setHeadItems(List<MXUDataBean> headItems) {
        this.headItems = headItems;
    }

    public void setImages(int size, LoadImageCallback callback) {
        // Each call replaces the item list. The callback runs synchronously for each index in
        // order, so the items are filled or have loads started before show uses them.
        items = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            SliderImageViewItem item = new SliderImageViewItem(getContext());
            items.add(item);
            callback.loadImage(i, item);
        }
    }

    public void show(Context context) {
        // The adapter is rebuilt on every show from the current items, so setImages must come
        // first.
        viewPager.setAdapter(new ViewListPagerAdapter(items));
        viewPager.setCurrentItem(page);
        // Called directly because onPageSelected does not fire when the current item does not
        // change, for example when page 0 is shown on a new adapter.
        showTitle(page);
    }

    private void showTitle(int position) {
        // Slides beyond the title list show a blank title; with 5 slides and 3 titles, slides 3
        // and 4 have none.
        titleView.setText(position < titles.size() ? titles.get(position) : "");
    }
}
