/*
 * Hosts a paged contribution list with a column tab bar, building its content view once and
 * reusing it whenever the view is recreated. onStart schedules loadTab after 200 ms until data is
 * in view and reinitialises the list each time; setTabs and show forward to the list after the
 * base class. Page changes keep the tab bar in step, record currPosition, set sortId from the
 * matching tag and trigger the page's first load. A "refrshList" event carrying "success" reloads
 * the current page through onLoadMore; the fragment registers for events when it builds its view
 * and unregisters in onDestroy.
 */
package com.zenbefen.android.factory;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.ContributeDataListStyle3;
import com.zenbefen.android.factory.bean.ContributeTagBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.constants.ContributeModuleData;
import com.zenbefen.android.factory.modcontributestyle3.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;

import java.util.ArrayList;

public class ModContributeStyle3AllFragment extends ModContributeBaseFragment {
    private ContributeDataListStyle3 dataList;
    /**
     * Index of the selected page, used when a refresh event reloads the visible list.
     */
    private int currPosition = 0;
    private boolean isColumnSeparateShow;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The view is inflated only on the first call; later calls reuse it and detach it from its
        // old parent, since a view may have only one parent.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.main_layout, null);
            mContentView.findViewById(R.id.space).setVisibility(View.GONE);
            isColumnSeparateShow = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(
                    module_data,
                    ContributeModuleData.isColumnSeparateShow,
                    "0"
            ));
            // The openColumn setting defaults to "0" when separate column display is on and "1"
            // otherwise; the column bar opens unless the value is "0", so with no setting it opens
            // only when separate display is off.
            if (isColumnSeparateShow) {
                dataList = new ContributeDataListStyle3(
                        mContext,
                        !TextUtils.equals(
                                "0",
                                ConfigureUtils.getMultiValue(
                                        module_data, "attrs/CompColumnBar/openColumn", "0"
                                )
                        ),
                        module_data,
                        actionBar
                );
            } else {
                dataList = new ContributeDataListStyle3(
                        mContext,
                        !TextUtils.equals(
                                "0",
                                ConfigureUtils.getMultiValue(
                                        module_data, "attrs/CompColumnBar/openColumn", "1"
                                )
                        ),
                        module_data,
                        actionBar
                );
            }
            dataList.setDataLoadListener(this);
            ((ViewGroup) mContentView).addView(dataList.getView(), 0);
            // Registration pairs with the unregister in onDestroy so refresh events reach
            // onEventMainThread.
            EventUtil.getInstance().register(this);
            initBaseViews(mContentView);
            setListener();
            // The action bar is both flagged hidden and made invisible, leaving the list's own
            // views as the only header.
            actionBar.setHide_actionBar(true);
            actionBar.setVisibility(View.GONE);
        }
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!dataIsInView) {
            mRequestLayout.setVisibility(View.VISIBLE);
            mLoadingFailureLayout.setVisibility(View.GONE);
            // Loading view shown and failure view hidden immediately, with the tab request delayed
            // by 200 ms.
            Util.getHandler(mContext).postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadTab();
                }
            }, 200);
        }
        if(dataList != null){
            // Runs on every start, also when data is already in view.
            dataList.reinit();
        }
    }

    @Override
    public void goBack() {
        // Back navigation reaches the base class only when the list reports no left view;
        // otherwise this call does nothing.
        if (dataList.isNonLeftView()) {
            super.goBack();
        }
    }

    private void setListener(){
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the failure view retries the tab request and hides itself.
                loadTab();
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        });
        dataList.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the tab bar indicator in step with the page scroll offset.
                dataList.getCompColumnBarBase().move(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                currPosition = position;
                ContributeTagBean bean;
                // Guards against a position beyond the tag list, which yields a null bean and
                // skips the sortId update.
                if (tagList != null && position < tagList.size()) {
                    bean = tagList.get(position);
                } else {
                    bean = null;
                }
                if (tagList != null && bean != null) {
                    try {
                        // A non-numeric data id throws and is caught, so in that case firstLoad is
                        // skipped for the page.
                        sortId = Integer.parseInt(tagList.get(position).getDataId());
                        dataList.getSubView(position).firstLoad();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without a matching tag the page still loads, keeping the previous sortId.
                    dataList.getSubView(position).firstLoad();
                }
                dataList.getCompColumnBarBase().updatePosition(position, true);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void setTabs(ArrayList<TabData> data) {
        super.setTabs(data);
        dataList.setTabs(data);
    }

    @Override
    public void show(boolean exec) {
        super.show(exec);
        dataList.show(exec);
    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        // Only a "refrshList" event for this module's sign with the string "success" triggers a
        // refresh of the current page.
        if (EventUtil.isEvent(event, sign, "refrshList")) {
            if (event.object instanceof String) {
                if (TextUtils.equals((String) event.object, "success")) {
                    onLoadMore(dataList.getSubView(currPosition), true);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }
}
