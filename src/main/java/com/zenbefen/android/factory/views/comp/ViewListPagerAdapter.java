/*
 * Each view in the list is both the page key and the page content, so the adapter never builds a
 * view.
 */
package com.zenbefen.android.factory.views.comp;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * A ViewPager's pages when each page is a view made beforehand.
 */
public class ViewListPagerAdapter extends PagerAdapter {
    private final List<? extends View> pages;

    /**
     * The list is kept by reference, so getCount follows its current size. Changes still need
     * notifyDataSetChanged so the pager notices them.
     */
    public ViewListPagerAdapter(List<? extends View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison is enough because instantiateItem returns the page view itself as
        // its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view must have no parent when it is added, and destroyItem detaches it before the
        // pager asks for it again.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached; it stays in the list and is reused the next time its page is
        // instantiated.
        container.removeView((View) object);
    }
}
