/*
 * Shows a slider header of featured items above a recycler list of grouped app modules, with both
 * parts filled from cached database entries first and then from the network. Each refresh or
 * load-more reaches onLoadMore, which fetches slider data on a pooled thread and requests the
 * module list through the request utility. Slider results are stored in header_items and passed to
 * the handler as message 0, which rebuilds the header on the handler's thread. header_items is
 * shared by the background fetch, the handler and the slide click listeners. onDestroy releases
 * the pending task and drops queued handler messages, so no header rebuild runs after teardown.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenbefen.android.factory.adapter.ModAppsStyle9Adapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.LifeModuleBean;
import com.zenbefen.android.factory.bean.MXUDataBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.AppsModuleJsonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MXUAppUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.comp.CompUtil;
import com.zenbefen.android.factory.views.comp.slider.LoadImageCallback;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewItem;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.modappstyle9.R;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class ModAppsStyle9Fragment extends BaseSimpleFragment implements RecyclerDataLoadListener {

    private RecyclerViewLayout mRecyclerView;
    private ModAppsStyle9Adapter mAdapter;
    /**
     * Slider entries parsed from cache or network; when null or empty, setSlideData removes the
     * header instead of building it.
     */
    private List<MXUDataBean> header_items = null;
    private SliderImageViewBase slideImageView;
    private LinearLayout mHeaderContainer;
    /**
     * Handle of the latest background slider fetch; each onLoadMore overwrites it, and only the
     * last one is released in onDestroy.
     */
    private Future<String> future;
    /**
     * When false, onLoadMore shows cached slider data before requesting the network; when true it
     * requests the network directly.
     */
    private boolean dataIsInView = false;
    /**
     * Height-to-width ratio of the slider; with a width of 1080 pixels the slider is (int)(1080 *
     * 0.506) = 546 pixels tall.
     */
    private float cardScale = 0.506f;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        mRecyclerView = new RecyclerViewLayout(mContext);
        // Registers this fragment as the load callback, so refresh and load-more requests from the
        // list arrive in onLoadMore.
        mRecyclerView.setListLoadCall(this);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);

        mHeaderContainer = new LinearLayout(mContext);

        mAdapter = new ModAppsStyle9Adapter(mContext);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.onRefresh(true);

        Bundle bundle = getArguments();
        int menu_height = 0;
        if (bundle != null) {
            menu_height = bundle.getInt(Constants.MENU_HEIGHT);
        }
        // The global menu height is used only when the arguments give none and the module is not a
        // "more" module; e.g. a menu height of 50 gives a bottom padding of Util.toDip(60),
        // keeping the last rows clear of the menu.
        if (menu_height == 0 && !ConfigureUtils.isMoreModule(sign)) {
            menu_height = ModuleData.getMenuHeight();
        }
        mRecyclerView.setPadding(0, 0, 0, Util.toDip(menu_height + 10));
        return mRecyclerView;
    }

    /**
     * Runs on a background thread; cached slider data keyed by the slider URL is shown at once if
     * present, and the network request is always made afterwards.
     */
    private void getSlideDataFromDB() {
        String slideUrl = ConfigureUtils.getUrl(api_data, "news_top_pic_find");
        DBDetailBean selectBean = (DBDetailBean) Util.find(fdb, DBDetailBean.class, slideUrl);
        if (selectBean != null && !TextUtils.isEmpty(selectBean.getData())) {
            header_items = AppsModuleJsonUtil.getIndexList(selectBean.getData());
            handler.sendEmptyMessage(0);
        }
        getSlideData();
    }

    /**
     * A valid response replaces header_items and triggers a header rebuild; only non-empty results
     * are cached, so an empty reply clears the header without overwriting the stored copy.
     */
    private void getSlideData() {
        String url = ConfigureUtils.getUrl(api_data, "news_top_pic_find");
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isValidData(mContext, response)) {
                    header_items = AppsModuleJsonUtil.getIndexList(response);
                    if (header_items != null && header_items.size() > 0) {
                        Util.save(fdb, DBDetailBean.class, response, url);
                    }
                    handler.sendEmptyMessage(0);
                }
            }

        }, null);
    }

    /**
     * The slider view is created once and reused, so the container is emptied first to avoid
     * adding the same view to it twice.
     */
    private void setSlideData() {
        if (header_items != null && header_items.size() > 0) {
            mHeaderContainer.removeAllViews();
            int size = header_items.size();
            List<String> listTitles = new ArrayList<String>();
            for (int i = 0; i < size; i++) {
                listTitles.add(header_items.get(i).getTitle());
            }

            if (slideImageView == null) {
                slideImageView = CompUtil.getSliderImage(mContext, module_data);
            }

            if (slideImageView != null) {
                // Width is the full screen width, since the density term is multiplied by zero,
                // and height is that width times cardScale.
                slideImageView.setAttr(mContext, module_data, (int) (Variable.WIDTH - Variable.DESITY * 0f), (int) ((Variable.WIDTH - Variable.DESITY * 0f) * cardScale));
                slideImageView.setPageIndicator(0);
                slideImageView.setTitles(listTitles);
                slideImageView.setHeadItems(header_items);
                // Images are bound lazily through the callback, one position at a time, using the
                // current header_items.
                slideImageView.setImages(size, new LoadImageCallback() {
                    @Override
                    public void loadImage(int pos, SliderImageViewItem sliderItem) {
                        initImageView(header_items, pos, sliderItem);
                    }
                });
                slideImageView.show(mContext);
                mHeaderContainer.addView(slideImageView);
                mRecyclerView.setHeaderView(mHeaderContainer);
            }
        } else {
            mRecyclerView.removeHeaderView();
        }
    }

    /**
     * A direct image URL takes precedence over indexpic; the indexpic path loads at half the
     * screen width and half the slider height.
     */
    private void initImageView(final List<MXUDataBean> childs_data, final int pos, SliderImageViewItem sliderItem) {
        ImageView imageView = sliderItem.getImageView();
        ImageData indexpic = childs_data.get(pos).getIndexpic();

        if (!TextUtils.isEmpty(childs_data.get(pos).getImageUrl())) {
            ImageLoaderUtil.loadingImg(mContext, childs_data.get(pos).getImageUrl(), imageView, ImageLoaderUtil.loading_400);
        } else {
            MXUAppUtils.loadImage(mContext, indexpic, imageView, Variable.WIDTH / 2, (int) ((Variable.WIDTH - Variable.DESITY * 0f) * cardScale) / 2, ImageLoaderUtil.loading_400);
        }
        imageView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Reads from the list captured at bind time, so a later replacement of
                // header_items does not change what an existing slide opens.
                MXUDataBean sliderDataBean = childs_data.get(pos);
                if (sliderDataBean != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("content_fromid", sliderDataBean.getContent_fromid());
                    map.put("id", sliderDataBean.getId());
                    map.put("title", sliderDataBean.getTitle());
                    // Opens the item's module with its source id, id and title as parameters,
                    // passing its outlink along.
                    Go2Util.goTo(mContext, Go2Util.join(sliderDataBean.getModule_id(), "", map), sliderDataBean.getOutlink(), "", null);
                }
            }
        });
    }

    /**
     * Removes groups whose module list is null or empty in place and returns the same list; index
     * advances only on a kept element, because a removal shifts the next element into the current
     * slot. Example: [A(empty), B, C(empty)]: i=0 removes A, i=1 keeps B, i=2 removes C at index
     * 1, leaving [B]. A null or empty input is returned unchanged.
     */
    private ArrayList<LifeModuleBean> removeEmptyGroups(ArrayList<LifeModuleBean> data) {
        if (null != data && data.size() != 0) {
            int size = data.size();
            int index = 0;
            for (int i = 0; i < size; i++) {
                LifeModuleBean bean = data.get(index);
                if (null == bean.getModules() || bean.getModules().size() == 0) {
                    data.remove(index);
                } else {
                    index++;
                }
            }
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    private void loadModuleData(final boolean isRefresh) {
        HashMap<String, String> map = new HashMap<>();
        map.put("version_code", String.valueOf(Util.getVersionCode(mContext)));
        map.put("version", Util.getVersionName(mContext));
        map.put("debug", Util.getDebug());
        map.put("adimg", mSharedPreferenceService.get("AD_IMG", ""));
        final String url = ConfigureUtils.getUrl(api_data, "app_list", map);
        if (isRefresh && mAdapter.getAdapterItemCount() == 0) {
            DBListBean db = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (db != null) {
                ArrayList<LifeModuleBean> allBeans = AppsModuleJsonUtil.getLifeModuleList(db.getData(), mContext);
                allBeans = removeEmptyGroups(allBeans);
                mAdapter.clearData();
                mAdapter.appendData(allBeans);
            }
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // An invalid response empties the list instead of keeping stale rows.
                    if (!ValidateHelper.isValidData(mActivity, response)) {
                        mAdapter.clearData();
                        return;
                    }
                    ArrayList<LifeModuleBean> allBeans = AppsModuleJsonUtil.getLifeModuleList(response, mContext);
                    allBeans = removeEmptyGroups(allBeans);
                    // On refresh a non-empty result replaces the list and is cached; on load-more
                    // it is appended. An empty result shows a no-more-data toast on load-more and
                    // the empty view on refresh.
                    if (null != allBeans && allBeans.size() != 0) {
                        if (isRefresh) {
                            mAdapter.clearData();
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                        mAdapter.appendData(allBeans);
                    } else {
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                        } else {
                            mRecyclerView.showEmpty();
                        }
                    }
                } catch (Exception e) {

                } finally {
                    // Runs after the early return and after swallowed exceptions too, so the
                    // loading state always ends; pull-to-load stays disabled afterwards.
                    mRecyclerView.showData(true);
                    mRecyclerView.setPullLoadEnable(false);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String message) {
                // A network error shows the failure view plus an error message; the adapter keeps
                // whatever it already showed.
                mRecyclerView.showFailure();
                ValidateHelper.showFailureError(mActivity, message);
            }
        });
    }

    @Override
    public void onLoadMore(RecyclerListener recyclerView, boolean isRefresh) {
        future = ThreadPoolUtil.executeCachedThread(new Runnable() {
            @Override
            public void run() {
                if (dataIsInView) {
                    getSlideData();
                } else {
                    getSlideDataFromDB();
                }
            }
        });
        loadModuleData(isRefresh);
    }

    /**
     * Created at field initialisation, it uses the looper of the thread constructing the fragment,
     * so setSlideData touches views on that thread rather than the pool thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                setSlideData();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the task and clearing messages together keeps a late slider result from
        // rebuilding views of a destroyed fragment.
        ThreadPoolUtil.releaseThreadPool(future);
        handler.removeCallbacksAndMessages(null);
    }
}
