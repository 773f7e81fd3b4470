/*
 * Builds a horizontally scrollable row of tab labels with an underline indicator overlaid on the
 * same frame. setTabs creates one TextView per TabData and wires each tab to set the ViewPager's
 * item. updatePosition recolours the tabs, scrolls the chosen tab toward the centre and moves the
 * indicator under it, while move alone places the indicator for a partial swipe. The bar changes
 * only when these methods are called; a tab click itself only changes the pager.
 */
package com.zenbefen.android.factory.views.comp;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.modcontributestyle3.R;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;

/**
 * 栏目条：一排栏目文字，下方指示条随翻页移动；点栏目切换到对应页。
 */
public class CompColumnBarBase extends HorizontalScrollView {
    private final LinearLayout tabs;
    private final View indicator;

    public CompColumnBarBase(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        FrameLayout box = new FrameLayout(context);
        tabs = new LinearLayout(context);
        // A WRAP_CONTENT width lets the row grow wider than the screen, which is what the
        // HorizontalScrollView scrolls. The indicator sits in the same frame at the bottom, over
        // the row.
        box.addView(tabs, new FrameLayout.LayoutParams(-2, Util.dip2px(40)));
        indicator = new View(context);
        indicator.setBackgroundColor(getResources().getColor(R.color.contribute_column_selected));
        // The indicator starts with zero width and stays invisible until move sets its width.
        box.addView(indicator, new FrameLayout.LayoutParams(0, Util.dip2px(2), Gravity.BOTTOM));
        addView(box);
    }

    public void setTabs(ArrayList<TabData> data, final ViewPager pager) {
        tabs.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(data.get(i).getTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(Util.dip2px(12), 0, Util.dip2px(12), 0);
            // The index is copied to a final local so each click handler keeps its own tab's
            // position.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
            // Each tab wraps its text width plus 12 dp of padding on each side and fills the row's
            // 40 dp height.
            tabs.addView(tab, new LinearLayout.LayoutParams(-2, -1));
        }
        updatePosition(0, false);
    }

    /** 指示条停在 position 栏目，并按 offset 向下一栏目偏移。 */
    public void move(int position, float offset) {
        // A position with no tab, such as one past the end, leaves the indicator where it is.
        View tab = tabs.getChildAt(position);
        if (tab == null) {
            return;
        }
        View next = tabs.getChildAt(position + 1);
        int width = tab.getWidth();
        // The width blends from this tab's width to the next one's. For example, a tab of 100 px,
        // a next tab of 140 px and an offset of 0.5 give 100 + 40 × 0.5 = 120 px. On the last tab
        // there is no next tab, so the width stays 100.
        indicator.getLayoutParams().width = next == null ? width : (int) (width + (next.getWidth() - width) * offset);
        // Tabs are adjacent in the row, so the next tab starts at left + width. At offset 0.5 the
        // shift is left + 50, and at offset 1 it reaches the next tab's left.
        indicator.setTranslationX(tab.getLeft() + width * offset);
        indicator.requestLayout();
    }

    public void updatePosition(int position, boolean smooth) {
        // The cast holds because setTabs adds only TextViews to the row.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(getResources().getColor(
                    i == position ? R.color.contribute_column_selected : R.color.contribute_column_normal));
        }
        View tab = tabs.getChildAt(position);
        if (tab != null) {
            // Centres the tab. With a bar 400 px wide and a tab at left 500 that is 100 px wide, x
            // = 500 − 150 = 350, so the tab's centre at 550 lands mid-bar. HorizontalScrollView
            // clamps x to the scrollable range, so the first and last tabs stop at the edges.
            int x = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
            if (smooth) {
                smoothScrollTo(x, 0);
            } else {
                scrollTo(x, 0);
            }
        }
        // An offset of 0 puts the indicator exactly under the chosen tab with that tab's own
        // width.
        move(position, 0);
    }
}
