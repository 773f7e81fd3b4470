/*
 * Builds a vertical view with a column bar on top and a ViewPager that fills the rest, one
 * recycler page per tab. setTabs makes one RecyclerViewLayout per title, each with its own String
 * ItemAdapter and the current load listener, and gives them to the pager. It links the bar to the
 * pager and starts the first page loading. setDataLoadListener must be called before setTabs,
 * because pages take the listener when they are made.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.base.BaseActionBar;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.modcontributestyle3.R;
import com.zenbefen.android.factory.views.comp.CompColumnBarBase;
import com.zenbefen.android.factory.views.comp.ViewListPagerAdapter;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * 栏目条（openColumn 为 false 时隐藏）在上，ViewPager 在下，每个栏目一页列表。
 */
public class ContributeDataListStyle3 {
    private final Context mContext;
    private final LinearLayout mView;
    private final CompColumnBarBase columnBar;
    private final ViewPager viewPager;
    /**
     * Page i belongs to tab i; rebuilt on each setTabs call.
     */
    private final ArrayList<RecyclerViewLayout> pages = new ArrayList<>();
    private RecyclerDataLoadListener listener;

    public ContributeDataListStyle3(Context context, boolean openColumn, Map<String, String> module_data, BaseActionBar actionBar) {
        mContext = context;
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.VERTICAL);
        // -1 is MATCH_PARENT in both directions.
        mView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        columnBar = new CompColumnBarBase(context);
        columnBar.setVisibility(openColumn ? View.VISIBLE : View.GONE);
        // Full width, and -2 is WRAP_CONTENT, so the bar is only as tall as its tabs.
        mView.addView(columnBar, -1, -2);
        viewPager = new ViewPager(context);
        // A height of 0 with weight 1 gives the pager all the height the bar leaves.
        mView.addView(viewPager, new LinearLayout.LayoutParams(-1, 0, 1));
    }

    public void setDataLoadListener(RecyclerDataLoadListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return mView;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public CompColumnBarBase getCompColumnBarBase() {
        return columnBar;
    }

    public RecyclerViewLayout getSubView(int position) {
        // An index equal to or beyond the page count gives null rather than throwing.
        return position < pages.size() ? pages.get(position) : null;
    }

    public void setTabs(ArrayList<TabData> data) {
        // Old pages are dropped, so calling setTabs again rebuilds every list from empty.
        pages.clear();
        for (int i = 0; i < data.size(); i++) {
            RecyclerViewLayout page = new RecyclerViewLayout(mContext);
            page.setLayoutManager(new LinearLayoutManager(mContext));
            page.setAdapter(new ItemAdapter());
            page.setListLoadCall(listener);
            pages.add(page);
        }
        viewPager.setAdapter(new ViewListPagerAdapter(pages));
        columnBar.setTabs(data, viewPager);
        // Only the first page loads at once; with no tabs, nothing loads and the pager is empty.
        if (!pages.isEmpty()) {
            pages.get(0).firstLoad();
        }
    }

    public void show(boolean exec) {
        mView.setVisibility(exec ? View.VISIBLE : View.GONE);
    }

    /** 栏目条回到当前页的位置。 */
    public void reinit() {
        columnBar.updatePosition(viewPager.getCurrentItem(), false);
    }

    /**
     * True on the first page.
     */
    public boolean isNonLeftView() {
        return viewPager.getCurrentItem() == 0;
    }

    /**
     * Holds the title strings that ModContributeBaseFragment.onLoadMore appends, one text row per
     * title.
     */
    static class ItemAdapter extends BaseSimpleRecycleAdapter<String> {
        @Override
        public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RVBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contribute_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RVBaseViewHolder holder, int position) {
            ((TextView) holder.retrieveView(R.id.contribute_item_title)).setText(items.get(position));
        }
    }
}
