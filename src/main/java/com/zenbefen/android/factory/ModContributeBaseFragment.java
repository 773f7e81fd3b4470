/*
 * Base for a contribution module. loadTab fetches the tag list and turns each entry into a tag and
 * a tab title. It takes the first tag's id as sortId and hands the titles to setTabs, which
 * subclasses fill in. onLoadMore serves the paged requests of the recycler pages: it sends sortId
 * with an offset and feeds titles into a String adapter. Any failed request swaps the loading view
 * for the failure view. initBaseViews must run before loadTab, because loading and failure both
 * touch the layouts it finds.
 */
package com.zenbefen.android.factory;

import android.view.View;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.ContributeTagBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.modcontributestyle3.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 爆料模块基类：栏目（tag）请求、加载中/失败视图，以及按 sortId 分页加载列表。
 */
public abstract class ModContributeBaseFragment extends BaseSimpleFragment implements RecyclerDataLoadListener {
    protected View mContentView;
    protected View mRequestLayout;
    protected View mLoadingFailureLayout;
    /**
     * Set to true only once a non-empty tag list has been shown.
     */
    protected boolean dataIsInView = false;
    protected ArrayList<ContributeTagBean> tagList;
    /**
     * The tag id sent as sort_id with every list request; loadTab sets it to the first tag's id.
     */
    protected int sortId;

    protected void initBaseViews(View view) {
        mRequestLayout = view.findViewById(R.id.request_layout);
        mLoadingFailureLayout = view.findViewById(R.id.loading_failure_layout);
    }

    protected void loadTab() {
        mRequestLayout.setVisibility(View.VISIBLE);
        mDataRequestUtil.request(ConfigureUtils.getUrl(api_data, "contribute_sort"), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                ArrayList<ContributeTagBean> tags = new ArrayList<>();
                ArrayList<TabData> tabs = new ArrayList<>();
                try {
                    // An exception part-way through keeps the entries read before it, so a partly
                    // readable array still shows those tags; only an empty result counts as
                    // failure.
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        tags.add(new ContributeTagBean(obj.optString("id"), obj.optString("name")));
                        tabs.add(new TabData(obj.optString("name")));
                    }
                } catch (Exception e) {
                    // 非列表数据按失败处理
                }
                // For example, a response of "[]" or one that is not JSON yields no tags and shows
                // the failure layout, leaving tagList and sortId unchanged.
                if (tags.isEmpty()) {
                    loadFailure();
                    return;
                }
                tagList = tags;
                sortId = ConvertUtils.toInt(tags.get(0).getDataId());
                setTabs(tabs);
                show(true);
                dataIsInView = true;
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                loadFailure();
            }
        });
    }

    private void loadFailure() {
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hook for subclasses to build their pages from the tab titles; it does nothing here.
     */
    public void setTabs(ArrayList<TabData> data) {
    }

    /** 有数据时隐藏加载中视图。 */
    public void show(boolean exec) {
        mRequestLayout.setVisibility(exec ? View.GONE : View.VISIBLE);
    }

    /**
     * Called by MainActivity on back press; this default closes the hosting activity, and
     * subclasses can override it to step back within the module first.
     */
    public void goBack() {
        mActivity.finish();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onLoadMore(final RecyclerListener view, final boolean isRefresh) {
        if (view == null) {
            return;
        }
        // The cast matches ContributeDataListStyle3.ItemAdapter, which holds the title strings of
        // each page.
        final BaseSimpleRecycleAdapter<String> adapter = (BaseSimpleRecycleAdapter<String>) view.getAdapter();
        HashMap<String, String> map = new HashMap<>();
        map.put("sort_id", String.valueOf(sortId));
        // A refresh starts over at 0; a load-more asks for the rows after those shown, so with 20
        // titles in the adapter the next request sends offset 20.
        map.put("offset", String.valueOf(isRefresh ? 0 : adapter.getAdapterItemCount()));
        mDataRequestUtil.request(ConfigureUtils.getUrl(api_data, "contribute_list", map), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                ArrayList<String> titles = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        titles.add(array.getJSONObject(i).optString("title"));
                    }
                } catch (Exception e) {
                    // 非列表数据视为无数据
                }
                // Clearing waits for the answer, so the old rows stay visible while a refresh is
                // in flight.
                if (isRefresh) {
                    adapter.clearData();
                }
                adapter.appendData(titles);
                view.showData(true);
                // An empty page, including an answer that could not be parsed, turns off further
                // load-more until a later request returns titles.
                view.setPullLoadEnable(!titles.isEmpty());
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                view.showFailure();
            }
        });
    }

    /**
     * Does nothing here; subclasses can override it to handle events on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
    }
}
